/*
 * Returns the raw response body unchanged when the configured return type is exactly String,
 * whatever the content type says.
 */
package live.xu.simplehttp.core.convert.impl;

import live.xu.simplehttp.core.convert.ResultObjectConvert;
import live.xu.simplehttp.core.executor.Invocation;
import live.xu.simplehttp.core.executor.http.HttpResult;

/**
 * 结果转换 - 返回请求内容
 */
public class ResultStringObjectConvert implements ResultObjectConvert {
    @Override
    public boolean support(HttpResult httpResult, Invocation invocation) {
        Class<?> returnType = invocation.getMethodConfig().getReturnType();
        return String.class.equals(returnType);
    }

    @Override
    public Object convert(HttpResult httpResult, Invocation invocation) {
        // The body is passed through as is, so a null body gives a null result.
        return httpResult.getContent();
    }
}
