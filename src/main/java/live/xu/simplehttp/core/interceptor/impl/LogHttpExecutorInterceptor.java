/*
 * Writes one info log line with the URL, body and headers before each request and one with the URL
 * and result after it, but only while the global config's log flag is on. The flag is read on
 * every call, so changing it takes effect on the next request.
 */
package live.xu.simplehttp.core.interceptor.impl;

import java.util.Map;

import live.xu.simplehttp.core.config.SimpleHttpGlobalConfig;
import live.xu.simplehttp.core.executor.http.HttpResult;
import live.xu.simplehttp.core.interceptor.HttpExecutorInterceptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * log输出拦截
 *
 */
public class LogHttpExecutorInterceptor implements HttpExecutorInterceptor {

    private static final Logger log = LoggerFactory.getLogger(LogHttpExecutorInterceptor.class);

    @Override
    public boolean pre(String api, Object body, Map<String, String> header) {
        if (SimpleHttpGlobalConfig.config().isLog()) {
            log.info("发起http请求 url -> {} 请求body -> {} header -> {}", api, body, header);
        }
        // Always returns true, so this interceptor never stops a request, whether or not logging
        // is enabled.
        return true;
    }

    @Override
    public void after(String api, Object body, Map<String, String> header, HttpResult httpResult, Throwable t) {
        if (SimpleHttpGlobalConfig.config().isLog()) {
            log.info("http请求返回结果 url -> {} 结果 -> {}", api, httpResult);
        }
    }
}
