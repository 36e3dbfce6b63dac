/*
 * Builds the request body description for a method from at most one @SimpleBody parameter. Its
 * annotated declared fields become named entries read from that object, and other parameters
 * marked @SimpleBodyField become entries read from their own argument position.
 */
package live.xu.simplehttp.core.parser.arguments;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;

import live.xu.simplehttp.core.annotation.SimpleBody;
import live.xu.simplehttp.core.annotation.SimpleBodyField;
import live.xu.simplehttp.core.config.MethodConfig;
import live.xu.simplehttp.core.config.SimpleBodyConfig;

/**
 * body参数的解析
 */
public class SimpleBodyArgumentsParser implements ArgumentsParser {

    @Override
    public void parse(final MethodConfig methodConfig, Class clazz, Method method) {
        Parameter[] parameters = method.getParameters();
        SimpleBodyConfig simpleBodyConfig = null;

        // 处理模式一: 值为SimpleBody标注的实体类
        for (int i = 0; i < parameters.length; i++) {
            Parameter parameter = parameters[i];
            SimpleBody simpleBody = parameter.getAnnotation(SimpleBody.class);

            // 找到SimpleBody注解的类型
            if (simpleBody != null) {
                // A second @SimpleBody parameter aborts parsing with IllegalArgumentException
                // rather than merging bodies.
                if (simpleBodyConfig != null) {
                    throw new IllegalArgumentException("SimpleBody注解不能使用多次");
                }
                simpleBodyConfig = new SimpleBodyConfig();
                simpleBodyConfig.setIndex(i);
                simpleBodyConfig.setBodyType(simpleBody.bodyType());

                // SimpleBody的fields
                for (Field field : parameter.getType().getDeclaredFields()) {
                    SimpleBodyField simpleBodyField = field.getAnnotation(SimpleBodyField.class);
                    if (simpleBodyField == null) {
                        continue;
                    }
                    field.setAccessible(true);
                    simpleBodyConfig.addSimpleBodyFieldConfig(new SimpleBodyConfig.SimpleBodyFieldConfig(
                            simpleBodyField.value(),
                            field,
                            null));
                }
            }
        }

        // 处理模式二: 直接使用SimpleBodyField
        if (simpleBodyConfig != null) {
            for (int i = 0; i < parameters.length; i++) {
                Parameter parameter = parameters[i];
                SimpleBodyField simpleBodyField = parameter.getAnnotation(SimpleBodyField.class);

                if (simpleBodyField != null) {
                    simpleBodyConfig.addSimpleBodyFieldConfig(new SimpleBodyConfig.SimpleBodyFieldConfig(
                            simpleBodyField.value(),
                            null,
                            i));
                }
            }
            methodConfig.setSimpleBodyConfig(simpleBodyConfig);
        }
    }

}
