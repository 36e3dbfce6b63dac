/*
 * Mutable holder for one HTTP response: body text, content type, status code and headers. It also
 * keeps two sets of status codes that override the default success rule for this result only.
 * Setters fill it in, and success() then judges it by checking the error set first, the success
 * set second and the 2xx range last.
 */
package live.xu.simplehttp.core.executor.http;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * http请求结果
 */
public class HttpResult {
    /**
     * 返回内容
     */
    private String content;
    /**
     * 返回内容类型
     */
    private String contentType;
    /**
     * http状态码
     */
    private int statusCode;
    /**
     * 返回的header头
     */
    private final Map<String, String> headers = new HashMap<>();
    /**
     * 自定义的成功状态码
     */
    private final Set<Integer> successStatusCode = new HashSet<>();
    /**
     * 自定义的错误状态码
     */
    private final Set<Integer> errorStatusCode = new HashSet<>();

    /**
     * 是否成功，错误状态码优先，其次成功状态码，其他状态码为2xx时成功
     */
    public boolean success() {
        // The error set wins even when the same code is also in the success set, so a 200 listed
        // as an error fails.
        if (errorStatusCode.contains(statusCode)) {
            return false;
        }
        if (successStatusCode.contains(statusCode)) {
            return true;
        }
        // Example: 204 with both sets empty gives true, while 404 gives false unless
        // addSuccessStatusCode(404) was called.
        return statusCode >= 200 && statusCode < 300;
    }

    public void addSuccessStatusCode(int statusCode) {
        this.successStatusCode.add(statusCode);
    }

    public void addErrorStatusCode(int statusCode) {
        this.errorStatusCode.add(statusCode);
    }

    public void addHeader(String name, String value) {
        // HashMap keys are case-sensitive and a repeated name replaces the earlier value, so
        // getHeader must use the exact spelling that was stored.
        this.headers.put(name, value);
    }

    public String getHeader(String name) {
        return headers.get(name);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "HttpResult{statusCode=" + statusCode + ", contentType=" + contentType + ", content=" + content + "}";
    }
}
