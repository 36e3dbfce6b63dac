package live.xu.simplehttp.core.parser.method;

import java.lang.reflect.Method;

import live.xu.simplehttp.core.config.MethodConfig;

/**
 * 方法注解解析器
 *
 */
public interface MethodAnnotationParser {

    /**
     * 是否支持该方法的解析
     *
     * @param method 方法
     * @return true支持解析
     */
    boolean support(Method method);

    /**
     * 解析方法
     *
     * @param clazz  类
     * @param method 方法
     * @return 方法配置
     */
    MethodConfig parse(Class clazz, Method method);


}
