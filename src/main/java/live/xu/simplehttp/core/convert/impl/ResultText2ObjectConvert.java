/*
 * Builds the return value from a textual response body and applies when the content type contains
 * "text", such as text/plain or text/html.
 */
package live.xu.simplehttp.core.convert.impl;

import java.lang.reflect.Constructor;

import live.xu.simplehttp.core.convert.ResultObjectConvert;
import live.xu.simplehttp.core.exception.ExecuteException;
import live.xu.simplehttp.core.executor.Invocation;
import live.xu.simplehttp.core.executor.http.HttpResult;

/**
 * 结果转换 - 文本转对象
 */
public class ResultText2ObjectConvert implements ResultObjectConvert {
    @Override
    public boolean support(HttpResult httpResult, Invocation invocation) {
        if (httpResult.getContentType() == null) {
            return false;
        }
        return httpResult.getContentType().contains("text");
    }

    @Override
    public Object convert(HttpResult httpResult, Invocation invocation) {
        String content = httpResult.getContent();
        Class<?> returnType = invocation.getMethodConfig().getReturnType();
        // A String target gets the body directly; any other type needs a public constructor taking
        // one String, for example a body of "42" with Integer yields 42.
        if (String.class.equals(returnType)) {
            return content;
        }

        try {
            Constructor<?> constructor = returnType.getConstructor(String.class);
            return constructor.newInstance(content);
        } catch (Exception e) {
            // A missing String constructor, or one that throws, surfaces as ExecuteException with
            // the cause attached.
            throw new ExecuteException("错误的返回值类型 resultType" + returnType, e);
        }
    }
}
