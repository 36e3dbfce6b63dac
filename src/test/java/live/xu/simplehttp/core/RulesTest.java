/*
 * Tests the checks that requests rely on. Fixed headers with no value or no separator are dropped,
 * and two @SimpleBody parameters or a BYTE body that is not a byte[] fail before any request is
 * sent. The memory resolver refuses blank names or domains, and the global connect timeout refuses
 * zero while keeping its earlier value.
 */
package live.xu.simplehttp.core;

import live.xu.simplehttp.core.annotation.SimpleBody;
import live.xu.simplehttp.core.annotation.SimpleGet;
import live.xu.simplehttp.core.annotation.SimpleHttpClient;
import live.xu.simplehttp.core.annotation.SimplePost;
import live.xu.simplehttp.core.config.HttpBodyTypeEnum;
import live.xu.simplehttp.core.config.SimpleHttpGlobalConfig;
import live.xu.simplehttp.core.exception.ExecuteException;
import live.xu.simplehttp.core.service.impl.MemoryServiceResolver;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/**
 * 请求所依赖的规则：固定请求头格式、请求体注解、服务名和全局配置的校验
 */
public class RulesTest extends HttpTestSupport {

    @SimpleHttpClient(serviceName = SERVICE)
    public interface RulesClient {

        /**
         * "a=" has an empty value and "b" has no separator, so the test expects both dropped and
         * only c sent.
         */
        @SimpleGet(value = "/headers", headers = {"a=", "b", "c=d"})
        String headers();

        @SimplePost("/two-bodies")
        String twoBodies(@SimpleBody String first, @SimpleBody String second);

        @SimplePost("/bytes")
        String bytes(@SimpleBody(bodyType = HttpBodyTypeEnum.BYTE) String notBytes);
    }

    private final RulesClient client = context.get(RulesClient.class);

    @Test
    public void malformedFixedHeadersAreDropped() throws Exception {
        server.enqueue(text("ok"));

        client.headers();

        RecordedRequest request = server.takeRequest();
        assertNull(request.getHeader("a"));
        assertNull(request.getHeader("b"));
        assertEquals("d", request.getHeader("c"));
    }

    @Test
    public void bodyRulesFailTheCallBeforeAnyRequest() {
        // The count is taken before both calls; an equal count afterwards shows the checks run
        // before anything is sent.
        int before = server.getRequestCount();
        try {
            // A second @SimpleBody raises IllegalArgumentException, while the BYTE type mismatch
            // below raises ExecuteException.
            client.twoBodies("a", "b");
            fail("a second @SimpleBody must be rejected");
        } catch (IllegalArgumentException expected) {
            // 预期异常
        }
        try {
            client.bytes("not bytes");
            fail("a BYTE body must be a byte[]");
        } catch (ExecuteException expected) {
            // 预期异常
        }
        assertEquals(before, server.getRequestCount());
    }

    @Test
    public void serviceResolverRejectsBlankNameOrDomain() {
        MemoryServiceResolver resolver = new MemoryServiceResolver();
        // A whitespace-only name and an empty domain must each be rejected.
        for (String[] entry : new String[][]{{" ", "http://a"}, {"a", ""}}) {
            try {
                resolver.add(entry[0], entry[1]);
                fail("blank entry accepted " + entry[0] + "," + entry[1]);
            } catch (IllegalArgumentException expected) {
                // 预期异常
            }
        }
    }

    @Test
    public void connectTimeoutMustBePositive() {
        int connectTimeout = SimpleHttpGlobalConfig.config().getConnectTimeout();
        try {
            // Zero is the boundary the test checks; only a positive timeout is accepted.
            SimpleHttpGlobalConfig.config().setConnectTimeout(0);
            fail("a connect timeout of 0 must be rejected");
        } catch (IllegalArgumentException expected) {
            // The rejected value leaves the earlier timeout in place, so the shared config needs
            // no restore.
            assertEquals(connectTimeout, SimpleHttpGlobalConfig.config().getConnectTimeout());
        }
    }
}
