package live.xu.simplehttp.core.executor;

/**
 * 执行解析器
 */
public interface ExecuteParser {
    /**
     * 解析 invocation
     * 1. 解析路径变量
     * 2. 解析请求头参数
     * 3. 解析请求体
     * @param invocation 反射对象
     */
    void parse(Invocation invocation);
}
