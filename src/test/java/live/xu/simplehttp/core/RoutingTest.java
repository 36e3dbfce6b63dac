/*
 * Tests which domains a call reaches. A service that resolves to two servers moves on to the
 * second after a 503 in single mode, and calls both in ALL mode. A service name resolves to a
 * domain that carries a base path. Redirects keep the POST body, but keep the Authorization and
 * Cookie headers only for the same origin.
 */
package live.xu.simplehttp.core;

import java.net.InetAddress;

import live.xu.simplehttp.core.annotation.SimpleBody;
import live.xu.simplehttp.core.annotation.SimpleGet;
import live.xu.simplehttp.core.annotation.SimpleHttpClient;
import live.xu.simplehttp.core.annotation.SimplePost;
import live.xu.simplehttp.core.config.HttpBodyTypeEnum;
import live.xu.simplehttp.core.config.MultiModeEnum;
import live.xu.simplehttp.core.service.impl.MemoryServiceResolver;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * 多域名、服务名解析和重定向
 */
public class RoutingTest extends HttpTestSupport {

    @SimpleHttpClient(serviceName = "two-domains")
    public interface ClusterClient {

        @SimpleGet("/single")
        String single();

        @SimpleGet(value = "/all", multiMode = MultiModeEnum.ALL)
        String all();
    }

    @SimpleHttpClient(serviceName = "named-service")
    public interface NamedClient {

        @SimpleGet("/named")
        String named();
    }

    @SimpleHttpClient(serviceName = SERVICE)
    public interface RedirectClient {

        @SimplePost(value = "/start", headers = {"Authorization:Bearer t", "Cookie:sid"})
        String start(@SimpleBody(bodyType = HttpBodyTypeEnum.STRING) String body);
    }

    @Test
    public void singleModeMovesOnAfterFailureAndAllModeCallsEveryUrl() throws Exception {
        MockWebServer second = new MockWebServer();
        second.start(InetAddress.getLoopbackAddress(), 0);
        // Overriding resolveDomain makes two-domains resolve to both servers without registering
        // the name.
        SimpleHttpContext cluster = new SimpleHttpContext(new MemoryServiceResolver() {
            @Override
            public String[] resolveDomain(String serviceName) {
                return new String[]{origin(server), origin(second)};
            }
        });
        try {
            ClusterClient client = cluster.get(ClusterClient.class);
            // The first server answers 503, so single mode moves on to the second server and
            // returns its body.
            server.enqueue(text("down").setResponseCode(503));
            second.enqueue(text("second"));
            assertEquals("second", client.single());

            server.enqueue(text("a"));
            second.enqueue(text("b"));
            // ALL mode calls both servers, and the body that comes back is the second's.
            assertEquals("b", client.all());
            // Each server saw /single and then /all. This shows single mode tried the first server
            // before moving on, and ALL mode reached both.
            assertEquals("/single", server.takeRequest().getPath());
            assertEquals("/all", server.takeRequest().getPath());
            assertEquals("/single", second.takeRequest().getPath());
            assertEquals("/all", second.takeRequest().getPath());
        } finally {
            cluster.close();
            second.shutdown();
        }
    }

    @Test
    public void serviceNameResolvesToItsDomain() throws Exception {
        context.getServiceResolver().add("named-service", origin(server) + "/base/");
        server.enqueue(text("named"));

        assertEquals("named", context.get(NamedClient.class).named());
        // The path /base/named shows the base path was kept, with one slash between it and /named
        // despite the trailing slash.
        assertEquals("/base/named", server.takeRequest().getPath());
    }

    @Test
    public void redirectKeepsCredentialsOnlyForTheSameOrigin() throws Exception {
        RedirectClient client = context.get(RedirectClient.class);
        server.enqueue(new MockResponse().setResponseCode(307).setHeader("Location", "/same"));
        server.enqueue(text("same"));
        server.enqueue(new MockResponse().setResponseCode(307)
                .setHeader("Location", "http://localhost:" + server.getPort() + "/other"));
        server.enqueue(text("other"));

        assertEquals("same", client.start("one"));
        assertEquals("other", client.start("two"));

        // This skips the request that drew the first 307; the redirected request follows it.
        server.takeRequest();
        RecordedRequest same = server.takeRequest();
        // A 307 keeps both method and body, so the follow-up is still a POST carrying "one".
        assertEquals("POST /same HTTP/1.1", same.getRequestLine());
        assertEquals("one", same.getBody().readUtf8());
        assertEquals("Bearer t", same.getHeader("Authorization"));
        assertEquals("sid", same.getHeader("Cookie"));
        server.takeRequest();
        RecordedRequest other = server.takeRequest();
        assertEquals("POST /other HTTP/1.1", other.getRequestLine());
        assertEquals("two", other.getBody().readUtf8());
        // After the cross-origin redirect the credentials are gone, while the body "two" is still
        // sent.
        assertNull(other.getHeader("Authorization"));
        assertNull(other.getHeader("Cookie"));
    }
}
