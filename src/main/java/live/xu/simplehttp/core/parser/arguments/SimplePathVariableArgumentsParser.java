/*
 * Finds placeholders such as {userName} in the method's api string and binds each to an argument
 * index, first by the @SimplePathVariable value and otherwise by the reflected parameter name,
 * then stores that map on the MethodConfig.
 */
package live.xu.simplehttp.core.parser.arguments;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import live.xu.simplehttp.core.annotation.SimplePathVariable;
import live.xu.simplehttp.core.config.MethodConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * pathVariable等参数的解析
 */
public class SimplePathVariableArgumentsParser implements ArgumentsParser {

    private static final Logger log = LoggerFactory.getLogger(SimplePathVariableArgumentsParser.class);

    /**
     * Delimiters are compared one character at a time during the scan, with braces as the default.
     */
    private final String prefix;
    private final String suffix;

    public SimplePathVariableArgumentsParser() {
        this("{", "}");
    }

    public SimplePathVariableArgumentsParser(String prefix, String suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }

    /**
     * 转换的如下格式的url，即可识别参数
     * http://example.com/login/{userName}
     * http://example.com/login/{username}
     * // 不支持http://example.com/login/{SimplePathVariable("username")}
     *
     * 在这个方法就已经进行了解析，解析的对应格式包括以下情况：
     * 1. @SimplePathVariable("username")
     * 2. 直接使用name作为参数名
     * @return 方法内容和对应索引的map
     */
    public Map<String, Integer> parseParamsPlaceholder(String url, Method method) {
        Set<String> placeHolderList = new HashSet<>();

        int index = url.indexOf(prefix);
        StringBuilder placeHolderSb = null;

        // Scanning starts at the first prefix: a prefix opens a fresh buffer, dropping any
        // unfinished one, a suffix closes the buffer into the set, a suffix with no open buffer is
        // skipped, and other characters are appended only while a buffer is open. For
        // /login/{userName} the set becomes {userName}.
        while (index >= 0 && index < url.length()) {
            // 判断prefix
            if (prefix.equals(String.valueOf(url.charAt(index)))) {
                placeHolderSb = new StringBuilder();
                index += 1;
                continue;
            }

            // 判断suffix
            if (suffix.equals(String.valueOf(url.charAt(index)))) {
                // 没有对应的prefix时，不做处理
                if (placeHolderSb == null) {
                    index += 1;
                    continue;
                }

                placeHolderList.add(placeHolderSb.toString());
                placeHolderSb = null;
                index += 1;
                continue;
            }

            // 添加参数名
            if (placeHolderSb != null) {
                placeHolderSb.append(url.charAt(index));
            }

            index += 1;
        }

        // With no placeholders an empty map is returned without reading parameters.
        if (placeHolderList.isEmpty()) {
            return new HashMap<>();
        }

        Map<String, Integer> paramsPlaceHolderMap = new HashMap<>();
        Parameter[] parameters = method.getParameters();
        for (int i = 0; i < parameters.length; i++) {
            SimplePathVariable simplePathVariable = parameters[i].getAnnotation(SimplePathVariable.class);

            // An annotated parameter wins if its value is a placeholder; this branch does not
            // remove it, so two parameters with the same value both match and the later index is
            // kept.
            if (simplePathVariable != null && placeHolderList.contains(simplePathVariable.value())) {
                // 通过SimplePathVariable注解
                String placeHolder = simplePathVariable.value();
                paramsPlaceHolderMap.put(placeHolder, i);
            } else {
                // 通过参数名，编译时未保留参数名时可能是arg0,arg1等等
                String name = parameters[i].getName();
                if (placeHolderList.contains(name)) {
                    paramsPlaceHolderMap.put(name, i);
                    // 删除用掉的placeHolder
                    placeHolderList.remove(name);
                }
            }
        }

        return paramsPlaceHolderMap;
    }

    @Override
    public void parse(MethodConfig methodConfig, Class clazz, Method method) {
        Map<String, Integer> placeholderMap = parseParamsPlaceholder(methodConfig.getApi(), method);
        methodConfig.setParamsPlaceholder(placeholderMap);
    }
}
