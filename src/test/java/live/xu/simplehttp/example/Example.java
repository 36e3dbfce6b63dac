/*
 * Runs a self-contained demo in which a local mock HTTP server answers requests from a client
 * built for the annotated interface. The dispatcher computes each reply from the request itself. A
 * GET gets a greeting made from the X-Greeting header and the path tail. Any other method gets the
 * sum of the a and b fields of its JSON body. Closing the context and shutting down the server sit
 * in finally, so both run even if a call throws.
 */
package live.xu.simplehttp.example;

import java.net.InetAddress;

import com.alibaba.fastjson.JSONObject;

import live.xu.simplehttp.core.SimpleHttpContext;
import live.xu.simplehttp.core.annotation.SimpleBody;
import live.xu.simplehttp.core.annotation.SimpleGet;
import live.xu.simplehttp.core.annotation.SimpleHeader;
import live.xu.simplehttp.core.annotation.SimpleHttpClient;
import live.xu.simplehttp.core.annotation.SimplePathVariable;
import live.xu.simplehttp.core.annotation.SimplePost;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * 示例：一个按服务名调用的接口，GET带路径变量和请求头，POST带json请求体
 */
public class Example {

    @SimpleHttpClient(serviceName = "greeting-service")
    public interface GreetingClient {

        @SimpleGet("/greetings/{name}")
        Greeting greet(@SimplePathVariable("name") String name, @SimpleHeader("X-Greeting") String greeting);

        @SimplePost("/sums")
        Sum add(@SimpleBody Numbers numbers);
    }

    public static class Greeting {
        public String text;

        @Override
        public String toString() {
            return "Greeting{text=" + text + "}";
        }
    }

    public static class Numbers {
        public int a;
        public int b;
    }

    public static class Sum {
        public int sum;

        @Override
        public String toString() {
            return "Sum{sum=" + sum + "}";
        }
    }

    public static void main(String[] args) throws Exception {
        MockWebServer server = new MockWebServer();
        // The server's part: each answer is computed from the request it gets.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                JSONObject answer = new JSONObject();
                if ("GET".equals(request.getMethod())) {
                    // The path is assumed to start with "/greetings/", so "/greetings/world"
                    // yields "world".
                    String name = request.getPath().substring("/greetings/".length());
                    answer.put("text", request.getHeader("X-Greeting") + ", " + name);
                } else {
                    JSONObject numbers = JSONObject.parseObject(request.getBody().readUtf8());
                    // For a body of a=2, b=3 this answers sum 5; fastjson's getIntValue gives 0
                    // for a missing key.
                    answer.put("sum", numbers.getIntValue("a") + numbers.getIntValue("b"));
                }
                return new MockResponse().setHeader("Content-Type", "application/json").setBody(answer.toJSONString());
            }
        });
        // Port 0 lets the system pick a free port, which server.url then reports.
        server.start(InetAddress.getLoopbackAddress(), 0);

        SimpleHttpContext context = new SimpleHttpContext();
        try {
            // The service name is mapped to the server's base URL before the client is obtained
            // and called.
            context.getServiceResolver().add("greeting-service", server.url("/").toString());
            GreetingClient client = context.get(GreetingClient.class);

            // The dispatcher turns header "Hello" and name "world" into the text "Hello, world".
            System.out.println(client.greet("world", "Hello"));

            Numbers numbers = new Numbers();
            numbers.a = 2;
            numbers.b = 3;
            System.out.println(client.add(numbers));
        } finally {
            context.close();
            server.shutdown();
        }
    }
}
