/*
 * Builds and owns the chain that turns calls on annotated client interfaces into HTTP requests.
 * Every constructor delegates to the four-argument one. That constructor wraps the given executor
 * so interceptors can be attached, layers a redirect executor over the wrapper, and passes that
 * plus the shared result converters to MethodExecutors. A JDK proxy factory then gets the method
 * executors and the service resolver. Callers obtain proxies through get, may add interceptors or
 * converters later, and release the executors with close.
 */
package live.xu.simplehttp.core;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import live.xu.simplehttp.core.convert.ResultObjectConvert;
import live.xu.simplehttp.core.convert.ResultObjectConverts;
import live.xu.simplehttp.core.executor.MethodExecutors;
import live.xu.simplehttp.core.executor.http.HttpExecutor;
import live.xu.simplehttp.core.executor.http.RedirectHttpExecutor;
import live.xu.simplehttp.core.executor.http.WrapperHttpExecutor;
import live.xu.simplehttp.core.executor.http.httpclient.HttpClientExecutor;
import live.xu.simplehttp.core.interceptor.HttpExecutorInterceptor;
import live.xu.simplehttp.core.proxy.factory.JdkProxyFactory;
import live.xu.simplehttp.core.proxy.factory.ProxyFactory;
import live.xu.simplehttp.core.service.ServiceResolver;
import live.xu.simplehttp.core.service.impl.MemoryServiceResolver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取httpclinet客户端的上下文
 */
public class SimpleHttpContext implements Closeable {

    private static final Logger log = LoggerFactory.getLogger(SimpleHttpContext.class);

    /**
     * 代理创建工厂类
     */
    private final ProxyFactory proxyFactory;

    /**
     * 服务名解析器
     */
    private final ServiceResolver serviceResolver;

    /**
     * 包装真实的执行器，用于给执行器加拦截器
     */
    private final WrapperHttpExecutor wrapperHttpExecutor;

    /**
     * 结果解析器工具
     */
    private final ResultObjectConverts resultObjectConverts = new ResultObjectConverts();

    /**
     * 方法执行器工具
     */
    private final MethodExecutors methodExecutors;

    /**
     * Also uses no extra converters, an in-memory service resolver and no interceptors.
     */
    public SimpleHttpContext() {
        // 默认使用HttpClientExecutor请求
        this(new HttpClientExecutor(), new ArrayList<>(), new MemoryServiceResolver(), null);
    }

    public SimpleHttpContext(ServiceResolver serviceResolver) {
        // 默认使用HttpClientExecutor请求
        this(new HttpClientExecutor(), new ArrayList<>(), serviceResolver, null);
    }

    public SimpleHttpContext(HttpExecutor httpExecutor) {
        this(httpExecutor, new ArrayList<>(), new MemoryServiceResolver(), null);
    }

    /**
     * The list goes in as the interceptors, while the converter list is a fresh empty one.
     */
    public SimpleHttpContext(HttpExecutor httpExecutor, List<HttpExecutorInterceptor> listeners) {
        this(httpExecutor, new ArrayList<>(), new MemoryServiceResolver(), listeners);
    }

    public SimpleHttpContext(List<ResultObjectConvert> customResultObjectConverts) {
        // 默认使用HttpClientExecutor请求
        this(new HttpClientExecutor(), customResultObjectConverts, new MemoryServiceResolver(), null);
    }

    public SimpleHttpContext(HttpExecutor httpExecutor, List<ResultObjectConvert> resultObjectConvertList, ServiceResolver serviceResolver, List<HttpExecutorInterceptor> httpExecutorInterceptor) {
        this.serviceResolver = serviceResolver;
        // resultObjectConverts is created at declaration, so it exists before the custom
        // converters are appended; this same instance is later handed to MethodExecutors.
        this.resultObjectConverts.addAll(resultObjectConvertList);

        // 包装的httpExecutor，
        this.wrapperHttpExecutor = new WrapperHttpExecutor(httpExecutor);
        // The shorter constructors pass null here, and it is handed to addListener unchanged.
        this.wrapperHttpExecutor.addListener(httpExecutorInterceptor);

        // Redirect handling is layered over the wrapper, not under it.
        RedirectHttpExecutor redirectHttpExecutor = new RedirectHttpExecutor(wrapperHttpExecutor);

        // 带所有转换结果集的方法执行器工具
        this.methodExecutors = new MethodExecutors(redirectHttpExecutor, resultObjectConverts);

        // 创建代理工厂，带方法执行器，所有对外的接口代理都是通过该工厂创建
        this.proxyFactory = new JdkProxyFactory(methodExecutors, this.serviceResolver);
    }

    /**
     * 获得接口动态代理类
     *
     * @param clazz
     * @param <T>
     * @return
     */
    public <T> T get(Class<T> clazz) {
        // Classes are rejected up front because JDK dynamic proxies can only implement interfaces.
        if (!clazz.isInterface()) {
            throw new IllegalArgumentException("clazz必须是接口");
        }
        return proxyFactory.createProxy(clazz);
    }

    public ServiceResolver getServiceResolver() {
        return this.serviceResolver;
    }

    /**
     * Adds to the wrapper already inside the executor chain; no new chain is built, and null is
     * ignored.
     */
    public void addHttpExecutorInterceptor(HttpExecutorInterceptor httpExecutorInterceptor) {
        if (httpExecutorInterceptor != null) {
            wrapperHttpExecutor.addListener(Collections.singletonList(httpExecutorInterceptor));
        }
    }

    /**
     * Appends to the instance MethodExecutors already holds; null is ignored.
     */
    public void addResultObjectConvert(ResultObjectConvert resultObjectConvert) {
        if (resultObjectConvert != null) {
            resultObjectConverts.add(resultObjectConvert);
        }
    }

    @Override
    public void close() {
        // Each close has its own try, so a failure closing the HTTP executor is logged and the
        // method executors are still closed; close itself never throws.
        try {
            wrapperHttpExecutor.close();
        } catch (Exception e) {
            log.error("删除http执行器异常", e);
        }
        try {
            methodExecutors.close();
        } catch (Exception e) {
            log.error("删除方法执行器异常", e);
        }
    }
}
