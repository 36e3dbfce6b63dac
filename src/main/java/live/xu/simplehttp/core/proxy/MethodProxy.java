package live.xu.simplehttp.core.proxy;

/**
 * 方法代理
 */
public interface MethodProxy<T> {

    /**
     * 执行方法
     * @param args 方法参数
     * @return 执行结果
     */
    Object execute(Object[] args);
}
