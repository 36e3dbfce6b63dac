/*
 * Sends HTTP GET, POST, PUT, PATCH and DELETE requests through Apache HttpClient and turns each
 * response into an HttpResult. Each public method only builds its request (URL plus an optional
 * JSON, text or multipart body) inside a Supplier and passes it to doInvoke. doInvoke creates a
 * new client for that one call, applies the timeouts, copies the caller's headers onto the
 * request, executes it, and reads body, headers and status code into the result. No client or
 * connection outlives a call; the only outside state is the global config, which is read on every
 * request.
 */
package live.xu.simplehttp.core.executor.http.httpclient;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.Supplier;

import live.xu.simplehttp.core.config.SimpleHttpGlobalConfig;
import live.xu.simplehttp.core.exception.ExecuteException;
import live.xu.simplehttp.core.executor.http.HttpExecutor;
import live.xu.simplehttp.core.executor.http.HttpResult;
import live.xu.simplehttp.core.utils.StrUtils;

import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

public class HttpClientExecutor implements HttpExecutor {

    /**
     * Nothing to release, because doInvoke builds and closes its own client on every call.
     */
    @Override
    public void close() {

    }

    @Override
    public HttpResult get(String url, long timeout, Map<String, String> header)
            throws IOException {
        // The HttpGet is built only when doInvoke runs the supplier, inside its try block, so a
        // URL the constructor rejects still lets the client close.
        return doInvoke(timeout, header, () -> new HttpGet(url));
    }

    @Override
    public HttpResult postJson(String url, long timeout, String jsonBody, Map<String, String> header)
            throws IOException {
        return doInvoke(timeout, header, () -> {
            HttpPost httpPost = new HttpPost(url);
            // String.valueOf turns a null jsonBody into the text "null", so a null body is sent as
            // that JSON literal instead of failing; the content type is the library's
            // application/json constant.
            httpPost.setEntity(new StringEntity(String.valueOf(jsonBody), ContentType.APPLICATION_JSON));
            return httpPost;
        });

    }

    @Override
    public HttpResult postString(String url, long timeout, String strBody, Map<String, String> header)
            throws IOException {
        return doInvoke(timeout, header, () -> {
            HttpPost httpPost = new HttpPost(url);
            // The same header map is read here to choose the body's content type and later copied
            // onto the request by setHeader in doInvoke.
            httpPost.setEntity(createStringEntity(strBody, header));
            return httpPost;
        });
    }

    @Override
    public HttpResult postFile(String url, long timeout, String paramName, File file, Map<String, String> header)
            throws IOException {
        // Checked before doInvoke, so a null file fails without a client ever being created.
        if (file == null) {
            throw new ExecuteException("file文件不能为空");
        }

        return doInvoke(timeout, header, () -> {
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(createFileEntity(paramName, file));
            return httpPost;
        });
    }

    @Override
    public HttpResult postForm(String url, long timeout, Map<String, Object> formData, Map<String, String> header)
            throws IOException {
        return doInvoke(timeout, header, () -> {
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(createFormDataEntity(formData));
            return httpPost;
        });
    }

    @Override
    public HttpResult postBytes(String url, long timeout, String paramName, byte[] bytes, Map<String, String> header)
            throws IOException {
        if (bytes == null) {
            // A null array is rejected up front; an empty array is allowed and sent as an empty
            // multipart part.
            throw new ExecuteException("消息体不能为空");
        }

        return doInvoke(timeout, header, () -> {
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(createBytesEntity(paramName, bytes));
            return httpPost;
        });
    }

    @Override
    public HttpResult delete(String url, long timeout, Map<String, String> header)
            throws IOException {
        // DELETE carries no body here; only the URL, timeout and headers are used.
        return doInvoke(timeout, header, () -> new HttpDelete(url));
    }


    @Override
    public HttpResult putJson(String url, long timeout, String jsonBody, Map<String, String> header)
            throws IOException {
        return doInvoke(timeout, header, () -> {
            HttpPut httpPut = new HttpPut(url);
            // Same body handling as postJson: a null jsonBody becomes the text "null".
            httpPut.setEntity(new StringEntity(String.valueOf(jsonBody), ContentType.APPLICATION_JSON));
            return httpPut;
        });
    }

