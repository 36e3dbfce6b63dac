/*
 * Maps header names to argument indexes for parameters marked @SimpleHeader and stores the map on
 * the MethodConfig, which always receives a map, empty when nothing matched.
 */
package live.xu.simplehttp.core.parser.arguments;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.HashMap;
import java.util.Map;

import live.xu.simplehttp.core.annotation.SimpleHeader;
import live.xu.simplehttp.core.config.MethodConfig;

public class SimpleHeaderArgumentsParser implements ArgumentsParser {
    public static final String HEADER_MAP_PREFIX = "$";

    @Override
    public void parse(MethodConfig methodConfig, Class clazz, Method method) {
        Map<String, Integer> headerPlaceHolderMap = new HashMap<>();
        Parameter[] parameters = method.getParameters();
        for (int i = 0; i < parameters.length; i++) {
            SimpleHeader simpleHeader = parameters[i].getAnnotation(SimpleHeader.class);

            if (simpleHeader != null) {
                String header = simpleHeader.value();
                Class<?> type = parameters[i].getType();

                // A parameter whose type is exactly Map is keyed by "$" plus its index, e.g. $2
                // for the third parameter, ignoring the annotation value; blank names are skipped,
                // and a repeated name keeps the later index.
                if (type.equals(Map.class)) {
                    // map类型就替换$i为map
                    headerPlaceHolderMap.put(HEADER_MAP_PREFIX + i, i);
                } else if (header == null || header.trim().isEmpty()) {
                    continue;
                } else {
                    headerPlaceHolderMap.put(header, i);
                }
            }
        }
        methodConfig.setHeaderPlaceholder(headerPlaceHolderMap);
    }
}
