/*
 * Sends PATCH requests for methods whose config names HttpMethodEnum.PATCH. doExecute picks one of
 * five HttpExecutor patch calls from the body type the base class copied into the HttpInvocation:
 * JSON, STRING, FILE, FORM or BYTE. Each branch casts the body to the shape that call needs, and
 * the url is the target that multiUrlInvoke set for this attempt.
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

/**
 * patch 请求类型配置
 */
public class PatchMethodMethodExecutor extends BaseMethodExecutor {

    public PatchMethodMethodExecutor(HttpExecutor httpExecutor) {
        super(httpExecutor);
    }

    @Override
    public boolean support(MethodConfig methodConfig) {
        return HttpMethodEnum.PATCH.equals(methodConfig.getHttpMethod());
    }

    @Override
    public HttpResult doExecute(HttpInvocation httpInvocation) throws IOException {
        // 参数化配置
        HttpBodyTypeEnum httpBodyType = httpInvocation.getHttpBodyType();

        // JSON and STRING both expect the body to already be a String; a body of another class
        // fails the cast with ClassCastException.
        if (HttpBodyTypeEnum.JSON.equals(httpBodyType)) {
            return httpExecutor.patchJson(
                    httpInvocation.getTargetUrl(),
                    httpInvocation.getTimeout(),
                    (String) httpInvocation.getBody(),
                    httpInvocation.getHeader());
        }

        if (HttpBodyTypeEnum.STRING.equals(httpBodyType)) {
            return httpExecutor.patchString(
                    httpInvocation.getTargetUrl(),
                    httpInvocation.getTimeout(),
                    (String) httpInvocation.getBody(),
                    httpInvocation.getHeader());
        }

        if (HttpBodyTypeEnum.FILE.equals(httpBodyType)) {
            // For FILE the body must be a SimpleFileParams, which supplies the parameter name and
            // the file.
            SimpleBodyConfig.SimpleFileParams fileParams = (SimpleBodyConfig.SimpleFileParams) httpInvocation.getBody();
            return httpExecutor.patchFile(
                    httpInvocation.getTargetUrl(),
                    httpInvocation.getTimeout(),
                    fileParams.getParamName(),
                    fileParams.getFile(),
                    httpInvocation.getHeader());
        }

        if (HttpBodyTypeEnum.FORM.equals(httpBodyType)) {
            // FORM passes the body as a raw Map, so its key and value types are not checked here.
            return httpExecutor.patchForm(
                    httpInvocation.getTargetUrl(),
                    httpInvocation.getTimeout(),
                    (Map) httpInvocation.getBody(),
                    httpInvocation.getHeader());
        }

        if (HttpBodyTypeEnum.BYTE.equals(httpBodyType)) {
            // For BYTE the body must be a SimpleBytesParams, giving the parameter name and the
            // byte content.
            SimpleBodyConfig.SimpleBytesParams bytesParams = (SimpleBodyConfig.SimpleBytesParams) httpInvocation.getBody();
            return httpExecutor.patchBytes(
                    httpInvocation.getTargetUrl(),
                    httpInvocation.getTimeout(),
                    bytesParams.getParamName(),
                    bytesParams.getBytes(),
                    httpInvocation.getHeader());
        }

        // Reached for a null body type or any value not matched above; in multiUrlInvoke this
        // exception ends the url loop and is rethrown wrapped.
        throw new ExecuteException("消息体类型错误");
    }

}
