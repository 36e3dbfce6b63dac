/*
 * Runs one configured method call from start to finish. createInvocation builds an Invocation and
 * applies the URL-rewrite, header and body parsers in that order. execute then picks a matching
 * method executor, sends the request, arms an optional timeout, and maps the HTTP result through
 * the result converters. A single delay-queue timer is shared by all calls and is released by
 * close.
 */
package live.xu.simplehttp.core.executor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import live.xu.simplehttp.core.config.MethodConfig;
import live.xu.simplehttp.core.convert.ResultObjectConverts;
import live.xu.simplehttp.core.executor.http.HttpExecutor;
import live.xu.simplehttp.core.executor.http.HttpResult;
import live.xu.simplehttp.core.executor.method.DeleteMethodMethodExecutor;
import live.xu.simplehttp.core.executor.method.GetMethodMethodExecutor;
import live.xu.simplehttp.core.executor.method.PatchMethodMethodExecutor;
import live.xu.simplehttp.core.executor.method.PostMethodMethodExecutor;
import live.xu.simplehttp.core.executor.method.PutMethodMethodExecutor;
import live.xu.simplehttp.core.executor.parser.BodyExecuteParser;
import live.xu.simplehttp.core.executor.parser.HeaderExecuteParser;
import live.xu.simplehttp.core.executor.parser.RewriteUrlExecuteParser;
import live.xu.simplehttp.core.utils.timer.Timer;
import live.xu.simplehttp.core.utils.timer.delayqueue.DelayQueueTimer;
import live.xu.simplehttp.core.utils.timer.delayqueue.DelayTimeTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 方法执行器
 */
public class MethodExecutors {
    private static final Logger log = LoggerFactory.getLogger(MethodExecutors.class);
    /**
     * One timer per instance, shared by every call's timeout task.
     */
    private final Timer timer = new DelayQueueTimer();

    private final List<ExecuteParser> executeParsers;
    private final List<MethodExecutor> methodExecutors;

    private final ResultObjectConverts resultObjectConverts;

    public MethodExecutors(
            HttpExecutor httpExecutor,
            ResultObjectConverts resultObjectConverts
    ) {
        // List order is significant: it decides which parser runs first and which executor wins
        // when more than one supports a config.
        this.executeParsers = new ArrayList<>();
        this.methodExecutors = new ArrayList<>();

        executeParsers.add(new RewriteUrlExecuteParser());
        executeParsers.add(new HeaderExecuteParser());
        executeParsers.add(new BodyExecuteParser());

        methodExecutors.add(new GetMethodMethodExecutor(httpExecutor));
        methodExecutors.add(new PostMethodMethodExecutor(httpExecutor));
        methodExecutors.add(new DeleteMethodMethodExecutor(httpExecutor));
        methodExecutors.add(new PutMethodMethodExecutor(httpExecutor));
        methodExecutors.add(new PatchMethodMethodExecutor(httpExecutor));

        this.resultObjectConverts = resultObjectConverts;
    }

    public Invocation createInvocation(MethodConfig methodConfig, Method method, Object[] args) {
        Invocation invocation = new Invocation(
                methodConfig,
                method,
                args
        );
        for (ExecuteParser executeParser : executeParsers) {
            executeParser.parse(invocation);
        }
        return invocation;
    }

    public CompletableFuture<Object> execute(Invocation invocation) {
        MethodExecutor selectMethodExecutor = null;
        // The first executor whose support accepts the config is used, and later matches are never
        // consulted.
        for (MethodExecutor methodExecutor : methodExecutors) {
            if (methodExecutor.support(invocation.getMethodConfig())) {
                selectMethodExecutor = methodExecutor;
                break;
            }
        }
        // When nothing matches, the call fails synchronously with UnsupportedOperationException
        // instead of through the returned future.
        if (selectMethodExecutor == null) {
            throw new UnsupportedOperationException("不支持该方法调用 " + invocation.getMethodConfig().getHttpMethod());
        }
        CompletableFuture<HttpResult> completableFuture = selectMethodExecutor.execute(invocation);

        // The timeout is armed on the same future that the conversion below is chained to, so a
        // cancellation by the timer reaches the caller as an exceptional completion of the
        // returned future.
        addTimeoutTask(completableFuture, invocation);

        // Conversion runs when the request completes, and a converter that throws, such as the
        // status-error one, completes the returned future exceptionally.
        return completableFuture.thenApply(httpResult -> resultObjectConverts.convert(httpResult,invocation));
    }

    /**
     * 添加超时任务
     *
     * @param completableFuture completableFuture
     * @param invocation        invocation
     */
    private void addTimeoutTask(CompletableFuture<HttpResult> completableFuture, Invocation invocation) {
        // When the timeout is zero or negative, no timer task is registered at all.
        long timeout = invocation.getMethodConfig().getTimeout();
        if (timeout > 0) {
            DelayTimeTask timeTask = new DelayTimeTask(timeout) {
                @Override
                public void run() {
                    // isDone is already true after exceptional or cancelled completion, so only a
                    // still-pending future gets cancelled.
                    if (completableFuture.isDone() || completableFuture.isCompletedExceptionally() || completableFuture.isCancelled()) {
                        // 正常执行
                        return;
                    }
                    // For a CompletableFuture the interrupt flag has no effect; cancel only
                    // completes the future with a CancellationException.
                    completableFuture.cancel(true);
                }
            };
            timer.submit(timeTask);
            // Once the future settles by any path, including the timer's own cancel, the task is
            // removed from the timer, and a failed removal is only logged.
            completableFuture.whenComplete((httpResult, throwable) -> {
                try {
                    timer.remove(timeTask);
                } catch (Exception e) {
                    log.error("删除定时任务异常 {}", timeTask);
                }
            });
        }
    }

    public void close() {
        // Stops the timer shared by every timeout task of this instance.
        timer.stop();
    }
}
