/*
 * Process-wide settings shared through a single instance returned by config(). The HTTP executor
 * can be supplied once, or it is created on first use under a lock. Once getHttpExecutor has built
 * the default pool, setHttpExecutor will always throw. The connect timeout defaults to 10,000 ms,
 * and logging is on by default.
 */
package live.xu.simplehttp.core.config;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局的配置信息
 */
public class SimpleHttpGlobalConfig {
    /**
     * Created eagerly when the class loads, so config() needs no locking.
     */
    private static final SimpleHttpGlobalConfig simpleHttpGlobalConfig = new SimpleHttpGlobalConfig();

    public static SimpleHttpGlobalConfig config() {
        return simpleHttpGlobalConfig;
    }

    private final Object LOCK = new Object();
    /**
     * Volatile so the unlocked read in getHttpExecutor sees a pool that was published inside the
     * lock.
     */
    private volatile ExecutorService httpExecutor;
    private int connectTimeout = 10 * 1000;
    /**
     * 是否打印日志
     */
    private boolean log = true;
    /**
     * 是否开启mock
     */
    private boolean mock;

    public void setHttpExecutor(ExecutorService httpExecutor) {
        // Null is rejected, and a second assignment is rejected under the lock.
        if (httpExecutor == null) {
            throw new IllegalArgumentException("http调用线程池不能为空");
        }
        synchronized (LOCK) {
            if (this.httpExecutor != null) {
                throw new IllegalArgumentException("http调用线程池已经初始化，不能重复初始化");
            }
            this.httpExecutor = httpExecutor;
        }
    }

    public ExecutorService getHttpExecutor() {
        // Fast path without the lock. createDefaultHttpExecutor checks again under the lock, so
        // two racing threads build only one pool.
        if (this.httpExecutor == null) {
            createDefaultHttpExecutor();
        }
        return this.httpExecutor;
    }

    private void createDefaultHttpExecutor() {
        synchronized (LOCK) {
            if (httpExecutor != null) {
                return;
            }
            // Example: with 4 available processors the fixed pool has 8 threads.
            this.httpExecutor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2);
        }
    }


    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * 设置建立连接超时时间，毫秒
     *
     * @param connectTimeout 建立连接超时时间，毫秒
     */
    public void setConnectTimeout(int connectTimeout) {
        // Zero and negative values are rejected, so the timeout is always at least 1 ms.
        if (connectTimeout <= 0) {
            throw new IllegalArgumentException("建立链接超时时间需要大于0");
        }
        this.connectTimeout = connectTimeout;
    }

    public boolean isLog() {
        return log;
    }

    public void setLog(boolean log) {
        this.log = log;
    }

    public boolean isMock() {
        return mock;
    }

    public void setMock(boolean mock) {
        this.mock = mock;
    }
}
