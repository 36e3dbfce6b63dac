/*
 * Tests for how SimpleHttpContext hands out clients. A client marked mock=true answers from its
 * mockClass, and the global mock switch makes a mockClass answer as well. get rejects a class that
 * is not an interface, and a context built with its own HttpClientExecutor sends requests through
 * that executor. The shared server's request count proves that the mocked calls never reach the
 * network.
 */
package live.xu.simplehttp.core;

import java.util.Map;

import live.xu.simplehttp.core.annotation.SimpleGet;
import live.xu.simplehttp.core.annotation.SimpleHttpClient;
import live.xu.simplehttp.core.config.SimpleHttpGlobalConfig;
import live.xu.simplehttp.core.executor.http.HttpResult;
import live.xu.simplehttp.core.executor.http.httpclient.HttpClientExecutor;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * mock 实现和上下文的入口
 */
public class ContextTest extends HttpTestSupport {

    @SimpleHttpClient(serviceName = SERVICE, mock = true, mockClass = MockedClientMock.class)
    public interface MockedClient {
        @SimpleGet("/mocked")
        String mocked(String name);
    }

    public static class MockedClientMock implements MockedClient {
        @Override
        public String mocked(String name) {
            return "mock " + name;
        }
    }

    /**
     * There is no mock flag here, so GlobalClientMock is expected to answer only while the global
     * mock switch is on.
     */
    @SimpleHttpClient(serviceName = SERVICE, mockClass = GlobalClientMock.class)
    public interface GlobalClient {
        @SimpleGet("/global")
        String global();
    }

    public static class GlobalClientMock implements GlobalClient {
        @Override
        public String global() {
            return "global mock";
        }
    }

    @SimpleHttpClient(serviceName = SERVICE)
    public interface OwnExecutorClient {
        @SimpleGet("/own")
        String own();
    }

    @Test
    public void mockClassAnswersWithoutRequest() {
        // The count is taken before both mocked calls; an equal count at the end shows neither
        // call sent a request.
        int before = server.getRequestCount();

        assertEquals("mock a", context.get(MockedClient.class).mocked("a"));

        // The global config is shared static state, so the finally block turns mock off again for
        // later tests.
        SimpleHttpGlobalConfig.config().setMock(true);
        try {
            assertEquals("global mock", context.get(GlobalClient.class).global());
        } finally {
            SimpleHttpGlobalConfig.config().setMock(false);
        }
        assertEquals(before, server.getRequestCount());
    }

    @Test(expected = IllegalArgumentException.class)
    public void getRejectsAClassThatIsNotAnInterface() {
        context.get(String.class);
    }

    @Test
    public void givenHttpExecutorSendsTheRequest() {
        // Overriding get replaces the network call. The content echoes the URL, so the assertion
        // checks how the domain and the api path were joined.
        SimpleHttpContext own = new SimpleHttpContext(new HttpClientExecutor() {
            @Override
            public HttpResult get(String url, long timeout, Map<String, String> header) {
                HttpResult result = new HttpResult();
                result.setStatusCode(200);
                result.setContent("own " + url);
                return result;
            }
        });
        try {
            // A new context has its own resolver, so SERVICE must be mapped before the client is
            // used.
            own.getServiceResolver().add(SERVICE, "http://own.example");
            assertEquals("own http://own.example/own", own.get(OwnExecutorClient.class).own());
        } finally {
            own.close();
        }
    }
}
