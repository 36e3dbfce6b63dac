package live.xu.simplehttp.core.proxy.factory;

/**
 * Implementations return an object of the requested type standing in for it.
 */
public interface ProxyFactory {

    /**
     * 创建代理
     * @param tClass 需要代理的类
     * @return 返回代理实现对象
     */
    <T> T createProxy(Class<T> tClass);
}
