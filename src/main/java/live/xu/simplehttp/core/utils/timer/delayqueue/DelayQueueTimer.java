/*
 * Runs timed tasks on one background worker thread started in the constructor: submit puts a task
 * into a DelayQueue, and the worker blocks on take until a task's delay expires, then runs it.
 * stop clears the running flag and interrupts the worker so a blocked take returns and the loop
 * ends.
 */
package live.xu.simplehttp.core.utils.timer.delayqueue;

import java.util.concurrent.DelayQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import live.xu.simplehttp.core.utils.timer.TimeTask;
import live.xu.simplehttp.core.utils.timer.Timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基于延时队列实现的 timer
 */
public class DelayQueueTimer implements Timer {

    private final static Logger log = LoggerFactory.getLogger(DelayQueueTimer.class);

    private final DelayQueue<DelayTimeTask> delayQueue = new DelayQueue<>();
    private final Thread thread;
    private AtomicBoolean running = new AtomicBoolean();

    public DelayQueueTimer() {
        this.thread = new Thread(new Worker());
        this.running.set(true);
        this.thread.start();
    }

    @Override
    public void submit(TimeTask task) {
        // Only DelayTimeTask instances are accepted; any other TimeTask fails here with
        // ClassCastException.
        this.delayQueue.offer((DelayTimeTask) task);
    }

    @Override
    public void remove(TimeTask task) {
        if (task == null) {
            return;
        }
        this.delayQueue.remove(task);
    }

    @Override
    public void stop() {
        this.running.set(false);
        this.thread.interrupt();
    }

    class Worker implements Runnable {
        @Override
        public void run() {
            while (DelayQueueTimer.this.running.get()) {
                try {
                    DelayTimeTask task = delayQueue.take();
                    task.run();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    log.error("执行定时任务异常", e);
                }
            }
        }
    }
}
