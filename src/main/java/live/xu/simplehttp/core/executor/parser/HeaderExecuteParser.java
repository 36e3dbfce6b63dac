/*
 * Builds the final request headers for a call, starting from a copy of the method's default
 * headers and then writing values taken from the call's arguments over them. Placeholder entries
 * map a header name to an argument index; a name beginning with "$" and a Map argument spreads the
 * whole map into the headers.
 */
package live.xu.simplehttp.core.executor.parser;

import java.util.HashMap;
import java.util.Map;

import live.xu.simplehttp.core.config.MethodConfig;
import live.xu.simplehttp.core.executor.ExecuteParser;
import live.xu.simplehttp.core.executor.Invocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 请求头值解析
 * @Description: 请求头值解析
 */
public class HeaderExecuteParser implements ExecuteParser {

    private static final Logger log = LoggerFactory.getLogger(HeaderExecuteParser.class);


    @Override
    public void parse(Invocation invocation) {
        Object[] args = invocation.getArgs();
        invocation.setHeaderParamsMap(parseHeader(args, invocation.getMethodConfig()));
    }

    private Map<String, String> parseHeader(Object[] args, MethodConfig methodConfig) {
        // 使用默认的请求头
        Map<String, String> headers = methodConfig.getHeaders();
        // The defaults are copied so that per-call values never change the shared method
        // configuration; the defaults map must not be null.
        Map<String, String> headerMap = new HashMap<>(headers);
        Map<String, Integer> headerPlaceholder = methodConfig.getHeaderPlaceholder();
        if (headerPlaceholder == null || headerPlaceholder.isEmpty()) {
            return headerMap;
        }
        // 请求头替换
        for (Map.Entry<String, Integer> entry : headerPlaceholder.entrySet()) {
            String header = entry.getKey();
            Integer index = entry.getValue();
            // 如果请求头指定了某个参数全部ToHeader，参数类型支持Map<String, String> headers todo 添加更多类型支持
            if (header.startsWith("$") && (args[index] instanceof Map)) {
                Map<Object, Object> argsMap = ((Map<Object, Object>) args[index]);
                argsMap.forEach((k, v) -> headerMap.put(String.valueOf(k), String.valueOf(v)));
            } else {
                // Argument values are set over defaults of the same name, and a null argument
                // gives the header value "null".
                headerMap.put(header, String.valueOf(args[index]));
            }
        }
        return headerMap;
    }


}
