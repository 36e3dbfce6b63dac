/*
 * Runs a proxied method as an HTTP call: it refreshes the target domain from the service resolver,
 * builds an Invocation from the method config and arguments, and hands it to the executors, which
 * return a CompletableFuture. Async methods get that future back; other methods block on it.
 */
package live.xu.simplehttp.core.proxy;

import java.lang.reflect.Method;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import live.xu.simplehttp.core.config.MethodConfig;
import live.xu.simplehttp.core.exception.ExecuteException;
import live.xu.simplehttp.core.executor.Invocation;
import live.xu.simplehttp.core.executor.MethodExecutors;
import live.xu.simplehttp.core.service.ServiceResolver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * http 方法代理
 *
 */
public class HttpMethodProxy<T> implements MethodProxy<T> {

    private final static Logger log = LoggerFactory.getLogger(HttpMethodProxy.class);

    private final Class<T> clazz;
    private final Method method;
    private final MethodConfig methodConfig;
    private final MethodExecutors methodExecutors;
    private final ServiceResolver serviceResolver;

    public HttpMethodProxy(Class<T> clazz, Method method,
                           MethodConfig methodConfig,
                           MethodExecutors methodExecutors,
                           ServiceResolver serviceResolver) {
        this.clazz = clazz;
        this.method = method;
        this.methodConfig = methodConfig;
        this.methodExecutors = methodExecutors;
        this.serviceResolver = serviceResolver;
    }

    @Override
    public Object execute(Object[] args) {
        // 解析服务名执行地址
        String serviceName = methodConfig.getServiceName();
        // A null or blank service name skips the lookup and keeps whatever domain the config
        // already holds; an empty or null result leaves it unchanged too.
        if (serviceName != null && !serviceName.trim().isEmpty()) {
            String[] dynamicDomain = serviceResolver.resolveDomain(methodConfig.getServiceName());
            if (dynamicDomain != null && dynamicDomain.length > 0) {
                // Written into the config held by this proxy, so the domain stays set for later
                // calls to the same method.
                methodConfig.setDynamicDomain(dynamicDomain);
            }
        }
        Invocation invocation = methodExecutors.createInvocation(methodConfig, method, args);
        CompletableFuture<Object> completableFuture = methodExecutors.execute(invocation);
        // Async calls return at once without waiting; failures then surface only through the
        // future.
        if (methodConfig.isAsync()) {
            // 异步请求
            return completableFuture;
        }
        try {
            // 同步请求
            return completableFuture.get();
        } catch (InterruptedException | ExecutionException e) {
            // An interrupted wait and a failure inside the execution are both rethrown as
            // ExecuteException, with the original as cause.
            throw new ExecuteException("调用http请求异常", e);
        }
    }
}
