package live.xu.simplehttp.core.interceptor;

import java.util.Map;

import live.xu.simplehttp.core.executor.http.HttpResult;

/**
 * http执行拦截器
 * 可以在http执行的前后做一些自定义操作
 *
 */
public interface HttpExecutorInterceptor {

    /**
     * 执行http时在发起请求前触发此方法
     *
     * @return 返回true则正常执行，返回false则不执行本次请求
     */
    boolean pre(String api, Object body, Map<String, String> header);

    /**
     * http请求结束后触发此方法
     *
     * @param api        发起请求的api
     * @param httpResult 返回的HttpResult结果，根据HttpResult.isSuccess判断是否成功
     * @param exception  如果发起请求时出现异常则拦截到该异常
     */
    void after(String api, Object body, Map<String, String> header, HttpResult httpResult, Throwable exception);

}
