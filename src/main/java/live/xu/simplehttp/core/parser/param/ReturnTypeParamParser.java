/*
 * Records the type the response will be converted to. For a CompletableFuture return this is its
 * generic argument, and for any other return it is the type that ClassUtil resolves.
 */
package live.xu.simplehttp.core.parser.param;

import java.lang.reflect.Method;
import java.util.concurrent.CompletableFuture;

import live.xu.simplehttp.core.config.MethodConfig;
import live.xu.simplehttp.core.utils.ClassUtil;

/**
 * 返回类型解析
 *
 * 如果返回值类型为{@link CompletableFuture} 则获取到泛型Generic Type的类型
 * 如果Generic Type也为空，则返回值类型设置为Void
 *
 * 其他类型的则直接返回
 *
 */
public class ReturnTypeParamParser implements ParamParser {

    @Override
    public void parse(MethodConfig methodConfig, Class<?> clazz, Method method) {
        Class<?> returnType = ClassUtil.getReturnType(method);
        if (CompletableFuture.class.equals(returnType)) {
            // For example, CompletableFuture<TestResponse> gives TestResponse.class, and when no
            // generic type is found the stored type becomes Void.class.
            returnType = ClassUtil.getReturnParameterizedType(method);
            if (returnType == null) {
                // 未能取到CompletableFuture的泛型类型
                returnType = Void.class;
            }
            methodConfig.setReturnType(returnType);
        } else {
            methodConfig.setReturnType(returnType);
        }
    }

}
