/*
 * Marks a method ASYNC when its declared return class is exactly CompletableFuture and SYNC
 * otherwise, so a subclass or any other future type counts as synchronous.
 */
package live.xu.simplehttp.core.parser.arguments;

import java.lang.reflect.Method;
import java.util.concurrent.CompletableFuture;

import live.xu.simplehttp.core.config.ExecuteModeEnum;
import live.xu.simplehttp.core.config.MethodConfig;

/**
 * 执行模式的解析，返回CompletableFuture时为异步，否则为同步
 */
public class ExecuteModeParser implements ArgumentsParser {

    @Override
    public void parse(MethodConfig methodConfig, Class clazz, Method method) {
        Class<?> returnType = method.getReturnType();

        if (CompletableFuture.class.equals(returnType)) {
            methodConfig.setExecuteMode(ExecuteModeEnum.ASYNC);
        } else {
            methodConfig.setExecuteMode(ExecuteModeEnum.SYNC);
        }
    }
}
