/*
 * Unchecked exception signalling that a request timed out, optionally wrapping an underlying
 * cause.
 */
package live.xu.simplehttp.core.exception;

/**
 * 超时执行异常
 */
public class TimeoutExecuteException extends RuntimeException {
    public TimeoutExecuteException(String message) {
        super(message);
    }

    public TimeoutExecuteException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
