/*
 * Records the class a call should produce: for a CompletableFuture return it unwraps the first
 * type argument, otherwise it keeps the declared return class as is, including primitives such as
 * int.class.
 */
package live.xu.simplehttp.core.parser.arguments;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.CompletableFuture;

import live.xu.simplehttp.core.config.MethodConfig;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

/**
 * 返回类型的解析
 */
public class ReturnTypeParser implements ArgumentsParser{

    @Override
    public void parse(MethodConfig methodConfig, Class clazz, Method method) {
        Class<?> returnType = method.getReturnType();

        if (CompletableFuture.class.equals(returnType)) {
            Type t = method.getGenericReturnType();

            /**
             * 基础数据类型，直接返回Class，同时记录的是包装后的Class，即包装类
             * 其它类型
             *      Map<String, String>
             *      List<String>
             *      ParameterizedTypeImpl
             */
            if (t instanceof ParameterizedType) {
                Type[] typeArguments = ((ParameterizedType) t).getActualTypeArguments();
                // Only the first argument is read: CompletableFuture<String> gives String.class
                // and CompletableFuture<List<String>> gives the raw List.class, so the inner
                // String is not kept.
                if (typeArguments.length > 0) {

                    // 只取第一个
                    Type resultType = typeArguments[0];
                    if (resultType instanceof Class) {
                        // 普通类型
                        methodConfig.setReturnType((Class) resultType);
                        return;
                    } else if (resultType instanceof ParameterizedTypeImpl) {
                        ParameterizedTypeImpl parameterizedType = (ParameterizedTypeImpl) resultType;
                        Class<?> rawType = parameterizedType.getRawType();
                        methodConfig.setReturnType(rawType);
                        return;
                    }
                }
            }
            // Reached for a raw CompletableFuture or when the argument is neither a Class nor a
            // ParameterizedTypeImpl, such as a wildcard or type variable, so those all fall back
            // to Void.class.
            methodConfig.setReturnType(Void.class);
        } else {
            methodConfig.setReturnType(returnType);
        }
    }
}