    @Override
    public HttpResult putString(String url, long timeout, String strBody, Map<String, String> header)
            throws IOException {
        return doInvoke(timeout, header, () -> {
            HttpPut httpPut = new HttpPut(url);
            // As in postString, the header's Content-Type decides the charset of the text body.
            httpPut.setEntity(createStringEntity(strBody, header));
            return httpPut;
        });
    }

    @Override
    public HttpResult putFile(String url, long timeout, String paramName, File file, Map<String, String> header)
            throws IOException {
        if (file == null) {
            throw new ExecuteException("file文件不能为空");
        }

        return doInvoke(timeout, header, () -> {
            HttpPut httpPut = new HttpPut(url);
            // The file is opened only when the multipart entity is written during execute, not
            // when the entity is built.
            httpPut.setEntity(createFileEntity(paramName, file));
            return httpPut;
        });
    }

    @Override
    public HttpResult putForm(String url, long timeout, Map<String, Object> formData, Map<String, String> header)
            throws IOException {
        return doInvoke(timeout, header, () -> {
            HttpPut httpPut = new HttpPut(url);
            httpPut.setEntity(createFormDataEntity(formData));
            return httpPut;
        });
    }

    @Override
    public HttpResult putBytes(String url, long timeout, String paramName, byte[] bytes, Map<String, String> header)
            throws IOException {
        if (bytes == null) {
            throw new ExecuteException("消息体不能为空");
        }

        return doInvoke(timeout, header, () -> {
            HttpPut httpPut = new HttpPut(url);
            httpPut.setEntity(createBytesEntity(paramName, bytes));
            return httpPut;
        });
    }


    @Override
    public HttpResult patchJson(String url, long timeout, String jsonBody, Map<String, String> header)
            throws IOException {
        return doInvoke(timeout, header, () -> {
            HttpPatch httpPatch = new HttpPatch(url);
            // Same JSON handling as postJson and putJson, only the method differs.
            httpPatch.setEntity(new StringEntity(String.valueOf(jsonBody), ContentType.APPLICATION_JSON));
            return httpPatch;
        });
    }

    @Override
    public HttpResult patchString(String url, long timeout, String strBody, Map<String, String> header)
            throws IOException {
        return doInvoke(timeout, header, () -> {
            HttpPatch httpPatch = new HttpPatch(url);
            httpPatch.setEntity(createStringEntity(strBody, header));
            return httpPatch;
        });
    }

    @Override
    public HttpResult patchFile(String url, long timeout, String paramName, File file, Map<String, String> header) throws IOException {
        if (file == null) {
            throw new ExecuteException("file文件不能为空");
        }

        return doInvoke(timeout, header, () -> {
            HttpPatch httpPatch = new HttpPatch(url);
            httpPatch.setEntity(createFileEntity(paramName, file));
            return httpPatch;
        });
    }

    @Override
    public HttpResult patchForm(String url, long timeout, Map<String, Object> formData, Map<String, String> header) throws IOException {
        return doInvoke(timeout, header, () -> {
            HttpPatch httpPatch = new HttpPatch(url);
            httpPatch.setEntity(createFormDataEntity(formData));
            return httpPatch;
        });
    }

    @Override
    public HttpResult patchBytes(String url, long timeout, String paramName, byte[] bytes, Map<String, String> header) throws IOException {
        if (bytes == null) {
            throw new ExecuteException("消息体不能为空");
        }

        return doInvoke(timeout, header, () -> {
            HttpPatch httpPatch = new HttpPatch(url);
            httpPatch.setEntity(createBytesEntity(paramName, bytes));
            return httpPatch;
        });
    }

