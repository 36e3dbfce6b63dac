/*
 * Decorates another HttpExecutor with interceptor hooks around each request. Interceptors are
 * discovered through ServiceLoader when the wrapper is built, more can be appended with
 * addListener, and they run in list order. Each request method first asks every interceptor's pre
 * whether to proceed and calls the matching delegate method only if all agree. A finally block
 * then reports the URL, body, headers, result and any caught IOException to every interceptor's
 * after. A veto makes the method return null without contacting the delegate or calling any after
 * hook.
 */
package live.xu.simplehttp.core.executor.http;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import live.xu.simplehttp.core.interceptor.HttpExecutorInterceptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WrapperHttpExecutor implements HttpExecutor {
    
    private static final Logger log = LoggerFactory.getLogger(WrapperHttpExecutor.class);
    
    private final HttpExecutor httpExecutor;
    /**
     * The ordered interceptor list shared by before and after, with ServiceLoader entries first
     * and those added later after them. It is a plain ArrayList, filled during construction and by
     * addListener.
     */
    private final List<HttpExecutorInterceptor> listeners = new ArrayList<>();
    
    public WrapperHttpExecutor(HttpExecutor httpExecutor) {
        this.httpExecutor = httpExecutor;
        // Runs in the constructor, so service-registered interceptors are active before the first
        // request.
        loadListener();
    }

    private void loadListener(){
        // This ServiceLoader.load overload resolves providers through the current thread's context
        // class loader, and iterating instantiates each provider.
        ServiceLoader<HttpExecutorInterceptor> serviceLoader = ServiceLoader.load(HttpExecutorInterceptor.class);
        for (HttpExecutorInterceptor httpExecutorListener : serviceLoader) {
            listeners.add(httpExecutorListener);
        }
    }
    
    /**
     * Appends the given interceptors after those already held, keeping their order. A null list is
     * ignored, but null elements inside a list are added as they are.
     */
    public void addListener(List<HttpExecutorInterceptor> listeners) {
        if (listeners == null) {
            return;
        }
        // addAll copies the references at call time, so later changes to the caller's list do not
        // affect the held interceptors.
        this.listeners.addAll(listeners);
    }

    
    @Override
    public void close() {
        // Only the delegate is closed, and interceptors get no notification.
        httpExecutor.close();
        
    }

    @Override
    public HttpResult get(String url, long timeout, Map<String, String> header) throws IOException {
        // A false from any interceptor's pre ends the call here with null, so callers must treat
        // null as a vetoed request, and after is not run in that case.
        if (!before(url, null, header)){
            return null;
        }
       
        HttpResult httpResult = null;
        // Only an IOException is recorded in t. A runtime exception from the delegate still passes
        // through finally, so after then sees both result and throwable as null.
        Throwable t = null;
        try {
            // The delegate receives exactly the arguments given, including the header map the
            // interceptors just saw.
            httpResult = httpExecutor.get(url, timeout, header);
        } catch (IOException e) {
            t = e;
            // The exception is rethrown unchanged after being recorded, so interceptors observe
            // the failure but cannot swallow it.
            throw e;
        } finally {
            // finally makes after run on success and failure alike. If an interceptor's after
            // throws, that exception leaves the method in place of the result or the delegate's
            // exception.
            after(url, null, header, httpResult, t);
        }
        return httpResult;
    }

    @Override
    public HttpResult postJson(String url, long timeout, String jsonBody, Map<String, String> header) throws IOException {
        // Interceptors see the JSON text as the body, and the timeout is never passed to them.
        if (!before(url, jsonBody, header)){
            return null;
        }
        
        HttpResult httpResult = null;
        Throwable t = null;
        try {
            httpResult = httpExecutor.postJson(url, timeout, jsonBody, header);
        } catch (IOException e) {
            t = e;
            throw e;
        } finally {
            after(url, jsonBody, header, httpResult, t);
        }
        return httpResult;
    }

    @Override
    public HttpResult postString(String url, long timeout, String strBody, Map<String, String> header) throws IOException {
        if (!before(url, strBody, header)){
            return null;
        }
        
        HttpResult httpResult = null;
        Throwable t = null;
        try {
            httpResult = httpExecutor.postString(url, timeout, strBody, header);
        } catch (IOException e) {
            t = e;
            throw e;
        } finally {
            after(url, strBody, header, httpResult, t);
        }
        return httpResult;
    }

    @Override
    public HttpResult postFile(String url, long timeout, String paramName, File file, Map<String, String> header) throws IOException {
        // For file uploads the File object itself is passed as the body, and paramName is not
        // shown to interceptors.
        if (!before(url, file, header)){
            return null;
        }
        
        HttpResult httpResult = null;
        Throwable t = null;
        try {
            httpResult = httpExecutor.postFile(url, timeout, paramName, file, header);
        } catch (IOException e) {
            t = e;
            throw e;
        } finally {
            after(url, file, header, httpResult, t);
        }
        return httpResult;
    }

    @Override
    public HttpResult postForm(String url, long timeout, Map<String, Object> formData, Map<String, String> header) throws IOException {
        // Interceptors receive the same form map instance that the delegate then sends, not a
        // copy.
        if (!before(url, formData, header)){
            return null;
        }
        
        HttpResult httpResult = null;
        Throwable t = null;
        try {
            httpResult = httpExecutor.postForm(url, timeout, formData, header);
        } catch (IOException e) {
            t = e;
            throw e;
        } finally {
            after(url, formData, header, httpResult, t);
        }
        return httpResult;
    }

    @Override
    public HttpResult postBytes(String url, long timeout, String paramName, byte[] bytes, Map<String, String> header) throws IOException {
        // Byte uploads expose the raw array as the body, the same array the delegate then sends.
        if (!before(url, bytes, header)){
            return null;
        }
        
        HttpResult httpResult = null;
        Throwable t = null;
        try {
            httpResult = httpExecutor.postBytes(url, timeout, paramName, bytes, header);
        } catch (IOException e) {
            t = e;
            throw e;
        } finally {
            after(url, bytes, header, httpResult, t);
        }
        return httpResult;
    }

    @Override
    public HttpResult delete(String url, long timeout, Map<String, String> header) throws IOException {
        // Like get, delete passes a null body to the interceptors.
        if (!before(url, null, header)){
            return null;
        }
        
        HttpResult httpResult = null;
        Throwable t = null;
        try {
            httpResult = httpExecutor.delete(url, timeout, header);
        } catch (IOException e) {
            t = e;
            throw e;
        } finally {
            after(url, null, header, httpResult, t);
        }
        return httpResult;
    }

    @Override
    public HttpResult putJson(String url, long timeout, String jsonBody, Map<String, String> header) throws IOException {
        // The PUT and PATCH variants follow the same pre, delegate, after sequence as their POST
        // counterparts and differ only in the delegate method called.
        if (!before(url, jsonBody, header)){
            return null;
        }
        
        HttpResult httpResult = null;
        Throwable t = null;
        try {
            httpResult = httpExecutor.putJson(url, timeout, jsonBody, header);
        } catch (IOException e) {
            t = e;
            throw e;
        } finally {
            after(url, jsonBody, header, httpResult, t);
        }
        return httpResult;
    }

    @Override
    public HttpResult putString(String url, long timeout, String strBody, Map<String, String> header) throws IOException {
        if (!before(url, strBody, header)){
            return null;
        }
        
        HttpResult httpResult = null;
        Throwable t = null;
        try {
            httpResult = httpExecutor.putString(url, timeout, strBody, header);
        } catch (IOException e) {
            t = e;
            throw e;
        } finally {
            after(url, strBody, header, httpResult, t);
        }
        return httpResult;
    }

    @Override
    public HttpResult putFile(String url, long timeout, String paramName, File file, Map<String, String> header) throws IOException {
        if (!before(url, file, header)){
            return null;
        }
        
        HttpResult httpResult = null;
        Throwable t = null;
        try {
            httpResult = httpExecutor.putFile(url, timeout, paramName, file, header);
        } catch (IOException e) {
            t = e;
            throw e;
        } finally {
            after(url, file, header, httpResult, t);
        }
        return httpResult;
    }

    @Override
    public HttpResult putForm(String url, long timeout, Map<String, Object> formData, Map<String, String> header) throws IOException {
        if (!before(url, formData, header)){
            return null;
        }
        
        HttpResult httpResult = null;
        Throwable t = null;
        try {
            httpResult = httpExecutor.putForm(url, timeout, formData, header);
        } catch (IOException e) {
            t = e;
            throw e;
        } finally {
            after(url, formData, header, httpResult, t);
        }
        return httpResult;
    }

    @Override
    public HttpResult putBytes(String url, long timeout, String paramName, byte[] bytes, Map<String, String> header) throws IOException {
        if (!before(url, bytes, header)){
            return null;
        }
        
        HttpResult httpResult = null;
        Throwable t = null;
        try {
            httpResult = httpExecutor.putBytes(url, timeout, paramName, bytes, header);
        } catch (IOException e) {
            t = e;
            throw e;
        } finally {
            after(url, bytes, header, httpResult, t);
        }
        return httpResult;
    }

    @Override
    public HttpResult patchJson(String url, long timeout, String jsonBody, Map<String, String> header) throws IOException {
        if (!before(url, jsonBody, header)){
            return null;
        }
        
        HttpResult httpResult = null;
        Throwable t = null;
        try {
            httpResult = httpExecutor.patchJson(url, timeout, jsonBody, header);
        } catch (IOException e) {
            t = e;
            throw e;
        } finally {
            after(url, jsonBody, header, httpResult, t);
        }
        return httpResult;
    }

    @Override
    public HttpResult patchString(String url, long timeout, String strBody, Map<String, String> header) throws IOException {
        if (!before(url, strBody, header)){
            return null;
        }
        
        HttpResult httpResult = null;
        Throwable t = null;
        try {
            httpResult = httpExecutor.patchString(url, timeout, strBody, header);
        } catch (IOException e) {
            t = e;
            throw e;
        } finally {
            after(url, strBody, header, httpResult, t);
        }
        return httpResult;
    }

    @Override
    public HttpResult patchFile(String url, long timeout, String paramName, File file, Map<String, String> header) throws IOException {
        if (!before(url, file, header)){
            return null;
        }
        
        HttpResult httpResult = null;
        Throwable t = null;
        try {
            httpResult = httpExecutor.patchFile(url, timeout, paramName, file, header);
        } catch (IOException e) {
            t = e;
            throw e;
        } finally {
            after(url, file, header, httpResult, t);
        }
        return httpResult;
    }

    @Override
    public HttpResult patchForm(String url, long timeout, Map<String, Object> formData, Map<String, String> header) throws IOException {
        if (!before(url, formData, header)){
            return null;
        }
        
        HttpResult httpResult = null;
        Throwable t = null;
        try {
            httpResult = httpExecutor.patchForm(url, timeout, formData, header);
        } catch (IOException e) {
            t = e;
            throw e;
        } finally {
            after(url, formData, header, httpResult, t);
        }
        return httpResult;
    }

    @Override
    public HttpResult patchBytes(String url, long timeout, String paramName, byte[] bytes, Map<String, String> header) throws IOException {
        // This follows the same pattern as the other byte-array methods: the raw array goes to the
        // interceptors and the delegate, and a veto returns null.
        if (!before(url, bytes, header)){
            return null;
        }
        
        HttpResult httpResult = null;
        Throwable t = null;
        try {
            httpResult = httpExecutor.patchBytes(url, timeout, paramName, bytes, header);
        } catch (IOException e) {
            t = e;
            throw e;
        } finally {
            after(url, bytes, header, httpResult, t);
        }
        return httpResult;
    }


    /**
     * Stops at the first interceptor whose pre returns false, so later interceptors are not
     * consulted. With no interceptors it returns true and every request proceeds.
     */
    private boolean before(String url, Object body, Map<String, String> header){
        for (HttpExecutorInterceptor httpExecutorListener : listeners) {
            // Each pre receives the same header map instance, so if the map is mutable, a change
            // one interceptor makes is visible to the next and to the delegate.
            boolean result = httpExecutorListener.pre(url, body, header);
            if (!result){
                return false;
            }
        }
        return true;
    }

    /**
     * Calls every interceptor's after in list order with no early exit on a normal return, and
     * httpResult is null whenever t is set. An exception thrown by one interceptor stops the loop
     * before the rest are called.
     */
    private void after(String url, Object body, Map<String, String> header, HttpResult httpResult, Throwable t){
        for (HttpExecutorInterceptor httpExecutorListener : listeners) {
            httpExecutorListener.after(url, body, header, httpResult, t);
        }
    }


    
}
