package live.xu.simplehttp.core.parser.param;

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
 * 路径变量解析器
 * 路径变量指通过{@link SimplePathVariable}注解的参数
 * <p>
 * 默认支持两种形式的路径变量<br>
 * 例如路径 ”api.example/test/{username}&nickname={nickname}“<br>
 * 下列的两种形式都是支持的<br>
 * <p>1.{@link SimplePathVariable}注解中的value等于使用的路径变量名<br>
 * <p>2.例如需要替换的是username，则方法参数的形参名字为username</br>
 * 例如同时使用多种方式则是下列这种：<br>
 * <pre><code class = "java">
 *      @SimpleGet("https://www.baidu.com/test/{username}/{password}/{nickname}/{uid}", headers = {
 *      "aaa:${aaa}",
 *      "bbb:${indexUtils.bbb()}",
 *      "ccc:${zzz.class.method}",
 *      "ddd:${indexUtils.ddd}",
 *      "eee:${indexUtils.eee}",
 *      "fff:${indexUtils.fff1()}！这是fff"
 * })
 * CompletableFuture<TestResponse> method2(@SimplePathVariable String username, String password, @SimplePathVariable("nickname") String name, Integer uid);
 *
 *      args:
 *          username=test
 *          password=zzz
 *          name=myname
 *          uid=1
 *          method2URL="https://www.baidu.com/test/test/zzz/myname/1"
 * </code></pre>
 */
public class SimplePathVariableParamParser implements ParamParser {

    private static final Logger log = LoggerFactory.getLogger(SimplePathVariableParamParser.class);

    /**
     * 路径表达式的前缀位
     * 例如默认的路径表达式 {@code http://api.example/test/{id}}
     * 默认前缀为 {
     */
    private final String prefix;

    /**
     * 路径表达式的后缀位
     * 例如默认的路径表达式 {@code http://api.example/test/{id}}
     * 默认后缀为 }
     */
    private final String suffix;

    public SimplePathVariableParamParser() {
        this("{", "}");
    }

    public SimplePathVariableParamParser(String prefix, String suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }

    /**
     * 解析path占位符
     * 并且匹配对应的字段
     *
     * @param url    路径
     * @param method 方法，用于解析field
     * @return 字段名<->field索引
     */
    public Map<String, Integer> parseParamsPlaceholder(String url, Method method) {
        // 第一步 from api() -> placeHolderList
        Set<String> placeHolderList = new HashSet<>();
        // The scan starts at the first prefix, which may be the api's first character.
        int index = url.indexOf(prefix);
        StringBuilder placeHolderSb = null;
        while (index >= 0 && index < url.length()) {
            // Prefix and suffix are compared with one character at a time. Another prefix starts a
            // new buffer and discards the text collected so far. For example, "/a/{id}/{name}"
            // yields id and name. An unclosed "{x" is dropped.
            if (prefix.equals(String.valueOf(url.charAt(index)))) {
                placeHolderSb = new StringBuilder();
                index++;
            } else if (suffix.equals(String.valueOf(url.charAt(index))) && placeHolderSb != null) {
                placeHolderList.add(placeHolderSb.toString());
                placeHolderSb = null;
                index++;
            } else {
                if (placeHolderSb != null) {
                    placeHolderSb.append(url.charAt(index));
                }
                index++;
            }
        }
        // Without placeholders no parameter is matched, so the result is an empty map, never null.
        if (placeHolderList.isEmpty()) {
            return new HashMap<>();
        }

        // 第二步 placeHolderList -> paramsPlaceHolderList
        Map<String, Integer> paramsPlaceHolderMap = new HashMap<>();
        Parameter[] parameters = method.getParameters();
        for (int i = 0; i < parameters.length; i++) {
            SimplePathVariable simplePathVariable = parameters[i].getAnnotation(SimplePathVariable.class);
            // The annotation value is used only if it names a placeholder. Otherwise the parameter
            // name is tried, which without the -parameters compiler flag is argN.
            if (simplePathVariable != null && placeHolderList.contains(simplePathVariable.value())) {
                String placeHolder = simplePathVariable.value();
                paramsPlaceHolderMap.put(placeHolder, i);
            } else {
                String name = parameters[i].getName();
                if (placeHolderList.contains(name)) {
                    paramsPlaceHolderMap.put(name, i);
                    // Removing the name means the first unannotated parameter with a matching name
                    // wins.
                    placeHolderList.remove(name);
                }
            }
        }

        return paramsPlaceHolderMap;
    }

    @Override
    public void parse(MethodConfig methodConfig, Class<?> clazz, Method method) {
        // The api must already be set on methodConfig before this parser runs.
        Map<String, Integer> placeholderMap = this.parseParamsPlaceholder(methodConfig.getApi(), method);
        methodConfig.setParamsPlaceholder(placeholderMap);
    }
}
