/*
 * Copies the success and error status codes from a method's SimpleStatusCode annotation into the
 * config, one add call per code. Methods without the annotation leave the config's codes
 * unchanged.
 */
package live.xu.simplehttp.core.parser.param;

import java.lang.reflect.Method;

import live.xu.simplehttp.core.annotation.SimpleStatusCode;
import live.xu.simplehttp.core.config.MethodConfig;

/**
 * http状态码判断
 *
 */
public class SimpleStatusCodeParamParser implements ParamParser {

    @Override
    public void parse(MethodConfig methodConfig, Class<?> clazz, Method method) {
        SimpleStatusCode simpleStatusCode = method.getAnnotation(SimpleStatusCode.class);
        if (simpleStatusCode == null) {
            return;
        }
        int[] successStatusCode = simpleStatusCode.successStatusCode();
        // An empty array adds nothing. For example, successStatusCode {200, 201} makes two
        // addSuccessStatusCode calls, and duplicate codes are passed through as they are.
        if (successStatusCode != null && successStatusCode.length > 0) {
            for (int statusCode : successStatusCode) {
                methodConfig.addSuccessStatusCode(statusCode);
            }
        }

        int[] errorStatusCode = simpleStatusCode.errorStatusCode();
        if (errorStatusCode != null && errorStatusCode.length > 0) {
            for (int statusCode : errorStatusCode) {
                methodConfig.addErrorStatusCode(statusCode);
            }
        }
    }

}
