/*
 * Handles methods configured as DELETE: support matches HttpMethodEnum.DELETE, and doExecute sends
 * the current target url, timeout and headers through HttpExecutor.delete.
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
 * delete 请求类型配置
 */
public class DeleteMethodMethodExecutor extends BaseMethodExecutor {

    private static final Logger log = LoggerFactory.getLogger(DeleteMethodMethodExecutor.class);

    public DeleteMethodMethodExecutor(HttpExecutor httpExecutor) {
        super(httpExecutor);
    }

    @Override
    public boolean support(MethodConfig methodConfig) {
        return HttpMethodEnum.DELETE.equals(methodConfig.getHttpMethod());
    }

    @Override
    public HttpResult doExecute(HttpInvocation httpInvocation) throws IOException {
        // No body is sent, so the Invocation's body and body type are not read here; the target
        // url is the one multiUrlInvoke set for this attempt.
        return httpExecutor.delete(
                httpInvocation.getTargetUrl(),
                httpInvocation.getTimeout(),
                httpInvocation.getHeader());
    }

}
