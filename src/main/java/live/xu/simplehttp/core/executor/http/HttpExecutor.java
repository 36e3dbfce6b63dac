/*
 * Defines the contract for sending one HTTP request and getting back its HttpResult, with one
 * method per verb and body encoding. GET and DELETE take only a URL, timeout and header map. POST,
 * PUT and PATCH each come in JSON, plain-string, file, form-map and byte-array variants, and the
 * file and byte variants also name the parameter the content is sent under. Every request method
 * may throw IOException. RedirectHttpExecutor and WrapperHttpExecutor both implement it by
 * wrapping another HttpExecutor and forwarding each call, so implementations can be stacked.
 */
package live.xu.simplehttp.core.executor.http;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public interface HttpExecutor {

    /**
     * Both wrapping executors forward close straight to their delegate, so closing the outermost
     * one closes the whole stack.
     */
    void close();

    /**
     * These are body-less requests, and the interceptor wrapper hands a null body to its
     * interceptors for both this method and delete.
     */
    HttpResult get(String url,
                   long timeout,
                   Map<String, String> header) throws IOException;

    HttpResult postJson(String url,
                        long timeout,
                        String jsonBody,
                        Map<String, String> header) throws IOException;

    HttpResult postString(String url,
                          long timeout,
                          String strBody,
                          Map<String, String> header) throws IOException;

    /**
     * paramName labels the uploaded file, and the byte-array variants use the same pairing of name
     * and content.
     */
    HttpResult postFile(String url,
                        long timeout,
                        String paramName,
                        File file,
                        Map<String, String> header) throws IOException;

    /**
     * Form values are typed Object, so the map can hold non-string entries.
     */
    HttpResult postForm(String url,
                        long timeout,
                        Map<String, Object> formData,
                        Map<String, String> header) throws IOException;

    HttpResult postBytes(String url,
                         long timeout,
                         String paramName,
                         byte[] bytes,
                         Map<String, String> header) throws IOException;

    HttpResult delete(String url,
                      long timeout,
                      Map<String, String> header) throws IOException;

    HttpResult putJson(String url,
                       long timeout,
                       String jsonBody, Map<String, String> header) throws IOException;

    HttpResult putString(String url,
                         long timeout,
                         String strBody,
                         Map<String, String> header) throws IOException;

    HttpResult putFile(String url,
                       long timeout,
                       String paramName,
                       File file,
                       Map<String, String> header) throws IOException;

    HttpResult putForm(String url,
                       long timeout,
                       Map<String, Object> formData,
                       Map<String, String> header) throws IOException;

    HttpResult putBytes(String url,
                        long timeout,
                        String paramName,
                        byte[] bytes, Map<String, String> header) throws IOException;

    HttpResult patchJson(String url,
                         long timeout,
                         String jsonBody,
                         Map<String, String> header) throws IOException;

    HttpResult patchString(String url,
                           long timeout,
                           String strBody,
                           Map<String, String> header) throws IOException;

    HttpResult patchFile(String url,
                         long timeout,
                         String paramName,
                         File file, Map<String, String> header) throws IOException;

    HttpResult patchForm(String url,
                         long timeout,
                         Map<String, Object> formData,
                         Map<String, String> header) throws IOException;

    HttpResult patchBytes(String url,
                          long timeout,
                          String paramName,
                          byte[] bytes, Map<String, String> header) throws IOException;

}
