/*
 * Builds request URLs. buildUrl joins a domain and an API path with exactly one slash between
 * them, and addParams appends UTF-8 URL-encoded query parameters.
 */
package live.xu.simplehttp.core.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import live.xu.simplehttp.core.exception.ExecuteException;

/**
 * url工具类
 */
public class UrlUtil {

    /**
     * 拼接域名和接口路径，中间只保留一个 /
     *
     * @param domain 域名
     * @param api    接口路径
     * @return url
     */
    public static String buildUrl(String domain, String api) {
        // A null, empty or whitespace-only api returns the domain as it is, trailing slashes
        // included.
        if (StrUtils.isBlank(api)) {
            return domain;
        }
        while (domain.endsWith("/")) {
            domain = domain.substring(0, domain.length() - 1);
        }
        while (api.startsWith("/")) {
            api = api.substring(1);
        }
        return domain + "/" + api;
    }

    /**
     * 添加url参数，参数名和值按UTF-8编码
     *
     * @param url    url
     * @param params 参数
     * @return 添加参数后的url
     */
    public static String addParams(String url, Map<String, String> params) {
        // An empty map returns the URL unchanged; a null map is not accepted here.
        if (params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // Example: "/p?a=1" with {b: 2} gives "/p?a=1&b=2", and "/p" gives "/p?b=2". Every
        // parameter after the first uses '&'.
        char separator = url.contains("?") ? '&' : '?';
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(separator)
                        .append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new ExecuteException("url参数编码异常", e);
        }
        return sb.toString();
    }
}
