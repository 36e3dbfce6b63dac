/*
 * Resolves the handler for each proxied method call, caching one ClassProxy per proxied class and
 * one MethodProxy per method. The static getMethodProxy fetches or creates the class entry, then
 * the instance method parses the method's config and picks a MockMethodProxy when the global or
 * the method mock flag is on, or an HttpMethodProxy otherwise. Both caches are concurrent maps
 * filled through computeIfAbsent, so concurrent first calls share one entry.
 */
package live.xu.simplehttp.core.proxy;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import live.xu.simplehttp.core.config.MethodConfig;
import live.xu.simplehttp.core.config.SimpleHttpGlobalConfig;
import live.xu.simplehttp.core.executor.MethodExecutors;
import live.xu.simplehttp.core.parser.method.MethodAnnotationParsers;
import live.xu.simplehttp.core.service.ServiceResolver;

/**
 * 接口或类代理
 */
public class ClassProxy<T> {

    /**
     * Keyed by proxied class; the executors and resolver passed on the first createInstance call
     * for a class are kept for every later call with that class.
     */
    private static final Map<Class, ClassProxy> HOLDER = new ConcurrentHashMap<>();
    private static final MethodAnnotationParsers METHOD_ANNOTATION_PARSERS = new MethodAnnotationParsers();

    private final Class<T> clazz;
    private final MethodExecutors methodExecutors;
    private final ServiceResolver serviceResolver;
    private final Map<Method, MethodProxy<T>> methodProxyMap = new ConcurrentHashMap<>();

    private ClassProxy(Class<T> clazz, MethodExecutors methodExecutors, ServiceResolver serviceResolver) {
        this.clazz = clazz;
        this.methodExecutors = methodExecutors;
        this.serviceResolver = serviceResolver;
    }

    private MethodProxy<T> getMethodProxy(Method method) {
        // 解析方法配置
        MethodConfig methodConfig = METHOD_ANNOTATION_PARSERS.parse(clazz, method);
        // A null config stops the call before any proxy is cached for the method.
        if (methodConfig == null) {
            throw new RuntimeException("解析方法配置异常");
        }
        boolean globalMock = SimpleHttpGlobalConfig.config().isMock();
        boolean methodMock = methodConfig.isMock();
        // Either flag is enough, so with global mock on, a method whose own flag is off still
        // needs a mock class.
        if (globalMock || methodMock) {
            Class<?> mockClazz = methodConfig.getMockClazz();
            if (mockClazz == null) {
                throw new IllegalArgumentException("开启Mock后，接口需要提供Mock实现，请先提供Mock实现类" +
                        " class " + clazz.getName());
            }
            // The config is parsed on every call, but only the first proxy built for a method is
            // stored; a later change of the mock flags does not replace a cached entry.
            return methodProxyMap.computeIfAbsent(method, m ->
                    new MockMethodProxy<>(mockClazz, m));
        }
        return methodProxyMap.computeIfAbsent(method, m ->
                new HttpMethodProxy<>(clazz, m, methodConfig, methodExecutors, serviceResolver));
    }

    public static <T> ClassProxy<T> createInstance(Class<T> clazz, MethodExecutors methodExecutors,
                                                   ServiceResolver serviceResolver) {
        return HOLDER.computeIfAbsent(clazz, c -> new ClassProxy<>(c, methodExecutors, serviceResolver));
    }

    public static <T> MethodProxy<T> getMethodProxy(Class<T> clazz, Method method,
                                                    MethodExecutors methodExecutors,
                                                    ServiceResolver serviceResolver) {
        ClassProxy<T> classProxy = createInstance(clazz, methodExecutors, serviceResolver);
        return classProxy.getMethodProxy(method);
    }

}
