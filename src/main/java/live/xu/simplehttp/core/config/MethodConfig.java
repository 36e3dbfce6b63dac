/*
 * Holds the configuration for one remote call. The constructor copies the fixed values from a
 * MethodConfigBuilder: domains, service name, API path, timeout, HTTP method, multi mode, and the
 * mock flag and class. The setters then fill in the rest, which stays null until they are called:
 * dynamic domains, placeholder maps, body config, return type and custom converter. Headers and
 * status codes are collected through the add methods. The getters hand out the internal map and
 * sets themselves, so every caller reads and changes the same objects.
 */
package live.xu.simplehttp.core.config;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import live.xu.simplehttp.core.builder.MethodConfigBuilder;
import live.xu.simplehttp.core.convert.ResultObjectConvert;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 调用方法的配置信息
 */
public class MethodConfig {
    private static final Logger log = LoggerFactory.getLogger(MethodConfig.class);
    /**
     * Both affixes are backslash-escaped braces, so the text that getRewritePlaceholder joins is a
     * regular expression that matches a literal brace-wrapped name.
     */
    public static final String PLACEHOLDER_PREFIX = "\\{";
    public static final String PLACEHOLDER_SUFFIX = "\\}";
    /**
     * 服务器根地址
     */
    private final String[] domain;
    /**
     * 服务名称
     */
    private final String serviceName;
    /**
     * 使用${}占位符的服务器根地址
     */
    private String[] dynamicDomain;
    /**
     * 接口路径
     */
    private final String api;
    /**
     * 超时时间
     */
    private final long timeout;
    /**
     * http请求方式
     */
    private final HttpMethodEnum httpMethod;
    /**
     * 路径参数名称和下标
     */
    private Map<String, Integer> paramsPlaceholder;
    /**
     * 请求头参数名称和下标
     */
    private Map<String, Integer> headerPlaceholder;

    /**
     * 请求体参数的配置信息
     */
    private SimpleBodyConfig simpleBodyConfig;
    /**
     * 请求头信息
     */
    private final Map<String, String> headers = new HashMap<>();
    /**
     * 执行模式
     */
    private ExecuteModeEnum executeMode = ExecuteModeEnum.SYNC;
    /**
     * 返回类型的class
     */
    private Class<?> returnType;
    /**
     * 自定义结果转换器
     */
    private ResultObjectConvert customResultObjectConvert;
    /**
     * 多例模式
     */
    private final MultiModeEnum multiModeEnum;
    /**
     * 自定义的成功状态码
     */
    private final Set<Integer> successStatusCode = new HashSet<>();
    /**
     * 自定义的错误状态码
     */
    private final Set<Integer> errorStatusCode = new HashSet<>();

    /**
     * 是否为mock模式
     */
    private final boolean mock;
    /**
     * mock使用的类
     */
    private final Class<?> mockClazz;

    /**
     * Only the builder's values are copied here, and execute mode starts as SYNC. Headers and both
     * status-code sets start empty.
     */
    public MethodConfig(MethodConfigBuilder builder) {
        this.domain = builder.getDomain();
        this.api = builder.getApi();
        this.httpMethod = builder.getHttpMethod();
        this.timeout = builder.getTimeout();
        this.serviceName = builder.getServiceName();
        this.multiModeEnum = builder.getMultiModeEnum();
        this.mock = builder.isMock();
        this.mockClazz = builder.getMockClazz();
    }

    /**
     * 成功状态码
     *
     * @param statusCode 成功状态码
     */
    public void addSuccessStatusCode(int statusCode) {
        // This is a Set, so adding the same code twice keeps a single entry.
        this.successStatusCode.add(statusCode);
    }

    /**
     * 错误状态码
     *
     * @param statusCode 错误状态码
     */
    public void addErrorStatusCode(int statusCode) {
        // An error code is stored separately from the success codes, and nothing stops one code
        // from being in both sets.
        this.errorStatusCode.add(statusCode);
    }

    /**
     * 添加配置的请求头，key为空时忽略
     *
     * @param key   请求头key
     * @param value header值
     */
    public void addHeader(String key, String value) {
        // Null, empty and whitespace-only keys such as "  " are dropped. The value is not checked,
        // so a null value is stored.
        if (key == null || key.trim().isEmpty()) {
            return;
        }
        // Adding an existing key replaces its earlier value.
        headers.put(key, value);
    }

    public Map<String, String> getHeaders() {
        // Returns the live map rather than a copy, so changes made by the caller change this
        // config.
        return this.headers;
    }

    public void setDynamicDomain(String[] dynamicDomain) {
        this.dynamicDomain = dynamicDomain;
    }

    public void setParamsPlaceholder(Map<String, Integer> paramsPlaceholder) {
        this.paramsPlaceholder = paramsPlaceholder;
    }

    public void setHeaderPlaceholder(Map<String, Integer> headerPlaceholder) {
        this.headerPlaceholder = headerPlaceholder;
    }

    public void setSimpleBodyConfig(SimpleBodyConfig simpleBodyConfig) {
        this.simpleBodyConfig = simpleBodyConfig;
    }

    public void setExecuteMode(ExecuteModeEnum executeMode) {
        this.executeMode = executeMode;
    }

    public void setReturnType(Class<?> returnType) {
        this.returnType = returnType;
    }

    /**
     * 获取修改内容占位符
     *
     * @param placeholder 参数名
     * @return 修改后内容占位符
     */
    public String getRewritePlaceholder(String placeholder) {
        // Example: "id" gives the text \{id\}, which as a regex matches "{id}".
        return MethodConfig.PLACEHOLDER_PREFIX + placeholder + MethodConfig.PLACEHOLDER_SUFFIX;
    }


    /**
     * 是否异步执行
     */
    public boolean isAsync() {
        // ASYNC is the receiver of equals, so a null execute mode gives false, which means
        // synchronous.
        return ExecuteModeEnum.ASYNC.equals(executeMode);
    }

    /**
     * 获取自定义的结果转换器
     */
    public ResultObjectConvert getCustomResultObjectConvert() {
        return customResultObjectConvert;
    }

    public void setCustomResultObjectConvert(ResultObjectConvert customResultObjectConvert) {
        this.customResultObjectConvert = customResultObjectConvert;
    }

    public Class<?> getMockClazz() {
        return mockClazz;
    }

    public boolean isMock() {
        return mock;
    }

    public String[] getDomain() {
        return domain;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String[] getDynamicDomain() {
        return dynamicDomain;
    }

    public String getApi() {
        return api;
    }

    public long getTimeout() {
        return timeout;
    }

    public HttpMethodEnum getHttpMethod() {
        return httpMethod;
    }

    /**
     * Maps a parameter name to its argument index, and is null until setParamsPlaceholder is
     * called.
     */
    public Map<String, Integer> getParamsPlaceholder() {
        return paramsPlaceholder;
    }

    /**
     * Same shape as the path map, but used for header values, and also null until it is set.
     */
    public Map<String, Integer> getHeaderPlaceholder() {
        return headerPlaceholder;
    }

    public SimpleBodyConfig getSimpleBodyConfig() {
        return simpleBodyConfig;
    }

    public ExecuteModeEnum getExecuteMode() {
        return executeMode;
    }

    public Class<?> getReturnType() {
        return returnType;
    }

    public MultiModeEnum getMultiModeEnum() {
        return multiModeEnum;
    }

    public Set<Integer> getSuccessStatusCode() {
        // Returns the live set, so callers share this config's codes.
        return successStatusCode;
    }

    public Set<Integer> getErrorStatusCode() {
        return errorStatusCode;
    }
}
