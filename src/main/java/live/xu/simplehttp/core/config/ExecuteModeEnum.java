package live.xu.simplehttp.core.config;

/**
 * 执行模式
 */
public enum ExecuteModeEnum {
    /**
     * 异步执行
     */
    ASYNC,
    /**
     * 同步执行
     */
    SYNC;

}
