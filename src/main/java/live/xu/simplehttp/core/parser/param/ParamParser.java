package live.xu.simplehttp.core.parser.param;

import java.lang.reflect.Method;

import live.xu.simplehttp.core.config.MethodConfig;

/**
 * 参数解析器
 *
 */
public interface ParamParser {

    /**
     * 方法参数解析
     *
     * @param methodConfig 方法配置
     * @param clazz        类
     * @param method       方法
     */
    void parse(MethodConfig methodConfig, Class<?> clazz, Method method);


}
