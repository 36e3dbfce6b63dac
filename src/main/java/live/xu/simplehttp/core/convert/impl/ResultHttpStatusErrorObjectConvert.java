/*
 * Turns any response whose status is not successful into an HttpStatusErrorException that carries
 * the status code and body, so the call fails instead of yielding a value.
 */
package live.xu.simplehttp.core.convert.impl;

import live.xu.simplehttp.core.convert.ResultObjectConvert;
import live.xu.simplehttp.core.exception.HttpStatusErrorException;
import live.xu.simplehttp.core.executor.Invocation;
import live.xu.simplehttp.core.executor.http.HttpResult;

/**
 * 结果转换 - http 状态码失败
 */
public class ResultHttpStatusErrorObjectConvert implements ResultObjectConvert {
    @Override
    public boolean support(HttpResult httpResult, Invocation invocation) {
        // Applies whenever success() reports false, whatever the content type or declared return
        // type.
        return !httpResult.success();
    }

    @Override
    public Object convert(HttpResult httpResult, Invocation invocation) {
        int statusCode = httpResult.getStatusCode();
        String content = httpResult.getContent();
        throw new HttpStatusErrorException(statusCode, content);
    }
}
