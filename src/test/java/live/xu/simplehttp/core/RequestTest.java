/*
 * Tests how interface methods become HTTP requests against the shared mock server. It covers path
 * variables, query parameters taken from an object's annotated fields, fixed and parameter
 * headers, JSON, string, multipart form, file and byte bodies, and each HTTP verb. Each test
 * queues responses, calls the client, then reads back what the server received, in order.
 */
package live.xu.simplehttp.core;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import live.xu.simplehttp.core.annotation.SimpleBody;
import live.xu.simplehttp.core.annotation.SimpleBodyField;
import live.xu.simplehttp.core.annotation.SimpleDelete;
import live.xu.simplehttp.core.annotation.SimpleGet;
import live.xu.simplehttp.core.annotation.SimpleHeader;
import live.xu.simplehttp.core.annotation.SimpleHttpClient;
import live.xu.simplehttp.core.annotation.SimplePatch;
import live.xu.simplehttp.core.annotation.SimplePathVariable;
import live.xu.simplehttp.core.annotation.SimplePost;
import live.xu.simplehttp.core.annotation.SimplePut;
import live.xu.simplehttp.core.config.HttpBodyTypeEnum;

import com.alibaba.fastjson.JSONObject;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 请求构建：路径变量、查询参数、请求头、各类请求体和各个请求方法
 */
public class RequestTest extends HttpTestSupport {

    /**
     * TemporaryFolder makes a fresh directory for each test and deletes it afterwards; the upload
     * test writes its file there.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @SimpleHttpClient(serviceName = SERVICE)
    public interface RequestClient {

        /**
         * status has no annotation yet still fills {status}. Query's annotated page field becomes
         * page=2 in the query string, since the path has no {page}.
         */
        @SimpleGet("/users/{id}/orders/{status}")
        Order find(@SimplePathVariable("id") long userId, String status, Query query);

        /**
         * As the header test asserts, each entry is split at its first '=' or ':', so C gets "c=1"
         * and D gets "d=1".
         */
        @SimpleGet(value = "/headers", headers = {"A=1", "B:2", "C:c=1", "D=d=1"})
        String headers(@SimpleHeader("X-Token") String token, @SimpleHeader Map<String, String> more);

        @SimplePost("/orders")
        String create(@SimpleBody Order order, @SimpleBodyField("note") String note);

        /**
         * The Content-Type parameter sets the header for the string body, and its GBK charset
         * decides the bytes, which the test reads back with GBK.
         */
        @SimplePut("/notes")
        String putNote(@SimpleBody(bodyType = HttpBodyTypeEnum.STRING) String note,
                       @SimpleHeader("Content-Type") String contentType);

        @SimplePatch("/forms")
        String patchForm(@SimpleBody(bodyType = HttpBodyTypeEnum.FORM) Order order, @SimpleBodyField("note") String note);

        @SimplePost("/files")
        String upload(@SimpleBody(bodyType = HttpBodyTypeEnum.FILE) @SimpleBodyField("doc") File file);

        @SimplePut("/bytes")
        String putBytes(@SimpleBody(bodyType = HttpBodyTypeEnum.BYTE) byte[] bytes);

