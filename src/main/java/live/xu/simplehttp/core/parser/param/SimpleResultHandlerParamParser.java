/*
 * For a method with SimpleResultHandler, creates the annotation's convertClass through its
 * no-argument constructor and stores it as the custom result converter. A converter already on the
 * config is kept, and methods without the annotation are left unchanged.
 */
package live.xu.simplehttp.core.parser.param;

import java.lang.reflect.Method;

import live.xu.simplehttp.core.annotation.SimpleResultHandler;
import live.xu.simplehttp.core.config.MethodConfig;
import live.xu.simplehttp.core.convert.ResultObjectConvert;
import live.xu.simplehttp.core.exception.ExecuteException;

/**
 * 自定义结果解析器的解析器
 * 为方法上设置了{@link SimpleResultHandler}的方法生效
 *
 */
public class SimpleResultHandlerParamParser implements ParamParser {

    @Override
    public void parse(MethodConfig methodConfig, Class<?> clazz, Method method) {
        SimpleResultHandler simpleResultHandlerAnno = method.getAnnotation(SimpleResultHandler.class);
        if (simpleResultHandlerAnno == null) {
            return;
        }

        ResultObjectConvert customResultObjectConvert = methodConfig.getCustomResultObjectConvert();
        if (customResultObjectConvert != null) {
            return;
        }

        Class<? extends ResultObjectConvert> resultObjectConvertClass = simpleResultHandlerAnno.convertClass();
        try {
            // Any failure to create the instance, such as an abstract class or a missing
            // no-argument constructor, is wrapped in ExecuteException, which stops parsing of the
            // method.
            ResultObjectConvert resultObjectConvert = resultObjectConvertClass.newInstance();
            methodConfig.setCustomResultObjectConvert(resultObjectConvert);
        } catch (Exception e) {
            throw new ExecuteException("创建结果解析器异常", e);
        }
    }

}
