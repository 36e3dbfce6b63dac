/*
 * Sends POST requests for methods whose config names HttpMethodEnum.POST. doExecute chooses the
 * HttpExecutor post call by the HttpInvocation's body type and casts the body to match: a String
 * for JSON and STRING, SimpleFileParams for FILE, a Map for FORM and SimpleBytesParams for BYTE.
 * The base class calls it once per url attempt, with the target url already set.
 */
package live.xu.simplehttp.core.executor.method;

import java.io.IOException;
import java.util.Map;

import live.xu.simplehttp.core.config.HttpBodyTypeEnum;
import live.xu.simplehttp.core.config.HttpMethodEnum;
import live.xu.simplehttp.core.config.MethodConfig;
import live.xu.simplehttp.core.config.SimpleBodyConfig;
import live.xu.simplehttp.core.exception.ExecuteException;
import live.xu.simplehttp.core.executor.http.HttpExecutor;
import live.xu.simplehttp.core.executor.http.HttpInvocation;
import live.xu.simplehttp.core.executor.http.HttpResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * post 请求类型配置
 */
public class PostMethodMethodExecutor extends BaseMethodExecutor {

    private static final Logger log = LoggerFactory.getLogger(PostMethodMethodExecutor.class);

    public PostMethodMethodExecutor(HttpExecutor httpExecutor) {
        super(httpExecutor);
    }

    @Override
    public boolean support(MethodConfig methodConfig) {
        HttpMethodEnum httpMethod = methodConfig.getHttpMethod();
        return HttpMethodEnum.POST.equals(httpMethod);
    }

    @Override
    public HttpResult doExecute(HttpInvocation httpInvocation) throws IOException {
        // 参数化配置
        HttpBodyTypeEnum httpBodyType = httpInvocation.getHttpBodyType();

        // The equals checks are written with the constant first, so a null body type matches no
        // branch and falls through to the exception at the end.
        if (HttpBodyTypeEnum.JSON.equals(httpBodyType)) {
            return httpExecutor.postJson(
                    httpInvocation.getTargetUrl(),
                    httpInvocation.getTimeout(),
                    (String) httpInvocation.getBody(),
                    httpInvocation.getHeader());
        }

        // The body must be a String here, as for JSON; only the HttpExecutor call differs.
        if (HttpBodyTypeEnum.STRING.equals(httpBodyType)) {
            return httpExecutor.postString(
                    httpInvocation.getTargetUrl(),
                    httpInvocation.getTimeout(),
                    (String) httpInvocation.getBody(),
                    httpInvocation.getHeader());
        }

        if (HttpBodyTypeEnum.FILE.equals(httpBodyType)) {
            // A FILE body that is not a SimpleFileParams throws ClassCastException before any
            // request is made.
            SimpleBodyConfig.SimpleFileParams fileParams = (SimpleBodyConfig.SimpleFileParams) httpInvocation.getBody();
            return httpExecutor.postFile(
                    httpInvocation.getTargetUrl(),
                    httpInvocation.getTimeout(),
                    fileParams.getParamName(),
                    fileParams.getFile(),
                    httpInvocation.getHeader());
        }

        if (HttpBodyTypeEnum.FORM.equals(httpBodyType)) {
            // The body is cast to a raw Map and handed on unchanged as the form fields.
            return httpExecutor.postForm(
                    httpInvocation.getTargetUrl(),
                    httpInvocation.getTimeout(),
                    (Map) httpInvocation.getBody(),
                    httpInvocation.getHeader());
        }

        if (HttpBodyTypeEnum.BYTE.equals(httpBodyType)) {
            // A BYTE body carries both the parameter name and the bytes in one SimpleBytesParams.
            SimpleBodyConfig.SimpleBytesParams bytesParams = (SimpleBodyConfig.SimpleBytesParams) httpInvocation.getBody();
            return httpExecutor.postBytes(
                    httpInvocation.getTargetUrl(),
                    httpInvocation.getTimeout(),
                    bytesParams.getParamName(),
                    bytesParams.getBytes(),
                    httpInvocation.getHeader());
        }

        // An unmatched body type throws ExecuteException; because the base loop stops on any
        // exception, the remaining urls are not tried.
        throw new ExecuteException("消息体类型错误");
    }

}
