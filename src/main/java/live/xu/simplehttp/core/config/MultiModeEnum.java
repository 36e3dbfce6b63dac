package live.xu.simplehttp.core.config;

/**
 * 多例模式
 */
public enum MultiModeEnum {
    /**
     * 只使用第一个
     */
    SINGLE,
    /**
     * 实例化所有
     */
    ALL;

}
