/*
 * Checks the name and ID-card text typed into the certification form, showing a long toast for the
 * first rule that fails. It also pulls regex matches out of text, caching compiled patterns in a
 * concurrent map keyed by pattern text and case flag.
 */
package com.brimemex.fatigue.certify.channel;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 实名信息校验工具类
 */
public class CertifyValidator {
    //缓存正则化后的pattern对象
    private static final ConcurrentHashMap<String, Pattern> patternCache = new ConcurrentHashMap<>();

    /**
     * 工具方法，判断字符串里是否含有字母、数字
     *
     * @param str 传入的字符串数据
     */
    public static boolean containsAlphanumeric(String str) {
        // matches() must cover the whole string, so the .* wrappers turn this into "contains at
        // least one ASCII letter or digit anywhere".
        return str.matches(".*[a-zA-Z0-9]+.*");
    }

    /**
     * 判断传入的字符串数据是否都是由0-9、X 组成
     */
    public static boolean isDigitsOrX(String str) {
        // An empty string fails because + needs at least one character, and x/X is accepted in any
        // position, not only the last.
        return str.matches("^[0-9xX]+$");
    }

    /**
     * 校验姓名输入框信息
     * return是否数据异常(true：异常，false：正常)
     */
    public static boolean validateName(Context context, String name) {
        // Returns true on failure, so callers go on only when the result is false; checks stop at
        // the first failure, so one toast at most.
        if (TextUtils.isEmpty(name)) {
            ToastHelper.showLong(context, "请输入姓名");
            return true;
        }

        // length() counts UTF-16 units, so an 11-character name is rejected.
        if (name.length() > 10) {
            ToastHelper.showLong(context, "姓名输入格式错误，请重新填写");
            return true;
        }

        if (containsAlphanumeric(name)) {
            ToastHelper.showLong(context, "姓名输入格式错误，请重新填写");
            return true;
        }
        return false;
    }

    /**
     * 校验身份证信息
     * return是否数据异常(true：异常，false：正常)
     */
    public static boolean validateIdCard(Context context, String idCard) {

        if (TextUtils.isEmpty(idCard)) {
            ToastHelper.showLong(context, "请输入身份证");
            return true;
        }

        // Length is checked before the characters, so 17 digits fail here even though they are all
        // valid digits.
        if (idCard.length() != 15 && idCard.length() != 18) {
            ToastHelper.showLong(context, "身份证格式错误，请重新填写");
            return true;
        }

        if (!isDigitsOrX(idCard)) {
            ToastHelper.showLong(context, "身份证格式错误，请重新填写");
            return true;
        }
        return false;
    }

    /**
     * 从文本里提取正则表达式相关信息
     *
     * @param pattern 正则表达式
     * @param text    文本
     * @param flow    是否是不区分大小写的校验器
     * @return 解析结果
     */
    public static String extractGroup(String pattern, String text, boolean flow) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        Pattern pattern1;
        // Adding "true" to the key keeps case-insensitive and case-sensitive compilations of the
        // same pattern as separate cache entries.
        String key = flow ? pattern + "true" : pattern;
        //检查缓存中是否有该正则的Pattern对象
        if (patternCache.containsKey(key)) {
            pattern1 = patternCache.get(key);
        } else {
            //如果没有，则创建新的Pattern对象，并缓存起来
            if (flow) {
                pattern1 = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
                patternCache.put(key, pattern1);
            } else {
                pattern1 = Pattern.compile(pattern);
                patternCache.put(key, pattern1);
            }
        }
        Matcher matcher = pattern1.matcher(text);
        if (matcher.find()) {
            // Returns capture group 1 when the pattern has groups, else the whole match; only the
            // first match counts. E.g. "id=(\\d+)" on "a id=42 id=7" gives "42".
            if (matcher.groupCount() > 0) {
                return matcher.group(1);
            } else {
                return matcher.group();
            }
        }
        // No match returns "", the same as empty input, so callers cannot tell the two apart.
        return "";
    }
}
