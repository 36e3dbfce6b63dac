package live.xu.simplehttp.core.convert;

import live.xu.simplehttp.core.executor.Invocation;
import live.xu.simplehttp.core.executor.http.HttpResult;

/**
 * 请求结果转换器
 */
public interface ResultObjectConvert {
    /**
     * 是否支持当前请求的返回值类型
     *
     * @param result http返回值
     * @return true为支持，false为不支持
     */
    boolean support(HttpResult result, Invocation invocation);

    /**
     * 将返回值转换为返回值类型
     *
     * @param result 请求结果
     * @return 转换后的值
     */
    Object convert(HttpResult result, Invocation invocation);
}
