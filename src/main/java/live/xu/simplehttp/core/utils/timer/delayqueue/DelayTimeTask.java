/*
 * Timer task that implements Delayed. Its deadline is fixed once, at construction, from the wall
 * clock. Both getDelay and compareTo measure the time left, so a task with an earlier deadline
 * sorts first and reports zero or a negative delay once due.
 */
package live.xu.simplehttp.core.utils.timer.delayqueue;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

import live.xu.simplehttp.core.utils.timer.TimeTask;

/**
 * 延时队列的定时任务，创建后延时 delayMillis 毫秒到期
 */
public abstract class DelayTimeTask implements TimeTask, Delayed {

    /**
     * 到期时间，毫秒
     */
    private final long expireTime;

    public DelayTimeTask(long delayMillis) {
        this.expireTime = System.currentTimeMillis() + delayMillis;
    }

    @Override
    public long getDelay(TimeUnit unit) {
        return unit.convert(expireTime - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    @Override
    public int compareTo(Delayed o) {
        return Long.compare(getDelay(TimeUnit.MILLISECONDS), o.getDelay(TimeUnit.MILLISECONDS));
    }
}
