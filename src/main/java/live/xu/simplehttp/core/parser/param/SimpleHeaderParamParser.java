/*
 * Maps each SimpleHeader parameter to its argument index so header values can be filled in later.
 * A Map parameter is keyed by the prefix plus its index, and any other parameter by the header
 * name in the annotation. The map is always set on the config, and it is empty when no parameter
 * qualifies.
 */
package live.xu.simplehttp.core.parser.param;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.HashMap;
import java.util.Map;

import live.xu.simplehttp.core.annotation.SimpleHeader;
import live.xu.simplehttp.core.config.MethodConfig;

/**
 * {@link SimpleHeader}注解解析器
 * 将注解的参数在{@link MethodConfig} headerPlaceholder中设置
 *
 * 如果header是一个Map对象
 * headerPlaceholder的key={@link #HEADER_MAP_PREFIX}+Map的参数位置
 * <p>
 * 如果是普通的header，key为注解中的header名
 *
 */
public class SimpleHeaderParamParser implements ParamParser {

    /**
     * 当header参数为Map时，key=$index value=参数的index值
     */
    public static final String HEADER_MAP_PREFIX = "$";

    @Override
    public void parse(MethodConfig methodConfig, Class<?> clazz, Method method) {
        Map<String, Integer> headerPlaceHolderMap = new HashMap<>();
        Parameter[] parameters = method.getParameters();
        for (int i = 0; i < parameters.length; i++) {
            SimpleHeader simpleHeader = parameters[i].getAnnotation(SimpleHeader.class);
            if (simpleHeader != null) {
                String header = simpleHeader.value();
                Class<?> type = parameters[i].getType();
                // This is exact type equality, so a parameter declared as HashMap takes the named
                // branch. For example, a Map at index 2 gives "$2" -> 2.
                if (type.equals(Map.class)) {
                    headerPlaceHolderMap.put(HEADER_MAP_PREFIX + i, i);
                } else {
                    // A blank name is dropped without an error. If two parameters use the same
                    // name, the later index overwrites the earlier one.
                    if (header != null && !header.trim().isEmpty()) {
                        headerPlaceHolderMap.put(header, i);
                    }
                }
            }
        }
        methodConfig.setHeaderPlaceholder(headerPlaceHolderMap);
    }

}
