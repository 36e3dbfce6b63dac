/*
 * Handles methods configured as GET: support compares the config's HTTP method with
 * HttpMethodEnum.GET, and doExecute issues the request for the current target url.
 */
package live.xu.simplehttp.core.executor.method;

import java.io.IOException;

import live.xu.simplehttp.core.config.HttpMethodEnum;
import live.xu.simplehttp.core.config.MethodConfig;
import live.xu.simplehttp.core.executor.http.HttpExecutor;
import live.xu.simplehttp.core.executor.http.HttpInvocation;
import live.xu.simplehttp.core.executor.http.HttpResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * get 请求类型配置
 */
public class GetMethodMethodExecutor extends BaseMethodExecutor {

    private static final Logger log = LoggerFactory.getLogger(GetMethodMethodExecutor.class);

    public GetMethodMethodExecutor(HttpExecutor httpExecutor) {
        super(httpExecutor);
    }

    @Override
    public boolean support(MethodConfig methodConfig) {
        HttpMethodEnum httpMethod = methodConfig.getHttpMethod();
        return HttpMethodEnum.GET.equals(httpMethod);
    }

    @Override
    public HttpResult doExecute(HttpInvocation httpInvocation) throws IOException {
        // Only url, timeout and headers are passed; the body is not read, and the url changes on
        // each attempt the base class makes.
        return httpExecutor.get(
                httpInvocation.getTargetUrl(),
                httpInvocation.getTimeout(),
                httpInvocation.getHeader());
    }

}
