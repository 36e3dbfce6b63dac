/*
 * Handles methods annotated with SimplePut. The only test is whether the annotation is present,
 * and the MethodConfig is built by MethodConfigBuilder's put build from the class and method.
 */
package live.xu.simplehttp.core.parser.method;

import java.lang.reflect.Method;

import live.xu.simplehttp.core.annotation.SimplePut;
import live.xu.simplehttp.core.builder.MethodConfigBuilder;
import live.xu.simplehttp.core.config.MethodConfig;

public class SimplePutMethodParser implements MethodAnnotationParser {

    @Override
    public boolean support(Method method) {
        return method.getAnnotation(SimplePut.class) != null;
    }

    @Override
    public MethodConfig parse(Class clazz, Method method) {
        return MethodConfigBuilder.httpPutBuild(clazz, method);
    }

}