        @SimpleDelete("/orders/{id}")
        void delete(@SimplePathVariable("id") long id);
    }

    public static class Query {
        @SimplePathVariable("page")
        private int page = 2;
    }

    public static class Order {
        public String item;
        /**
         * The JSON test expects both count and qty, so the annotation adds a renamed key rather
         * than replacing the field's own name.
         */
        @SimpleBodyField("qty")
        public int count;
    }

    private final RequestClient client = context.get(RequestClient.class);

    private static Order order() {
        Order order = new Order();
        order.item = "book";
        order.count = 3;
        return order;
    }

    @Test
    public void getFillsPathVariablesAndQueryAndConvertsJson() throws Exception {
        server.enqueue(json("{\"item\":\"pen\",\"count\":7}"));

        Order order = client.find(5, "open", new Query());

        // 5 fills {id} and "open" fills {status}; page=2 comes from Query's field default, not
        // from any argument.
        assertEquals("/users/5/orders/open?page=2", server.takeRequest().getPath());
        assertEquals("pen", order.item);
        assertEquals(7, order.count);
    }

    @Test
    public void fixedAndParameterHeadersReachTheServer() throws Exception {
        server.enqueue(text("ok"));
        Map<String, String> more = new HashMap<>();
        more.put("X-More", "m");

        client.headers("t", more);

        RecordedRequest request = server.takeRequest();
        assertEquals("1", request.getHeader("A"));
        assertEquals("2", request.getHeader("B"));
        assertEquals("c=1", request.getHeader("C"));
        assertEquals("d=1", request.getHeader("D"));
        assertEquals("t", request.getHeader("X-Token"));
        assertEquals("m", request.getHeader("X-More"));
    }

    @Test
    public void jsonBodyMergesObjectFieldsAndBodyFieldParameters() throws Exception {
        server.enqueue(text("ok"));

        client.create(order(), "gift");

        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
        JSONObject body = JSONObject.parseObject(request.getBody().readUtf8());
        assertEquals("book", body.getString("item"));
        assertEquals(3, body.getIntValue("count"));
        assertEquals(3, body.getIntValue("qty"));
        assertEquals("gift", body.getString("note"));
    }

    @Test
    public void stringFormFileAndByteBodies() throws Exception {
        // Four responses are queued for the four calls below, whose requests takeRequest then
        // returns in call order.
        for (int i = 0; i < 4; i++) {
            server.enqueue(text("ok"));
        }
        File file = folder.newFile("a.txt");
        Files.write(file.toPath(), "file-content".getBytes(StandardCharsets.UTF_8));

        client.putNote("你好", "text/plain; charset=GBK");
        client.patchForm(order(), "礼物");
        client.upload(file);
        client.putBytes("byte-content".getBytes(StandardCharsets.UTF_8));

        RecordedRequest string = server.takeRequest();
        assertEquals("PUT", string.getMethod());
        assertEquals("text/plain; charset=GBK", string.getHeader("Content-Type"));
        // The Chinese text reads back only through GBK, which shows the body was encoded with the
        // charset named in the header parameter.
        assertEquals("你好", string.getBody().readString(Charset.forName("GBK")));

        RecordedRequest form = server.takeRequest();
        assertEquals("PATCH", form.getMethod());
        String formBody = form.getBody().readUtf8();
        // The form body is multipart: each field is a part whose value follows a blank line, so
        // the renamed qty and the note are matched as raw part text.
        assertTrue(formBody, formBody.contains("name=\"qty\"\r\n\r\n3\r\n"));
        assertTrue(formBody, formBody.contains("name=\"note\"\r\n\r\n礼物\r\n"));

        RecordedRequest upload = server.takeRequest();
        assertEquals("POST", upload.getMethod());
        String uploadBody = upload.getBody().readUtf8();
        assertTrue(uploadBody, uploadBody.contains("name=\"doc\"; filename=\"a.txt\""));
        assertTrue(uploadBody, uploadBody.contains("file-content"));

        RecordedRequest bytes = server.takeRequest();
        assertEquals("PUT", bytes.getMethod());
        String bytesBody = bytes.getBody().readUtf8();
        // Even a BYTE body goes out as a multipart part, named after the parameter.
        assertTrue(bytesBody, bytesBody.contains("name=\"bytes\""));
        assertTrue(bytesBody, bytesBody.contains("byte-content"));
    }

    @Test
    public void voidDeleteAnsweredNoContentReturns() throws Exception {
        // 204 carries no body, so the void method has to return without converting any content.
        server.enqueue(new MockResponse().setResponseCode(204));

        client.delete(9);

        RecordedRequest request = server.takeRequest();
        assertEquals("DELETE", request.getMethod());
        assertEquals("/orders/9", request.getPath());
    }
}
