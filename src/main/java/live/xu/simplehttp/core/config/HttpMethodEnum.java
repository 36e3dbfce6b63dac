package live.xu.simplehttp.core.config;

/**
 * http请求方法
 */
public enum HttpMethodEnum {
    /**
     * GET请求
     */
    GET,
    /**
     * POST请求
     */
    POST,
    /**
     * delete请求
     */
    DELETE,
    /**
     * PUT请求
     */
    PUT,
    /**
     * PATCH请求
     */
    PATCH;

}
