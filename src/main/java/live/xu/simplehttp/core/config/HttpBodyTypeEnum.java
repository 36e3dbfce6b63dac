package live.xu.simplehttp.core.config;

/**
 * Body部分的编码方式
 */
public enum HttpBodyTypeEnum {
    /**
     * JSON
     */
    JSON,
    /**
     * 字符串格式(text/plain)
     */
    STRING,
    /**
     * 文件类型
     */
    FILE,
    /**
     * 表单类型（application/x-www-form-urlencoded）
     */
    FORM,
    /**
     * 字节流
     */
    BYTE
}
