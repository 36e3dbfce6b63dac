/*
 * Handles methods annotated with SimplePost. The only test is whether the annotation is present,
 * and the MethodConfig is built by MethodConfigBuilder's post build from the class and method.
 */
package live.xu.simplehttp.core.parser.method;

import java.lang.reflect.Method;

import live.xu.simplehttp.core.annotation.SimplePost;
import live.xu.simplehttp.core.builder.MethodConfigBuilder;
import live.xu.simplehttp.core.config.MethodConfig;

public class SimplePostMethodParser implements MethodAnnotationParser {
    @Override
    public boolean support(Method method) {
        return method.getAnnotation(SimplePost.class) != null;
    }

    @Override
    public MethodConfig parse(Class clazz, Method method) {
        return MethodConfigBuilder.httpPostBuild(clazz, method);
    }
}
