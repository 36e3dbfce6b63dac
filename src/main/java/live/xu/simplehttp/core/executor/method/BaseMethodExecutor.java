/*
 * Turns one Invocation into a CompletableFuture of an HttpResult. execute copies the method
 * config, body, headers, urls, timeout and body type into one HttpInvocation, then runs
 * multiUrlInvoke on the executor chosen by getHttpExecutor. multiUrlInvoke walks the urls, setting
 * the target url on that shared HttpInvocation before each call. Each call goes through doExecute,
 * which each subclass implements for its HTTP verb, and then through wrapperHttpResult. The final
 * result is also stored back on the Invocation.
 */
package live.xu.simplehttp.core.executor.method;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import live.xu.simplehttp.core.config.MethodConfig;
import live.xu.simplehttp.core.config.MultiModeEnum;
import live.xu.simplehttp.core.config.SimpleHttpGlobalConfig;
import live.xu.simplehttp.core.exception.ExecuteException;
import live.xu.simplehttp.core.executor.Invocation;
import live.xu.simplehttp.core.executor.MethodExecutor;
import live.xu.simplehttp.core.executor.http.ExecutorFunction;
import live.xu.simplehttp.core.executor.http.HttpExecutor;
import live.xu.simplehttp.core.executor.http.HttpInvocation;
import live.xu.simplehttp.core.executor.http.HttpResult;
import live.xu.simplehttp.core.utils.NoneThreadExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Invocation 方法调用器基类
 */
public abstract class BaseMethodExecutor implements MethodExecutor {

    private static final Logger log = LoggerFactory.getLogger(BaseMethodExecutor.class);

    // http工具
    protected final HttpExecutor httpExecutor;

    public BaseMethodExecutor(HttpExecutor httpExecutor) {
        this.httpExecutor = httpExecutor;
    }

    /**
     * 提交调用执行
     *
     * @param invocation 方法调用
     * @return 异步任务
     */
    @Override
    public CompletableFuture<HttpResult> execute(Invocation invocation) {

        // 方法配置
        MethodConfig methodConfig = invocation.getMethodConfig();

        // http调用上下文
        HttpInvocation httpInvocation = new HttpInvocation();
        // All request data is copied here, before the task is submitted, so the lambda below reads
        // only this HttpInvocation and the Invocation it writes back to.
        httpInvocation.setMethodConfig(methodConfig);
        httpInvocation.setBody(invocation.getBody());
        httpInvocation.setHttpMethod(methodConfig.getHttpMethod());
        httpInvocation.setHeader(invocation.getHeaderParamsMap());
        httpInvocation.setUrls(invocation.getUrls());
        httpInvocation.setTimeout(methodConfig.getTimeout());
        httpInvocation.setHttpBodyType(invocation.getHttpBodyType());

        // http调用线程池
        Executor httpExecutorService = getHttpExecutor(methodConfig);

        // 异步提交请求
        return CompletableFuture.supplyAsync(() -> {
            try {
                // Each attempt runs doExecute and then wrapperHttpResult, so the configured status
                // codes are on the result before multiUrlInvoke calls success() on it.
                HttpResult httpResult = multiUrlInvoke(httpInvocation, singleInvocation -> {
                    return wrapperHttpResult(singleInvocation, doExecute(singleInvocation));
                });
                // Only reached when no exception escaped, so a failed call leaves the Invocation's
                // result untouched.
                invocation.setHttpResult(httpResult);
                return httpResult;
            } catch (IOException e) {
                // The supplier cannot throw IOException, so it is wrapped in the unchecked
                // ExecuteException and the returned future completes exceptionally.
                throw new ExecuteException("调用http请求异常 url " + Arrays.toString(httpInvocation.getUrls()), e);
            }
        }, httpExecutorService);
    }

    /**
     * 获取线程池
     */
    private Executor getHttpExecutor(MethodConfig methodConfig) {
        // 判断是否为异步调用
        if (methodConfig.isAsync()) {
            // Async methods share the global executor from SimpleHttpGlobalConfig; otherwise a new
            // NoneThreadExecutor is created for each call.
            SimpleHttpGlobalConfig config = SimpleHttpGlobalConfig.config();
            return config.getHttpExecutor();
        }
        // 同步调用获取非线程池
        return new NoneThreadExecutor();
    }

    /**
     * 处理一个接口包含多个url的情况
     * 由于接口可能为集群调用,单一的url失败时,需要换为下一个url进行尝试
     *
     * @return http 结果
     */
    private HttpResult multiUrlInvoke(HttpInvocation httpInvocation,
                                      ExecutorFunction<HttpInvocation, HttpResult> function) throws IOException {
        // 调用模式 是否为集群调用模式
        MultiModeEnum multiModeEnum = httpInvocation.getMethodConfig().getMultiModeEnum();

        // With an empty urls array the loop never runs and null is returned.
        String[] urls = httpInvocation.getUrls();
        HttpResult httpResult = null;
        Throwable t = null;
        for (String url : urls) {
            try {
                // doExecute reads getTargetUrl, so this must be set before apply; the same
                // HttpInvocation object is reused for every url.
                httpInvocation.setTargetUrl(url);
                httpResult = function.apply(httpInvocation);
                // In SINGLE mode the first successful result is returned, and a non-success result
                // moves on to the next url; e.g. urls [a, b] with a failing status returns b's
                // result. In any other mode every url is called and the last url's result is
                // returned.
                if (httpResult.success()) {
                    if (MultiModeEnum.SINGLE.equals(multiModeEnum)) {
                        // 单一url调用模式
                        return httpResult;
                    }
                }
            } catch (Exception e) {
                httpResult = null;
                t = e;
                log.error("http请求失败 url [{}] httpResult [{}]", url, httpResult);
            }

            // Any exception, including an ExecuteException from doExecute, ends the loop at once,
            // so with urls [a, b] an exception on a means b is never called.
            if (t != null) {
                // 当遇到异常时,直接中断循环
                break;
            }
        }
        // An IOException is rethrown as is, which execute then wraps; any other exception is
        // wrapped here with the full url list.
        if (t instanceof IOException) {
            throw (IOException) t;
        }
        if (t != null) {
            throw new ExecuteException("执行http请求异常 urls [" + Arrays.toString(urls) + "]", t);
        }
        return httpResult;
    }

    /**
     * 包装http返回结果
     */
    private HttpResult wrapperHttpResult(HttpInvocation httpInvocation, HttpResult httpResult) {
        MethodConfig methodConfig = httpInvocation.getMethodConfig();
        // Every code from the method config is added to the result, both the success codes and the
        // error codes.
        for (Integer statusCode : methodConfig.getSuccessStatusCode()) {
            httpResult.addSuccessStatusCode(statusCode);
        }

        for (Integer statusCode : methodConfig.getErrorStatusCode()) {
            httpResult.addErrorStatusCode(statusCode);
        }
        return httpResult;
    }

    /**
     * 执行http请求
     *
     * @return response
     * @throws IOException http请求失败
     */
    public abstract HttpResult doExecute(HttpInvocation httpInvocation) throws IOException;
}
