/*
 * String helpers that treat null, empty and whitespace-only strings alike as blank.
 */
package live.xu.simplehttp.core.utils;

/**
 * 字符串工具类
 */
public class StrUtils {

    /**
     * 是否为空，null、空串或只有空白字符
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
