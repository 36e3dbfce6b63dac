/*
 * Deserializes a JSON response body into the method's declared return type with fastjson, and
 * applies only when the content type mentions application/json.
 */
package live.xu.simplehttp.core.convert.impl;

import com.alibaba.fastjson.JSONObject;

import live.xu.simplehttp.core.convert.ResultObjectConvert;
import live.xu.simplehttp.core.exception.ExecuteException;
import live.xu.simplehttp.core.executor.Invocation;
import live.xu.simplehttp.core.executor.http.HttpResult;

/**
 * 结果转换 - json
 */
public class ResultJson2ObjectConvert implements ResultObjectConvert {
    @Override
    public boolean support(HttpResult httpResult, Invocation invocation) {
        if (httpResult.getContentType() == null) {
            return false;
        }
        // This is a substring match, so a header such as application/json; charset=UTF-8 also
        // qualifies.
        return httpResult.getContentType().contains("application/json");
    }

    @Override
    public Object convert(HttpResult httpResult, Invocation invocation) {
        String content = httpResult.getContent();
        Class<?> returnType = invocation.getMethodConfig().getReturnType();
        // A missing return type, or a body that is null or only whitespace, yields null without
        // attempting a parse.
        if (returnType == null) {
            return null;
        }
        if (content == null || content.trim().isEmpty()) {
            return null;
        }
        try {
            return JSONObject.parseObject(content, returnType);
        } catch (Exception e) {
            // Any parse failure is rethrown as ExecuteException naming the target type, with the
            // original cause attached.
            throw new ExecuteException("创建对象异常 " + returnType, e);
        }
    }
}
