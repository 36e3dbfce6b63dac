/*
 * Unit of work that a Timer implementation runs through run().
 */
package live.xu.simplehttp.core.utils.timer;

public interface TimeTask {

    /**
     * 执行定时任务
     */
    void run();
}
