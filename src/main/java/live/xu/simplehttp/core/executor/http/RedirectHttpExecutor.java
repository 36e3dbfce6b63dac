/*
 * Decorates another HttpExecutor so that a response carrying a Location header is followed once.
 * Each public method packages its delegate call as a curried function of URL, then headers, and
 * passes it to invoke. invoke makes the first call, resolves the Location against the original
 * URL, and replays the same verb, body and timeout at the new address. Headers go to the second
 * request unchanged only when both URLs share scheme, host and port; otherwise a copy without
 * Authorization, Proxy-Authorization and Cookie is sent. The redirected request's result is
 * returned as it is, so at most two requests are made per call.
 */
package live.xu.simplehttp.core.executor.http;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import live.xu.simplehttp.core.utils.StrUtils;

public class RedirectHttpExecutor implements HttpExecutor {
    
    /**
     * The wrapped executor, which sends every request, including the redirected one.
     */
    private final HttpExecutor httpExecutor;

    public RedirectHttpExecutor(HttpExecutor httpExecutor) {
        this.httpExecutor = httpExecutor;
    }

    @Override
    public void close() {
        httpExecutor.close();
    }
    

    @Override
    public HttpResult get(String url, long timeout, Map<String, String> header) throws IOException {
        // u and h are left free so invoke can call the same delegate method twice with a different
        // URL and header map, while timeout and any body are captured once.
        return invoke(url, header, u -> h -> httpExecutor.get(u, timeout, h));
    }

    @Override
    public HttpResult postJson(String url, long timeout, String jsonBody, Map<String, String> header) throws IOException {
        return invoke(url, header, u -> h -> httpExecutor.postJson(u, timeout, jsonBody, h));
    }

    @Override
    public HttpResult postString(String url, long timeout, String strBody, Map<String, String> header) throws IOException {
        return invoke(url, header, u -> h -> httpExecutor.postString(u, timeout, strBody, h));
    }

    @Override
    public HttpResult postFile(String url, long timeout, String paramName, File file, Map<String, String> header) throws IOException {
        return invoke(url, header, u -> h -> httpExecutor.postFile(u, timeout, paramName, file, h));
    }

    @Override
    public HttpResult postForm(String url, long timeout, Map<String, Object> formData, Map<String, String> header) throws IOException {
        return invoke(url, header, u -> h -> httpExecutor.postForm(u, timeout, formData, h));
    }

    @Override
    public HttpResult postBytes(String url, long timeout, String paramName, byte[] bytes, Map<String, String> header) throws IOException {
        return invoke(url, header, u -> h -> httpExecutor.postBytes(u, timeout, paramName, bytes, h));
    }

    @Override
    public HttpResult delete(String url, long timeout, Map<String, String> header) throws IOException {
        return invoke(url, header, u -> h -> httpExecutor.delete(u, timeout, h));
    }

    @Override
    public HttpResult putJson(String url, long timeout, String jsonBody, Map<String, String> header) throws IOException {
        return invoke(url, header, u -> h -> httpExecutor.putJson(u, timeout, jsonBody, h));
    }

    @Override
    public HttpResult putString(String url, long timeout, String strBody, Map<String, String> header) throws IOException {
        return invoke(url, header, u -> h -> httpExecutor.putString(u, timeout, strBody, h));
    }

    @Override
    public HttpResult putFile(String url, long timeout, String paramName, File file, Map<String, String> header) throws IOException {
        return invoke(url, header, u -> h -> httpExecutor.putFile(u, timeout, paramName, file, h));
    }

    @Override
    public HttpResult putForm(String url, long timeout, Map<String, Object> formData, Map<String, String> header) throws IOException {
        return invoke(url, header, u -> h -> httpExecutor.putForm(u, timeout, formData, h));
    }

    @Override
    public HttpResult putBytes(String url, long timeout, String paramName, byte[] bytes, Map<String, String> header) throws IOException {
        return invoke(url, header, u -> h -> httpExecutor.putBytes(u, timeout, paramName, bytes, h));
    }

