/*
 * Contract for steps that inspect a method and fill its MethodConfig.
 */
package live.xu.simplehttp.core.parser.arguments;

import java.lang.reflect.Method;

import live.xu.simplehttp.core.config.MethodConfig;

public interface ArgumentsParser {

    void parse(MethodConfig methodConfig, Class clazz, Method method);
    
}
