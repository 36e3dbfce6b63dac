/*
 * Builds the body config from the one parameter annotated SimpleBody, storing its index and body
 * type. Fields of that parameter's own class that are marked SimpleBodyField become entries read
 * from the field (field set, index null). Other method parameters marked SimpleBodyField then
 * become entries read from the argument (field null, index set). A second SimpleBody parameter
 * throws IllegalArgumentException. With no SimpleBody parameter, nothing is set and any
 * SimpleBodyField parameters are ignored.
 */
package live.xu.simplehttp.core.parser.param;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;

import live.xu.simplehttp.core.annotation.SimpleBody;
import live.xu.simplehttp.core.annotation.SimpleBodyField;
import live.xu.simplehttp.core.config.MethodConfig;
import live.xu.simplehttp.core.config.SimpleBodyConfig;

/**
 * Body参数解析器
 * 目前Body参数只处理{@link SimpleBody}注解的参数
 * Body参数目前支持两类：
 * <p>1. 如果没有{@link SimpleBodyField}注解，则表示body只有一个，body类型根据{@link SimpleBody#bodyType()}确定
 * <p>2. 如果有{@link SimpleBodyField}注解，表示body由多个字段组成
 *
 */
public class SimpleBodyParamParser implements ParamParser {

    @Override
    public void parse(MethodConfig methodConfig, Class<?> clazz, Method method) {
        Parameter[] parameters = method.getParameters();
        SimpleBodyConfig simpleBodyConfig = null;
        // The loop goes on past the first match so that a duplicate SimpleBody can be found and
        // rejected.
        for (int i = 0; i < parameters.length; i++) {
            Parameter parameter = parameters[i];
            SimpleBody simpleBody = parameter.getAnnotation(SimpleBody.class);
            if (simpleBody != null) {
                if (simpleBodyConfig != null) {
                    throw new IllegalArgumentException("SimpleBody注解不能使用多次");
                }
                simpleBodyConfig = new SimpleBodyConfig();
                simpleBodyConfig.setIndex(i);
                simpleBodyConfig.setBodyType(simpleBody.bodyType());

                // 扫描类字段
                for (Field field : parameter.getType().getDeclaredFields()) {
                    SimpleBodyField simpleBodyField = field.getAnnotation(SimpleBodyField.class);
                    if (simpleBodyField != null) {
                        // Makes private fields readable through the stored Field when the body is
                        // built later.
                        field.setAccessible(true);
                        simpleBodyConfig.addSimpleBodyFieldConfig(new SimpleBodyConfig.SimpleBodyFieldConfig(simpleBodyField.value(), field, null));
                    }
                }
            }
        }

        if (simpleBodyConfig != null) {
            // 解析body参数字段
            for (int i = 0; i < parameters.length; i++) {
                Parameter parameter = parameters[i];
                SimpleBodyField simpleBodyField = parameter.getAnnotation(SimpleBodyField.class);
                if (simpleBodyField != null) {
                    // For example, (@SimpleBody Req r, @SimpleBodyField("token") String t) gives
                    // the entries from Req's fields plus ("token", null, 1).
                    simpleBodyConfig.addSimpleBodyFieldConfig(new SimpleBodyConfig.SimpleBodyFieldConfig(simpleBodyField.value(), null, i));
                }
            }
            methodConfig.setSimpleBodyConfig(simpleBodyConfig);
        }

    }
}