    @Override
    public HttpResult patchJson(String url, long timeout, String jsonBody, Map<String, String> header) throws IOException {
        return invoke(url, header, u -> h -> httpExecutor.patchJson(u, timeout, jsonBody, h));
    }

    @Override
    public HttpResult patchString(String url, long timeout, String strBody, Map<String, String> header) throws IOException {
        return invoke(url, header, u -> h -> httpExecutor.patchString(u, timeout, strBody, h));
    }

    @Override
    public HttpResult patchFile(String url, long timeout, String paramName, File file, Map<String, String> header) throws IOException {
        return invoke(url, header, u -> h -> httpExecutor.patchFile(u, timeout, paramName, file, h));
    }

    @Override
    public HttpResult patchForm(String url, long timeout, Map<String, Object> formData, Map<String, String> header) throws IOException {
        return invoke(url, header, u -> h -> httpExecutor.patchForm(u, timeout, formData, h));
    }

    @Override
    public HttpResult patchBytes(String url, long timeout, String paramName, byte[] bytes, Map<String, String> header) throws IOException {
        return invoke(url, header, u -> h -> httpExecutor.patchBytes(u, timeout, paramName, bytes, h));
    }

    
    /**
     * The reply's headers decide the redirect, not its status code: any non-blank Location found
     * by getRedirectUrl triggers the second request.
     */
    private HttpResult invoke(String url,
                              Map<String, String> header,
                              ExecutorFunction<String, ExecutorFunction<Map<String, String>, HttpResult>> f) throws IOException {
        HttpResult httpResult = f.apply(url).apply(header);
        String redirectUrl = getRedirectUrl(httpResult);
        if (StrUtils.isNotBlank(redirectUrl)) {
            URI origin;
            URI target;
            try {
                origin = new URI(url);
                target = origin.resolve(new URI(redirectUrl.trim()));
            } catch (URISyntaxException | IllegalArgumentException e) {
                return httpResult;
            }
            // Only http and https targets are followed, and any other or missing scheme also
            // returns the first result.
            String scheme = target.getScheme();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                return httpResult;
            }
            Map<String, String> redirectHeader = isSameOrigin(origin, target) ? header : withoutCredentials(header);
            // The second result is returned without being checked for another Location, which
            // limits the chain to one hop.
            return f.apply(target.toString()).apply(redirectHeader);
        }
        return httpResult;
    }

    private boolean isSameOrigin(URI a, URI b) {
        return a.getScheme() != null && a.getScheme().equalsIgnoreCase(b.getScheme())
                && a.getHost() != null && a.getHost().equalsIgnoreCase(b.getHost())
                && effectivePort(a) == effectivePort(b);
    }

    private int effectivePort(URI uri) {
        if (uri.getPort() != -1) {
            return uri.getPort();
        }
        // Without an explicit port, https maps to 443 and every other scheme to 80.
        return "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
    }

    private Map<String, String> withoutCredentials(Map<String, String> header) {
        if (header == null) {
            return null;
        }
        // Works on a HashMap copy, so the caller's map and the first request's headers stay
        // unaltered. The removal ignores case, so keys such as cookie or AUTHORIZATION are dropped
        // too.
        Map<String, String> result = new HashMap<>(header);
        result.keySet().removeIf(k -> "Authorization".equalsIgnoreCase(k)
                || "Proxy-Authorization".equalsIgnoreCase(k)
                || "Cookie".equalsIgnoreCase(k));
        return result;
    }


    private String getRedirectUrl(HttpResult httpResult) {
        // Tries the exact keys Location, then location, and returns the first non-blank value, or
        // null when neither is present.
        String[] location = new String[]{"Location", "location"};
        for (String l : location) {
            String locationUrl = httpResult.getHeader(l);
            if (StrUtils.isNotBlank(locationUrl)) {
                return locationUrl;
            }
        }
        return null;
    }
}
