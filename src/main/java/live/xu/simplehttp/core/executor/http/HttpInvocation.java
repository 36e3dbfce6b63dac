/*
 * Holds the pieces of one HTTP call as a mutable bean: method configuration, HTTP verb, candidate
 * URLs and chosen target URL, body type and body, headers and timeout. It has only the implicit
 * no-arg constructor, so every reference field starts null and timeout starts at 0 until its
 * setter runs.
 */
package live.xu.simplehttp.core.executor.http;

import java.util.Map;

import live.xu.simplehttp.core.config.HttpBodyTypeEnum;
import live.xu.simplehttp.core.config.HttpMethodEnum;
import live.xu.simplehttp.core.config.MethodConfig;

public class HttpInvocation {
    private MethodConfig methodConfig;
    private HttpMethodEnum httpMethod;
    /**
     * urls and targetUrl are separate fields, and setting one never updates the other.
     */
    private String[] urls;
    private String targetUrl;
    private HttpBodyTypeEnum httpBodyType;
    private Object body;
    private Map<String, String> header;
    private long timeout;

    public MethodConfig getMethodConfig() {
        return methodConfig;
    }

    public HttpMethodEnum getHttpMethod() {
        return httpMethod;
    }

    public String[] getUrls() {
        return urls;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public HttpBodyTypeEnum getHttpBodyType() {
        return httpBodyType;
    }

    public Object getBody() {
        return body;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setMethodConfig(MethodConfig methodConfig) {
        this.methodConfig = methodConfig;
    }

    public void setHttpMethod(HttpMethodEnum httpMethod) {
        this.httpMethod = httpMethod;
    }

    /**
     * Stores the given array reference as it is, so later changes the caller makes to the array
     * show through getUrls; setHeader does the same with its map.
     */
    public void setUrls(String[] urls) {
        this.urls = urls;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setHttpBodyType(HttpBodyTypeEnum httpBodyType) {
        this.httpBodyType = httpBodyType;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}