    /**
     * 核心执行方法
     *
     * @param timeout  消息超时时间
     * @param header   封装好的请求头
     * @param supplier 创建HttpRequestBase请求对象的方法
     * @return HTTP执行结果
     */
    private HttpResult doInvoke(long timeout, Map<String, String> header,
                                Supplier<HttpRequestBase> supplier)
            throws IOException {
        // try - with - resources关闭httpClient和httpResponse
        try (CloseableHttpClient httpClient = HttpClientBuilder.create().build();) {

            // The supplier runs inside the try-with-resources so that an exception while building
            // the body, such as a blank string in createStringEntity, still closes the client.
            HttpRequestBase httpRequest = supplier.get();
            // 设置超时时间配置
            setRequestConfig(httpRequest, timeout);
            // 解析 header参数
            setHeader(httpRequest, header);
            // 发送请求
            try (CloseableHttpResponse response = httpClient.execute(httpRequest);) {
                // 获取返回内容
                HttpEntity entity = response.getEntity();
                // The body must be read here, before the inner try closes the response; once the
                // response is closed its content stream can no longer be read.
                HttpResult httpResult = httpEntity2HttpResult(entity);
                // 添加返回的header头
                addHeader(httpResult, response.headerIterator());
                // 添加返回的statusCode
                httpResult.setStatusCode(response.getStatusLine().getStatusCode());
                // Returning from inside both blocks closes the response first and then the client,
                // after the result is fully populated.
                return httpResult;
            }
        }
    }

    /**
     * HttpEntity类型转为HttpResult类型
     *
     * @param httpEntity HttpEntity类型对象
     * @return 返回httpResult类型对象
     */
    private HttpResult httpEntity2HttpResult(HttpEntity httpEntity) throws IOException {
        // A response without an entity, such as 204, has no content and no content type.
        if (httpEntity == null) {
            // This empty result still gets its headers and status code in doInvoke, so a 204 reply
            // yields a result with a status and no content.
            return new HttpResult();
        }
        // EntityUtils decodes using the charset the response declares, falling back to ISO-8859-1
        // when none is given, and consumes the stream fully.
        String content = EntityUtils.toString(httpEntity);
        // Null when the response has no Content-Type header; otherwise only the MIME type, e.g.
        // "application/json" from "application/json; charset=UTF-8", is kept and the charset is
        // dropped.
        ContentType contentType = ContentType.get(httpEntity);
        HttpResult httpResult = new HttpResult();
        httpResult.setContent(content);
        if (contentType != null) {
            httpResult.setContentType(contentType.getMimeType());
        }
        return httpResult;
    }

    /**
     * 设置HTTP请求超时时间
     */
    private void setRequestConfig(HttpRequestBase httpRequest, long timeout) {
        // Fetched on each request, so a changed global connect timeout applies to the next call
        // without a new executor.
        SimpleHttpGlobalConfig config = SimpleHttpGlobalConfig.config();
        int connectTimeout = config.getConnectTimeout();
        // The cast keeps only the low 32 bits of timeout, so values past Integer.MAX_VALUE do not
        // carry over as given; in HttpClient 0 means no limit and a negative value means the
        // system default, all in milliseconds.
        httpRequest.setConfig(RequestConfig.custom()
                .setConnectTimeout(connectTimeout)
                // 设置连接不够用的等待时间
                .setConnectionRequestTimeout(connectTimeout)
                // 设置消息超时时间
                .setSocketTimeout((int) timeout)
                .build());
    }

