/*
 * JUnit base class that gives each test class one loopback MockWebServer on a free port and one
 * SimpleHttpContext whose resolver maps SERVICE to that server. Both are created before the first
 * test of the class and closed after the last, so every test in the class shares them.
 */
package live.xu.simplehttp.core;

import java.io.IOException;
import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * 测试基类：每个测试类一个本机 MockWebServer 和一个上下文，服务名 test-service 指向该服务器
 */
public abstract class HttpTestSupport {

    protected static final String SERVICE = "test-service";

    protected static MockWebServer server;
    protected static SimpleHttpContext context;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new MockWebServer();
        // Port 0 lets the system pick a free port, which origin reads back after start.
        server.start(InetAddress.getLoopbackAddress(), 0);
        context = new SimpleHttpContext();
        context.getServiceResolver().add(SERVICE, origin(server));
    }

    @AfterClass
    public static void stopServer() throws IOException {
        context.close();
        server.shutdown();
    }

    protected static String origin(MockWebServer mockWebServer) {
        return "http://127.0.0.1:" + mockWebServer.getPort();
    }

    protected static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    protected static MockResponse text(String body) {
        return new MockResponse().setHeader("Content-Type", "text/plain").setBody(body);
    }

    /**
     * 在异常链中查找指定类型的异常
     */
    protected static <T extends Throwable> T causeOf(Throwable t, Class<T> type) {
        // The search starts at t itself, so a matching outer exception is returned as well as any
        // nested cause.
        for (Throwable c = t; c != null; c = c.getCause()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
        }
        // The failure keeps t as its cause, so the test report shows the full chain that was
        // searched.
        throw new AssertionError("no " + type.getSimpleName() + " in " + t, t);
    }
}
