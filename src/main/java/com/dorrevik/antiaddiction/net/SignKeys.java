/*
 * Field annotation kept at runtime, so code can read its key names by reflection while the app
 * runs.
 */
package com.dorrevik.antiaddiction.net;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口需要加签的字段, 按顺序加在公共参数之后
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SignKeys {
    String[] value();
}