    /**
     * 解析 header参数
     *
     * @param httpRequest 请求对象
     * @param headerMap   header参数
     */
    private void setHeader(HttpRequestBase httpRequest, Map<String, String> headerMap) {
        // A null or empty map adds nothing; the request then carries only the headers HttpClient
        // adds itself.
        if (headerMap == null || headerMap.isEmpty()) {
            return;
        }

        // 设置header头
        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            // setHeader replaces any earlier header of the same name, so each map key yields
            // exactly one request header.
            httpRequest.setHeader(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 给HttpResult添加header头
     */
    private void addHeader(HttpResult httpResult, HeaderIterator headerIterator) {
        // Guards the loop against a null iterator.
        if (headerIterator == null) {
            return;
        }

        // Every response header is copied in arrival order, so a repeated name such as Set-Cookie
        // leads to several addHeader calls; how HttpResult keeps duplicates is decided there.
        while (headerIterator.hasNext()) {
            Header header = headerIterator.nextHeader();
            httpResult.addHeader(header.getName(), header.getValue());
        }
    }

    /**
     * 根据header中的Content-Type创建对应的ContentType对象
     *
     * @param header 请求头
     * @return ContentType
     */
    private ContentType getContentType(Map<String, String> header) {
        // The lookup is an exact key match, so with an ordinary HashMap a key written as
        // "content-type" is not found here and the body falls back to text/plain, although
        // setHeader still sends that header.
        String headerName = "Content-Type";
        if (header != null && header.containsKey(headerName)) {
            // The header value is parsed, so "text/plain; charset=GBK" keeps its charset; a value
            // that names no charset is paired with UTF-8.
            ContentType contentType = ContentType.parse(header.get(headerName));
            // Parsing can throw for a value it cannot read or a charset name it does not know, and
            // that exception leaves through the supplier and doInvoke.
            return contentType.getCharset() == null ? contentType.withCharset(Consts.UTF_8) : contentType;
        }

        // Null tells createStringEntity to use its own default content type.
        return null;
    }

    /**
     * 创建 StringEntity 类型
     */
    private HttpEntity createStringEntity(String str, Map<String, String> header) {
        // Thrown inside the supplier, so it surfaces from doInvoke after the client was created
        // and is closed by the try-with-resources.
        if (StrUtils.isBlank(str)) {
            throw new ExecuteException("字符串消息体不能为空");
        }

        ContentType contentType = getContentType(header);
        if (contentType == null) {
            // Default used when the caller sent no Content-Type header.
            contentType = ContentType.create("text/plain", Consts.UTF_8);
        }

        return new StringEntity(str, contentType);
    }

    /**
     * 创建File类型的 HttpEntity
     *
     * @param paramName 参数名
     * @param file      File文件对象
     * @return HttpEntity
     */
    private HttpEntity createFileEntity(String paramName, File file) {
        MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
        // With a File, httpmime labels the part application/octet-stream and uses the file's name
        // as its filename; this builder keeps the default mode and sets no charset, unlike
        // createFormDataEntity.
        entityBuilder.addBinaryBody(paramName, file);
        return entityBuilder.build();
    }

    /**
     * 创建bytes消息体
     */
    private HttpEntity createBytesEntity(String paramName, byte[] bytes) {
        MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
        // The byte array becomes an application/octet-stream part with no filename.
        entityBuilder.addBinaryBody(paramName, bytes);
        return entityBuilder.build();
    }

    /**
     * 创建表单数据
     */
    private HttpEntity createFormDataEntity(Map<String, Object> formData) {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setCharset(StandardCharsets.UTF_8);
        // In browser-compatible mode each part gets only minimal headers, and the UTF-8 charset
        // set above is used for part names and filenames.
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        // 如果表单数据为空
        if (formData == null || formData.isEmpty()) {
            // An empty or null form still produces a multipart body, just one with no parts.
            return builder.build();
        }

        for (Map.Entry<String, Object> entry : formData.entrySet()) {
            String paramName = entry.getKey();
            // A null value matches neither instanceof test, so it reaches the text branch and is
            // sent as the text "null".
            Object paramValue = entry.getValue();
            // 如果是文件类型
            if (paramValue instanceof File) {
                // Parts appear in the map's iteration order, so a LinkedHashMap keeps the caller's
                // field order in the body.
                builder.addBinaryBody(entry.getKey(), (File) paramValue);
            } else if (paramValue instanceof byte[]) {
                builder.addBinaryBody(entry.getKey(), (byte[]) paramValue);
            } else {
                // Text parts are encoded as UTF-8, like the builder.
                builder.addPart(paramName, new StringBody(String.valueOf(paramValue), ContentType.create("text/plain", Consts.UTF_8)));
            }
        }
        // Files given as values are read only when the entity is written during execute.
        return builder.build();
    }

}
