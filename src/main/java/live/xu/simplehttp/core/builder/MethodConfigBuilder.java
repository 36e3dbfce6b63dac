/*
 * Turns the annotations on a client interface and one of its methods into a MethodConfig. Each of
 * the five static build methods starts by reading its verb annotation from the method. It fills a
 * fresh builder with the interface-level SimpleHttpClient settings and the method's path, verb,
 * timeout and multi-mode, then creates the MethodConfig from that builder. It then runs the shared
 * parameter parser on the config and lastly adds the fixed headers. A new builder is made for
 * every call.
 */
package live.xu.simplehttp.core.builder;

import java.lang.reflect.Method;

import live.xu.simplehttp.core.annotation.SimpleDelete;
import live.xu.simplehttp.core.annotation.SimpleGet;
import live.xu.simplehttp.core.annotation.SimpleHttpClient;
import live.xu.simplehttp.core.annotation.SimplePatch;
import live.xu.simplehttp.core.annotation.SimplePost;
import live.xu.simplehttp.core.annotation.SimplePut;
import live.xu.simplehttp.core.config.HttpMethodEnum;
import live.xu.simplehttp.core.config.MethodConfig;
import live.xu.simplehttp.core.config.MultiModeEnum;
import live.xu.simplehttp.core.parser.param.ParamParser;
import live.xu.simplehttp.core.parser.param.ParamParsers;

/**
 * 方法配置构造器，
 * 通过读取注解解析出配置
 */
public class MethodConfigBuilder {

    /**
     * 参数解析器
     */
    private static final ParamParser ARGUMENTS_PARSER = new ParamParsers();

    /**
     * 请求域名
     */
    private String[] domain;

    /**
     * 服务名解析器的内容
     */
    private String serviceName;

    /**
     * 请求相对路径
     */
    private String api;

    /**
     * 请求超时时间
     */
    private long timeout;

    /**
     * 请求方法
     */
    private HttpMethodEnum httpMethod;

    /**
     * 相同请求的处理模式
     */
    private MultiModeEnum multiModeEnum;

    /**
     * 是否mock
     */
    private boolean mock;

    /**
     * Mock class copied from SimpleHttpClient.mockClass; it is void.class when the annotation
     * leaves it at its default.
     */
    private Class<?> mockClazz;

    /**
     * 构建get请求配置
     *
     * @param clazz
     * @param method
     * @return
     */
    public static MethodConfig httpGetBuild(Class clazz, Method method) {
        // 解析注解
        SimpleGet simpleGet = method.getAnnotation(SimpleGet.class);

        // 构建配置
        MethodConfigBuilder builder = new MethodConfigBuilder();

        // Copies domain, service name and mock settings from the interface, so every method of one
        // interface gets the same values.
        resolveSimpleHttpClient(clazz, builder);

        // simpleGet is null when the method lacks SimpleGet, so this throws NullPointerException;
        // callers must pick the build method matching the method's annotation.
        builder.setApi(simpleGet.value());
        builder.setHttpMethod(HttpMethodEnum.GET);
        // The annotation default is 10000 when the method gives no timeout.
        builder.setTimeout(simpleGet.timeout());
        builder.setMultiModeEnum(simpleGet.multiMode());

        // The builder is handed over here and not used afterwards, so every setter must run above
        // this line; the parser and the headers below act on the MethodConfig instead.
        MethodConfig methodConfig = new MethodConfig(builder);
        // 解析其他配置
        ARGUMENTS_PARSER.parse(methodConfig, clazz, method);
        // 解析请求头
        addHeaders(simpleGet.headers(), methodConfig);

        return methodConfig;
    }

    /**
     * 构建Post请求配置
     *
     * @param clazz
     * @param method
     * @return
     */
    public static MethodConfig httpPostBuild(Class clazz, Method method) {
        // 解析注解
        SimplePost simplePost = method.getAnnotation(SimplePost.class);

        // 构建配置
        MethodConfigBuilder builder = new MethodConfigBuilder();
        // Same steps as httpGetBuild with SimplePost; the five build methods differ only in
        // annotation type and HttpMethodEnum value.
        resolveSimpleHttpClient(clazz, builder);

        builder.setApi(simplePost.value());
        builder.setHttpMethod(HttpMethodEnum.POST);
        builder.setTimeout(simplePost.timeout());
        builder.setMultiModeEnum(simplePost.multiMode());

        MethodConfig methodConfig = new MethodConfig(builder);
        // 解析其他配置
        ARGUMENTS_PARSER.parse(methodConfig, clazz, method);
        // 解析请求头
        addHeaders(simplePost.headers(), methodConfig);

        return methodConfig;
    }

    /**
     * 构建Delete请求配置
     *
     * @param clazz
     * @param method
     * @return
     */
    public static MethodConfig httpDeleteBuild(Class clazz, Method method) {
        // 解析注解
        SimpleDelete simpleDelete = method.getAnnotation(SimpleDelete.class);

        // 构建配置
        MethodConfigBuilder builder = new MethodConfigBuilder();
        // Same steps with SimpleDelete and DELETE.
        resolveSimpleHttpClient(clazz, builder);

        builder.setApi(simpleDelete.value());
        builder.setHttpMethod(HttpMethodEnum.DELETE);
        builder.setTimeout(simpleDelete.timeout());
        builder.setMultiModeEnum(simpleDelete.multiMode());

        MethodConfig methodConfig = new MethodConfig(builder);
        // 解析其他配置
        ARGUMENTS_PARSER.parse(methodConfig, clazz, method);
        // 解析请求头
        addHeaders(simpleDelete.headers(), methodConfig);

        return methodConfig;
    }

