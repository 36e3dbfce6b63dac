/*
 * Static reflection helpers for reading a method's return type or the first type argument of its
 * generic return type, and for building an object through its no-arg constructor.
 */
package live.xu.simplehttp.core.utils;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import live.xu.simplehttp.core.exception.ExecuteException;

/**
 * 类型工具类
 */
public class ClassUtil {

    /**
     * 获取方法的返回值类型
     * @param method 方法
     * @return 返回值类型
     */
    public static Class<?> getReturnType(Method method) {
        return method.getReturnType();
    }

    /**
     * 获取方法的返回的泛型
     * @param method 方法
     * @return 返回值类型
     */
    public static Class<?> getReturnParameterizedType(Method method) {
        // Example: CompletableFuture<User> gives User, CompletableFuture<List<User>> gives List,
        // and a plain String return, a type variable or a wildcard argument gives null.
        Type type = method.getGenericReturnType();
        if (type instanceof ParameterizedType) {
            Type[] typeArguments = ((ParameterizedType) type).getActualTypeArguments();
            if (typeArguments.length > 0) {
                Type resultType = typeArguments[0];
                if (resultType instanceof Class) {
                    return (Class<?>) resultType;
                }
                // 获取最外层
                else if (resultType instanceof ParameterizedType) {
                    ParameterizedType parameterizedType = (ParameterizedType) resultType;
                    Type parameterizedTypeRawType = parameterizedType.getRawType();
                    if (parameterizedTypeRawType instanceof Class) {
                        return (Class<?>) parameterizedTypeRawType;
                    }
                }
            }
        }
        return null;
    }


    public static Object newInstance(Class<?> clazz) {
        try {
            // Needs an accessible no-arg constructor; abstract classes, interfaces or a missing
            // constructor end in ExecuteException.
            return clazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new ExecuteException("创建对象异常", e);
        }
    }

}
