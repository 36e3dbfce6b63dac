package live.xu.simplehttp.core.parser.param;

import java.lang.reflect.Method;
import java.util.concurrent.CompletableFuture;

import live.xu.simplehttp.core.config.ExecuteModeEnum;
import live.xu.simplehttp.core.config.MethodConfig;

/**
 * 执行模式解析器
 * @see ExecuteModeEnum
 *
 * 如果返回值类型为{@link CompletableFuture} 则为异步执行
 * 否则为同步执行
 *
 */
public class ExecuteModeParamParser implements ParamParser {

    @Override
    public void parse(MethodConfig methodConfig, Class<?> clazz, Method method) {
        Class<?> returnType = method.getReturnType();
        // The raw class is compared with equals, so only a declared CompletableFuture gives ASYNC;
        // a subclass of it, void, or any other type gives SYNC.
        if (CompletableFuture.class.equals(returnType)) {
            methodConfig.setExecuteMode(ExecuteModeEnum.ASYNC);
        } else {
            methodConfig.setExecuteMode(ExecuteModeEnum.SYNC);
        }
    }
}
