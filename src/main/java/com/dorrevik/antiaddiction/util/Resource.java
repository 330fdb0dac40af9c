/*
 * init fills the int fields of the nested layout, id and color classes. Each field name is looked
 * up as a resource whose type is the simple name of the field's class. Fields read 0 until init
 * has run, so views must not use them before that.
 */
package com.dorrevik.antiaddiction.util;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 本SDK的资源id, init 时按字段名在宿主包中查找 (同 R 的 layout/id/color)
 */
public class Resource {

    public static void init(Context context) {
        // getClasses returns only public member classes, so a nested class must stay public and be
        // named after its resource type for its fields to be filled.
        for (Class<?> type : Resource.class.getClasses()) {
            for (Field field : type.getFields()) {
                try {
                    // The fields are static, so the target object is null; a new field only needs
                    // a resource with the same name.
                    field.setInt(null, ResourceUtil.getResourceId(context, field.getName(), type.getSimpleName()));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static final class layout {
        public static int daa_tips_layout;
        public static int daa_real_name_layout;
    }

    public static final class id {
        public static int daa_tips_negative;
        public static int daa_tips_positive;
        public static int daa_tips_title;
        public static int daa_tips_content;
        public static int daa_tips_remark;
        public static int daa_tips_remark2;
        public static int daa_real_name_tips;
        public static int daa_real_name_name;
        public static int daa_real_name_id_no;
        public static int daa_real_name_negative;
        public static int daa_real_name_positive;
    }

    public static final class color {
        public static int daa_tips_content;
        public static int daa_orange;
    }
}
