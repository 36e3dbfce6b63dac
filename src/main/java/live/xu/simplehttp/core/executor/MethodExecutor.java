package live.xu.simplehttp.core.executor;

import java.util.concurrent.CompletableFuture;

import live.xu.simplehttp.core.config.MethodConfig;
import live.xu.simplehttp.core.executor.http.HttpResult;

/**
 * 方法执行器
 */
public interface MethodExecutor {
    /**
     * 方法配置是否支持
     * @param methodConfig 方法配置
     * @return 是否支持
     */
    boolean support(MethodConfig methodConfig);

    /**
     * 执行请求
     *
     * @param invocation 反射参数对象
     * @return CompletableFuture
     */
    CompletableFuture<HttpResult> execute(Invocation invocation);
}
