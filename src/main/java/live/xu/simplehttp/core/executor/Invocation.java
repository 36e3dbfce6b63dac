/*
 * Holds one call of a configured method as it moves through the pipeline. The config, the
 * reflected method and the arguments are fixed at construction. Setters fill in the request parts
 * (URLs, headers, body type and body) and the HTTP result afterwards.
 */
package live.xu.simplehttp.core.executor;

import java.lang.reflect.Method;
import java.util.Map;

import live.xu.simplehttp.core.config.HttpBodyTypeEnum;
import live.xu.simplehttp.core.config.MethodConfig;
import live.xu.simplehttp.core.executor.http.HttpResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 反射对象
 */
public class Invocation {
    private static final Logger log = LoggerFactory.getLogger(Invocation.class);
    private final MethodConfig methodConfig;
    private final Method method;
    /**
     * The argument array is stored as passed rather than copied, so later changes by the caller
     * show through.
     */
    private final Object[] args;

    /**
     * These fields start as null and are set afterwards through the setters, so readers must
     * expect null until then.
     */
    private String[] urls;
    private Map<String, String> headerParamsMap;
    private HttpBodyTypeEnum httpBodyType;
    private Object body;

    private HttpResult httpResult;

    public Invocation(MethodConfig methodConfig, Method method, Object[] args) {
        this.methodConfig = methodConfig;
        this.method = method;
        this.args = args;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }

    public void setHeaderParamsMap(Map<String, String> headerParamsMap) {
        this.headerParamsMap = headerParamsMap;
    }

    public void setHttpResult(HttpResult httpResult) {
        this.httpResult = httpResult;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    public void setHttpBodyType(HttpBodyTypeEnum httpBodyType) {
        this.httpBodyType = httpBodyType;
    }

    public MethodConfig getMethodConfig() {
        return methodConfig;
    }

    public Method getMethod() {
        return method;
    }

    public Object[] getArgs() {
        return args;
    }

    public String[] getUrls() {
        return urls;
    }

    public Map<String, String> getHeaderParamsMap() {
        return headerParamsMap;
    }

    public HttpBodyTypeEnum getHttpBodyType() {
        return httpBodyType;
    }

    public Object getBody() {
        return body;
    }

    public HttpResult getHttpResult() {
        return httpResult;
    }
}
