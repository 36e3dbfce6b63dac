/*
 * Computes the request URLs for a call: the API path is filled from the arguments, then joined
 * with each target domain. The path gets placeholder values from indexed arguments, then query
 * parameters from fields marked with the path-variable annotation on any argument. Static and
 * dynamic domains are merged into one ordered list without duplicates, and each domain gives one
 * URL.
 */
package live.xu.simplehttp.core.executor.parser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import live.xu.simplehttp.core.annotation.SimplePathVariable;
import live.xu.simplehttp.core.config.MethodConfig;
import live.xu.simplehttp.core.executor.ExecuteParser;
import live.xu.simplehttp.core.executor.Invocation;
import live.xu.simplehttp.core.utils.UrlUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * url重写
 * @Description: url重写
 */
public class RewriteUrlExecuteParser implements ExecuteParser {

    private static final Logger log = LoggerFactory.getLogger(RewriteUrlExecuteParser.class);

    private static final String DOMAIN_SEPARATOR = ",";


    @Override
    public void parse(Invocation invocation) {
        Object[] args = invocation.getArgs();
        MethodConfig methodConfig = invocation.getMethodConfig();
        invocation.setUrls(generateUrls(args, methodConfig));
    }






    private String[] generateUrls(Object[] args, MethodConfig methodConfig) {
        // 获取目标域名列表
        String[] targetDomains = getTargetDomains(methodConfig);
        // 构建API路径
        String api = buildApi(methodConfig, args);
        // With no domains the path alone is returned as a one-element array.
        if (targetDomains.length == 0) {
            // 不支持重写
            return new String[]{api};
        }
        // 生成完整URL
        String[] urls = new String[targetDomains.length];
        for (int i = 0; i < targetDomains.length; i++) {
            urls[i] = UrlUtil.buildUrl(targetDomains[i], api);
        }
        return urls;
    }

    /**
     * 构建API路径，处理占位符替换和查询参数添加
     * @param methodConfig 方法配置
     * @param args 方法参数
     * @return 构建的API路径
     */
    private String buildApi(MethodConfig methodConfig, Object[] args) {
        String api = methodConfig.getApi();
        // A null or blank path is returned unchanged, so no placeholders or query parameters are
        // applied.
        if (api == null || api.trim().isEmpty()) {
            return api;
        }

        // 参数数组为空，直接返回API
        if (args == null || args.length == 0) {
            return api;
        }

        // 处理API中的占位符
        Map<String, Integer> paramsPlaceholder = methodConfig.getParamsPlaceholder();
        if (paramsPlaceholder != null && !paramsPlaceholder.isEmpty()) {
            for (Map.Entry<String, Integer> entry : paramsPlaceholder.entrySet()) {
                String placeholder = entry.getKey();
                Integer index = entry.getValue();

                // 检查索引是否有效
                if (index != null && index < args.length && index >= 0) {
                    if (args[index] != null) {
                        // The rewrite placeholder is used as a regular expression, while
                        // quoteReplacement makes "$" and "\" in the value count as plain
                        // characters.
                        api = api.replaceAll(methodConfig.getRewritePlaceholder(placeholder), Matcher.quoteReplacement(String.valueOf(args[index])));
                    }
                }
            }
        }

        // 处理URL参数
        Map<String, String> paramsMap = new HashMap<>();
        for (Object arg : args) {
            if (arg == null) {
                continue;
            }
            Class<?> aClass = arg.getClass();
            Field[] fields = aClass.getDeclaredFields();
            for (Field field : fields) {
                SimplePathVariable simplePathVariable = field.getAnnotation(SimplePathVariable.class);
                if (simplePathVariable != null) {
                    field.setAccessible(true);
                    paramsMap.put(simplePathVariable.value(), String.valueOf(getFiledValue(field, arg)));
                }
            }
        }
        return UrlUtil.addParams(api, paramsMap);
    }



    /**
     * 获取目标域名列表，包括静态和动态配置的域名
     * @param methodConfig 方法配置
     * @return 域名数组
     */
    private String[] getTargetDomains(MethodConfig methodConfig) {
        // Domains are trimmed, blanks are skipped, and duplicates are dropped by their trimmed
        // text while first-seen order is kept. For example, static {" a.com ", "a.com"} and
        // dynamic {"b.com"} give ["a.com", "b.com"].
        List<String> domainList = new ArrayList<>();

        // 添加静态域名
        String[] domain = methodConfig.getDomain();
        if (domain != null && domain.length > 0) {
            for (String s : domain) {
                if (s != null && !s.trim().isEmpty() && !domainList.contains(s.trim())) {
                    domainList.add(s.trim());
                }
            }
        }

        // 添加动态域名
        String[] dynamicDomain = methodConfig.getDynamicDomain();
        if (dynamicDomain != null && dynamicDomain.length > 0) {
            for (String s : dynamicDomain) {
                if (s != null && !s.trim().isEmpty() && !domainList.contains(s.trim())) {
                    domainList.add(s.trim());
                }
            }
        }

        return domainList.toArray(new String[0]);
    }


    /**
     * 获取字段值
     * @param field 字段
     * @param obj 对象
     * @return 字段值
     */
    private Object getFiledValue(Field field, Object obj) {
        // Read failures are logged and turned into null, which the query builder then adds as
        // "null".
        try {
            return field.get(obj);
        } catch (Exception e) {
            log.error("获取字段值异常 {}", field.getName());
        }
        return null;
    }



}
