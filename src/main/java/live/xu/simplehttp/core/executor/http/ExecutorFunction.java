/*
 * Declares a one-argument function that may throw IOException.
 */
package live.xu.simplehttp.core.executor.http;

import java.io.IOException;

public interface ExecutorFunction<T, R> {

    R apply(T t) throws IOException;
}
