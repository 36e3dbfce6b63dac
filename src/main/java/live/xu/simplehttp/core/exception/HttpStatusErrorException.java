/*
 * Unchecked exception for a call whose response failed the status check. It keeps the status code
 * and body for callers and puts both into the message.
 */
package live.xu.simplehttp.core.exception;

/**
 * http状态码失败异常
 */
public class HttpStatusErrorException extends RuntimeException {

    private final int statusCode;
    private final String content;

    public HttpStatusErrorException(int statusCode, String content) {
        super("http状态码失败 statusCode " + statusCode + " content " + content);
        this.statusCode = statusCode;
        this.content = content;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getContent() {
        return content;
    }
}