    /**
     * 构建Put请求配置
     *
     * @param clazz
     * @param method
     * @return
     */
    public static MethodConfig httpPutBuild(Class clazz, Method method) {
        // 解析注解
        SimplePut simplePut = method.getAnnotation(SimplePut.class);

        // 构建配置
        MethodConfigBuilder builder = new MethodConfigBuilder();
        // Same steps with SimplePut and PUT.
        resolveSimpleHttpClient(clazz, builder);

        builder.setApi(simplePut.value());
        builder.setHttpMethod(HttpMethodEnum.PUT);
        builder.setTimeout(simplePut.timeout());
        builder.setMultiModeEnum(simplePut.multiMode());

        MethodConfig methodConfig = new MethodConfig(builder);
        // 解析其他配置
        ARGUMENTS_PARSER.parse(methodConfig, clazz, method);
        // 解析请求头
        addHeaders(simplePut.headers(), methodConfig);

        return methodConfig;
    }

    /**
     * 构建Patch请求配置
     *
     * @param clazz
     * @param method
     * @return
     */
    public static MethodConfig httpPatchBuild(Class clazz, Method method) {
        // 解析注解
        SimplePatch simplePatch = method.getAnnotation(SimplePatch.class);

        // 构建配置
        MethodConfigBuilder builder = new MethodConfigBuilder();
        // Same steps with SimplePatch and PATCH.
        resolveSimpleHttpClient(clazz, builder);

        builder.setApi(simplePatch.value());
        builder.setHttpMethod(HttpMethodEnum.PATCH);
        builder.setTimeout(simplePatch.timeout());
        builder.setMultiModeEnum(simplePatch.multiMode());

        MethodConfig methodConfig = new MethodConfig(builder);
        // 解析其他配置
        ARGUMENTS_PARSER.parse(methodConfig, clazz, method);
        // 解析请求头
        addHeaders(simplePatch.headers(), methodConfig);

        return methodConfig;
    }


    /**
     * 解析类上的注解，获取默认请求域名配置
     *
     * @param clazz
     * @param methodConfigBuilder
     */
    private static void resolveSimpleHttpClient(Class clazz, MethodConfigBuilder methodConfigBuilder) {
        // getAnnotation returns null when the interface has no SimpleHttpClient, and the next line
        // then throws NullPointerException; the cast is needed because clazz is a raw Class.
        SimpleHttpClient simpleHttpClient = (SimpleHttpClient) clazz.getAnnotation(SimpleHttpClient.class);
        methodConfigBuilder.setDomain(simpleHttpClient.domain());
        methodConfigBuilder.setServiceName(simpleHttpClient.serviceName());

        // The mock flag and class are only copied here; nothing in this class acts on them.
        methodConfigBuilder.setMock(simpleHttpClient.mock());
        methodConfigBuilder.setMockClazz(simpleHttpClient.mockClass());
    }


    /**
     * 将配置的headers写入到集合中
     *
     * @param headers
     * @param methodConfig
     */
    private static void addHeaders(String[] headers, MethodConfig methodConfig) {
        // headers() defaults to an empty array, so methods without fixed headers return here.
        if (headers == null || headers.length == 0) {
            return;
        }

        // Each entry is split at whichever of "=" and ":" comes first, so the value may hold the
        // other one. For example, "Accept=text/plain" gives ("Accept", "text/plain"), and
        // "X-Query:a=b" gives ("X-Query", "a=b"). Parts are not trimmed, so "Accept: json"
        // yields the value " json".
        String[] disposeStr = new String[]{"=", ":"};
        for (String header : headers) {
            for (String str : disposeStr) {
                // String.split takes a regular expression, but "=" and ":" have no special meaning
                // in one, so each is matched literally; limit 2 keeps everything after the first
                // match in the value.
                String[] strings = header.split(str, 2);
                // A split whose name still holds a separator came at the later one and is skipped.
                // Entries with no separator or an empty value, such as "a=", are dropped without
                // error.
                if (strings.length == 2 && !strings[1].isEmpty()
                        && !strings[0].contains("=") && !strings[0].contains(":")) {
                    methodConfig.addHeader(strings[0], strings[1]);
                    // Stops after the first accepted split, so one entry adds at most one header;
                    // repeated names across entries each reach addHeader.
                    break;
                }
            }
        }

    }

    /**
     * Fields stay null, 0 or false until the setters run.
     */
    public MethodConfigBuilder() {
    }

    public String[] getDomain() {
        return domain;
    }

    public String getServiceName() {
        return serviceName;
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

    public MultiModeEnum getMultiModeEnum() {
        return multiModeEnum;
    }

    public boolean isMock() {
        return mock;
    }

    public Class<?> getMockClazz() {
        return mockClazz;
    }

    /**
     * Stores the given array reference without copying it.
     */
    public void setDomain(String[] domain) {
        this.domain = domain;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setHttpMethod(HttpMethodEnum httpMethod) {
        this.httpMethod = httpMethod;
    }

    /**
     * Set from the method annotation's multiMode, which defaults to SINGLE.
     */
    public void setMultiModeEnum(MultiModeEnum multiModeEnum) {
        this.multiModeEnum = multiModeEnum;
    }

    public void setMock(boolean mock) {
        this.mock = mock;
    }

    public void setMockClazz(Class<?> mockClazz) {
        this.mockClazz = mockClazz;
    }
}
