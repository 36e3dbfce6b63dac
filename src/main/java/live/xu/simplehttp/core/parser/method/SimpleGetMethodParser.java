/*
 * Handles methods annotated with SimpleGet. The only test is whether the annotation is present,
 * and the MethodConfig is built by MethodConfigBuilder's GET build from the class and method.
 */
package live.xu.simplehttp.core.parser.method;

import java.lang.reflect.Method;

import live.xu.simplehttp.core.annotation.SimpleGet;
import live.xu.simplehttp.core.builder.MethodConfigBuilder;
import live.xu.simplehttp.core.config.MethodConfig;

public class SimpleGetMethodParser implements MethodAnnotationParser {

    @Override
    public boolean support(Method method) {
        return method.getAnnotation(SimpleGet.class) != null;
    }

    @Override
    public MethodConfig parse(Class clazz, Method method) {
        return MethodConfigBuilder.httpGetBuild(clazz, method);
    }

}
