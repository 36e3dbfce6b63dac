/*
 * Unchecked exception for failures while executing a request or converting its response.
 */
package live.xu.simplehttp.core.exception;

/**
 * 请求执行异常
 */
public class ExecuteException extends RuntimeException {
    public ExecuteException(String message) {
        super(message);
    }

    public ExecuteException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
