/*
 * Installs a per-method result converter when the method carries @SimpleResultHandler,
 * instantiating the annotation's convertClass through its no-argument constructor.
 */
package live.xu.simplehttp.core.parser.arguments;

import java.lang.reflect.Method;

import live.xu.simplehttp.core.annotation.SimpleResultHandler;
import live.xu.simplehttp.core.config.MethodConfig;
import live.xu.simplehttp.core.convert.ResultObjectConvert;
import live.xu.simplehttp.core.exception.ExecuteException;

/**
 * 返回结果处理器的解析
 */
public class SimpleResultHandlerParser implements ArgumentsParser {

    @Override
    public void parse(MethodConfig methodConfig, Class clazz, Method method) {
        SimpleResultHandler simpleResultHandlerAnno = method.getAnnotation(SimpleResultHandler.class);
        if (simpleResultHandlerAnno == null) {
            return;
        }

        // An already present custom converter is kept, so this step never replaces one set
        // earlier.
        ResultObjectConvert customResultObjectConvert = methodConfig.getCustomResultObjectConvert();
        if (customResultObjectConvert != null) {
            // 已经存在了，就不进行覆盖
            return;
        }

        // 实例化自定义的ResultObjectConvert，替换默认的ResultObjectConvert
        Class<? extends ResultObjectConvert> resultObjectConvertClass = simpleResultHandlerAnno.convertClass();

        // Any instantiation failure, such as an abstract class or no accessible constructor, is
        // rethrown as ExecuteException with the cause attached, stopping parsing of this method.
        try {
            ResultObjectConvert resultObjectConvert = resultObjectConvertClass.newInstance();
            methodConfig.setCustomResultObjectConvert(resultObjectConvert);
        } catch (Exception e) {
            throw new ExecuteException("创建", e);
        }
    }
}
