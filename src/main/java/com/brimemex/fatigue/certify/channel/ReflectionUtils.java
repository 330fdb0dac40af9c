/*
 * Reflection helpers: one looks up a field by name and makes it accessible, the other writes a
 * value into a field, first clearing FINAL through the Field object's own accessFlags field when
 * the field is final.
 */
package com.brimemex.fatigue.certify.channel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 工具类，提供了对反射的包装操作
 */
public class ReflectionUtils {
    /**
     * 根据类对象和成员属性的名称来获得成员属性
     *
     * @param clazz  类对象
     * @param name   成员属性名称
     * @return  成员属性，找不到时返回null
     */
    public static Field findField(Class<?> clazz, String name) {
        // getDeclaredField looks only at fields declared directly on clazz, so inherited fields
        // give null, just as missing names do.
        try {
            // 获得成员属性
            Field field = clazz.getDeclaredField(name);
            // 设置为可获取私有字段
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException ex) {
            // Ignore
        }
        return null;
    }

    /**
     * 设置成员属性的值
     *
     * @return  是否设置成功
     */
    public static boolean setFieldValue(Object obj, Field field, Object data) {
        try {
            // For final fields, the Field's accessFlags is edited to drop FINAL. If the runtime
            // has no such field, getDeclaredField throws and the method returns false.
            if (Modifier.isFinal(field.getModifiers())) {
                Field modifiersField = Field.class.getDeclaredField("accessFlags");

                modifiersField.setAccessible(true);
                modifiersField.setInt(field, field.getModifiers() & ~Modifier.FINAL);
            }
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            field.set(obj, data);

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

}
