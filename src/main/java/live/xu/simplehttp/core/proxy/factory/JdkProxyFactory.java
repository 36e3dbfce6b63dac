/*
 * Builds JDK dynamic proxies for a client interface. Each call on the proxy is routed to the
 * method proxy that ClassProxy returns for that interface and method, along with the shared
 * executors and service resolver.
 */
package live.xu.simplehttp.core.proxy.factory;

import java.lang.reflect.Proxy;

import live.xu.simplehttp.core.executor.MethodExecutors;
import live.xu.simplehttp.core.proxy.ClassProxy;
import live.xu.simplehttp.core.service.ServiceResolver;

/**
 * jdk动态代理工厂，接口的每次调用都交给 ClassProxy 的方法代理执行
 */
public class JdkProxyFactory implements ProxyFactory {

    private final MethodExecutors methodExecutors;
    private final ServiceResolver serviceResolver;

    public JdkProxyFactory(MethodExecutors methodExecutors, ServiceResolver serviceResolver) {
        this.methodExecutors = methodExecutors;
        this.serviceResolver = serviceResolver;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T createProxy(Class<T> tClass) {
        // The interface's own class loader defines the proxy class. The method proxy is requested
        // from ClassProxy on every invocation, and args arrives as null for no-argument methods.
        return (T) Proxy.newProxyInstance(tClass.getClassLoader(), new Class<?>[]{tClass},
                (proxy, method, args) -> ClassProxy.getMethodProxy(tClass, method, methodExecutors, serviceResolver).execute(args));
    }
}
