package live.xu.simplehttp.core.utils.timer;

/**
 * 定时器
 */
public interface Timer {

    /**
     * 提交一个定时任务
     * @param task 任务
     */
    void submit(TimeTask task);

    /**
     * 移除定时任务
     * @param task 任务
     */
    void remove(TimeTask task);


    /**
     * 停止定时器
     */
    void stop();

}
