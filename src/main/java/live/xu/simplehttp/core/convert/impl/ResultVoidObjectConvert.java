/*
 * Maps methods with no declared return type, or a void or Void return type, to a null result and
 * ignores the response entirely.
 */
package live.xu.simplehttp.core.convert.impl;

import live.xu.simplehttp.core.convert.ResultObjectConvert;
import live.xu.simplehttp.core.executor.Invocation;
import live.xu.simplehttp.core.executor.http.HttpResult;

/**
 * 结果转换 - 空对象转 null
 */
public class ResultVoidObjectConvert implements ResultObjectConvert {
    @Override
    public boolean support(HttpResult httpResult, Invocation invocation) {
        Class<?> returnType = invocation.getMethodConfig().getReturnType();
        // void.class and Void.class are distinct Class objects, so both are checked along with
        // null.
        return returnType == null || void.class.equals(returnType) || Void.class.equals(returnType);
    }

    @Override
    public Object convert(HttpResult httpResult, Invocation invocation) {
        return null;
    }
}
