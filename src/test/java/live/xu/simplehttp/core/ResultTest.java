/*
 * Tests how responses become return values. It covers raw strings, numbers parsed from text, a
 * converter named on a method, and a converter added to the context. It also covers per-method
 * status-code overrides, and CompletableFuture returns that complete with the converted object or
 * fail once the method's timeout passes.
 */
package live.xu.simplehttp.core;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import live.xu.simplehttp.core.annotation.SimpleGet;
import live.xu.simplehttp.core.annotation.SimpleHttpClient;
import live.xu.simplehttp.core.annotation.SimpleResultHandler;
import live.xu.simplehttp.core.annotation.SimpleStatusCode;
import live.xu.simplehttp.core.convert.ResultObjectConvert;
import live.xu.simplehttp.core.exception.HttpStatusErrorException;
import live.xu.simplehttp.core.executor.Invocation;
import live.xu.simplehttp.core.executor.http.HttpResult;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * 结果转换、状态码规则和异步调用
 */
public class ResultTest extends HttpTestSupport {

    @SimpleHttpClient(serviceName = SERVICE)
    public interface ResultClient {

        @SimpleGet("/raw")
        String raw();

        @SimpleGet("/number")
        Integer number();

        /**
         * UpperConvert is named on this method only, so the other methods keep the built-in
         * conversion.
         */
        @SimpleGet("/upper")
        @SimpleResultHandler(convertClass = UpperConvert.class)
        String upper();

        @SimpleGet("/reversed")
        StringBuilder reversed();

        /**
         * 404 is listed as a success, so the body "gone" is returned instead of raising a status
         * error.
         */
        @SimpleGet("/missing")
        @SimpleStatusCode(successStatusCode = 404)
        String missingAllowed();

        /**
         * 200 is listed as an error, and in HttpResult.success the error set is checked before the
         * 2xx default, so this call fails.
         */
        @SimpleGet("/refused")
        @SimpleStatusCode(errorStatusCode = 200)
        String okRefused();

        @SimpleGet("/item")
        CompletableFuture<Item> item();

        /**
         * The throttled response in the test takes about 10 × 100 ms to arrive, which the test
         * expects to exceed this timeout.
         */
        @SimpleGet(value = "/slow", timeout = 300)
        CompletableFuture<String> slow();
    }

    public static class Item {
        public String name;
    }

    public static class UpperConvert implements ResultObjectConvert {
        @Override
        public boolean support(HttpResult result, Invocation invocation) {
            // It always claims support, so any method that names it gets the upper-cased content.
            return true;
        }

        @Override
        public Object convert(HttpResult result, Invocation invocation) {
            return result.getContent().toUpperCase();
        }
    }

    private final ResultClient client = context.get(ResultClient.class);

    @Test
    public void builtInAndCustomConverters() {
        // The responses are queued in call order: raw, number, upper, reversed.
        server.enqueue(json("{\"a\":1}"));
        server.enqueue(text("42"));
        server.enqueue(text("abc"));
        server.enqueue(text("abc"));
        // Supports only StringBuilder, which the text converter could otherwise build too.
        context.addResultObjectConvert(new ResultObjectConvert() {
            @Override
            public boolean support(HttpResult result, Invocation invocation) {
                return StringBuilder.class.equals(invocation.getMethodConfig().getReturnType());
            }

            @Override
            public Object convert(HttpResult result, Invocation invocation) {
                // reverse works in place on the new builder and returns it, so "abc" becomes
                // "cba".
                return new StringBuilder(result.getContent()).reverse();
            }
        });

        assertEquals("{\"a\":1}", client.raw());
        assertEquals(Integer.valueOf(42), client.number());
        assertEquals("ABC", client.upper());
        assertEquals("cba", client.reversed().toString());
    }

    @Test
    public void statusCodeRules() {
        server.enqueue(text("gone").setResponseCode(404));
        server.enqueue(text("gone").setResponseCode(404));
        server.enqueue(text("fine"));

        try {
            client.raw();
            fail("a 404 must fail the call");
        } catch (RuntimeException e) {
            // causeOf accepts the exception itself or any of its causes, so the check holds
            // whether or not the status error is wrapped.
            HttpStatusErrorException error = causeOf(e, HttpStatusErrorException.class);
            assertEquals(404, error.getStatusCode());
            assertEquals("gone", error.getContent());
        }
        assertEquals("gone", client.missingAllowed());
        try {
            client.okRefused();
            fail("a 200 listed as error must fail the call");
        } catch (RuntimeException e) {
            assertEquals(200, causeOf(e, HttpStatusErrorException.class).getStatusCode());
        }
    }

    @Test
    public void asyncCompletesWithConvertedObjectOrIsCancelledAfterTimeout() throws Exception {
        server.enqueue(json("{\"name\":\"cup\"}"));
        // Each byte comes within the socket timeout, the whole body only after the method's timeout.
        server.enqueue(text("0123456789").throttleBody(1, 100, TimeUnit.MILLISECONDS));

        // Waiting at most 5 seconds makes a hung call fail the test instead of blocking it.
        assertEquals("cup", client.item().get(5, TimeUnit.SECONDS).name);
        try {
            client.slow().get(5, TimeUnit.SECONDS);
            fail("the call must time out");
        } catch (ExecutionException e) {
            // The timed-out future fails with a CancellationException somewhere in its cause
            // chain, and causeOf fails the test if none is there.
            causeOf(e, CancellationException.class);
        }
    }
}
