/*
 * Answers a proxied method call by invoking the same method on an instance of the configured mock
 * class, created once in the constructor.
 */
package live.xu.simplehttp.core.proxy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import live.xu.simplehttp.core.exception.ExecuteException;
import live.xu.simplehttp.core.utils.ClassUtil;

/**
 * mock方法代理
 */
public class MockMethodProxy<T> implements MethodProxy<T> {

    private final Class<?> clazz;
    private Object mockObj;
    private final Method method;

    public MockMethodProxy(Class<?> clazz, Method method) {
        this.clazz = clazz;
        this.method = method;
        this.init();
    }

    private void init() {
        // A mock class of void.class means no instance is built and every call returns null.
        if (!this.isVoid()) {
            this.mockObj = ClassUtil.newInstance(clazz);
        }
    }

    private boolean isVoid() {
        return clazz.equals(void.class);
    }

    @Override
    public Object execute(Object[] args) {
        if (isVoid()) {
            return null;
        }

        try {
            // The method belongs to the proxied type, so mockObj must be an instance of it;
            // arguments pass through unchanged.
            return method.invoke(mockObj, args);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new ExecuteException("执行方法异常", e);
        }
    }
}
