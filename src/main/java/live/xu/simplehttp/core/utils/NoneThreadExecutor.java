/*
 * Executor that runs each task immediately on the calling thread.
 */
package live.xu.simplehttp.core.utils;

import java.util.concurrent.Executor;

/**
 * 无线程执行器
 */
public class NoneThreadExecutor implements Executor {
    @Override
    public void execute(Runnable runnable) {
        runnable.run();
    }
}
