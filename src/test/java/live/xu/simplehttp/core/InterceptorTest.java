/*
 * Tests interceptors around HTTP execution. The default context logs each request and its result
 * to System.err, and the global log flag turns this off. Interceptors passed to the constructor
 * and ones added later both see the URL before the request and the result after it. An interceptor
 * whose pre returns false keeps the request from reaching the server.
 */
package live.xu.simplehttp.core;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import live.xu.simplehttp.core.annotation.SimpleGet;
import live.xu.simplehttp.core.annotation.SimpleHttpClient;
import live.xu.simplehttp.core.config.SimpleHttpGlobalConfig;
import live.xu.simplehttp.core.exception.ExecuteException;
import live.xu.simplehttp.core.executor.http.HttpResult;
import live.xu.simplehttp.core.executor.http.httpclient.HttpClientExecutor;
import live.xu.simplehttp.core.interceptor.HttpExecutorInterceptor;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 拦截器：ServiceLoader 加载的日志拦截器、构造传入和后加的拦截器、拦截请求
 */
public class InterceptorTest extends HttpTestSupport {

    @SimpleHttpClient(serviceName = SERVICE)
    public interface LoggedClient {
        @SimpleGet("/logged")
        String logged();
    }

    @SimpleHttpClient(serviceName = SERVICE)
    public interface WatchedClient {
        @SimpleGet("/watched")
        String watched();
    }

    @SimpleHttpClient(serviceName = SERVICE)
    public interface BlockedClient {
        @SimpleGet("/blocked")
        String blocked();
    }

    /**
     * 记录 pre 和 after 的拦截器，pre 返回构造时给定的值
     */
    static class Recorder implements HttpExecutorInterceptor {
        /**
         * One entry is recorded per callback, in call order. The tests compare the whole list, so
         * an extra or missing callback fails them.
         */
        final List<String> events = new ArrayList<>();
        private final boolean proceed;

        Recorder(boolean proceed) {
            this.proceed = proceed;
        }

        @Override
        public boolean pre(String api, Object body, Map<String, String> header) {
            events.add("pre " + api);
            // The blocking test relies on this returning false to keep the request from being
            // sent.
            return proceed;
        }

        @Override
        public void after(String api, Object body, Map<String, String> header, HttpResult httpResult, Throwable exception) {
            events.add("after " + api + " " + httpResult.getContent());
        }
    }

    private static String logOf(Runnable call) {
        // System.err is swapped for an in-memory stream and restored in finally, so only this
        // call's output is captured, even if the call throws.
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buffer, true));
        try {
            call.run();
        } finally {
            System.setErr(err);
        }
        return buffer.toString();
    }

    @Test
    public void logInterceptorIsLoadedAndSwitchedByGlobalConfig() {
        LoggedClient client = context.get(LoggedClient.class);
        // Two responses are queued because the client is called twice, once with logging on and
        // once with it off.
        server.enqueue(text("first"));
        server.enqueue(text("second"));
        String url = origin(server) + "/logged";

        String log = logOf(client::logged);
        assertTrue(log, log.contains("发起http请求 url -> " + url));
        // The expected text includes HttpResult.toString output, which begins with the status
        // code.
        assertTrue(log, log.contains("http请求返回结果 url -> " + url + " 结果 -> HttpResult{statusCode=200"));

        // The log flag is global static state, so the finally block restores it for the other
        // tests.
        SimpleHttpGlobalConfig.config().setLog(false);
        try {
            assertFalse(logOf(client::logged).contains("http请求"));
        } finally {
            SimpleHttpGlobalConfig.config().setLog(true);
        }
    }

    @Test
    public void givenAndAddedInterceptorsSeeRequestAndResult() throws Exception {
        Recorder given = new Recorder(true);
        Recorder added = new Recorder(true);
        // given enters through the constructor and added through addHttpExecutorInterceptor. The
        // same expected list for both shows that each sees exactly one pre and one after.
        SimpleHttpContext watched = new SimpleHttpContext(new HttpClientExecutor(), Collections.singletonList(given));
        try {
            watched.addHttpExecutorInterceptor(added);
            watched.getServiceResolver().add(SERVICE, origin(server));
            server.enqueue(text("seen"));

            watched.get(WatchedClient.class).watched();

            // Draining the recorded request keeps it from being taken by a later test on the
            // shared server.
            server.takeRequest();
            String url = origin(server) + "/watched";
            List<String> expected = Arrays.asList("pre " + url, "after " + url + " seen");
            assertEquals(expected, given.events);
            assertEquals(expected, added.events);
        } finally {
            watched.close();
        }
    }

    @Test
    public void interceptorReturningFalseKeepsTheRequestFromTheServer() {
        SimpleHttpContext blocking = new SimpleHttpContext(new HttpClientExecutor(), Collections.singletonList(new Recorder(false)));
        int before = server.getRequestCount();
        try {
            blocking.getServiceResolver().add(SERVICE, origin(server));
            // A blocked call has no result, so an ExecuteException is tolerated here; only the
            // unchanged request count is asserted.
            blocking.get(BlockedClient.class).blocked();
        } catch (ExecuteException e) {
            // 被拦截的请求没有结果
        } finally {
            blocking.close();
        }
        assertEquals(before, server.getRequestCount());
    }
}
