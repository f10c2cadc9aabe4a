package com.ixletor.framework.utils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池
 */
public class CustomExecutors {

	/**
	 * 固定线程数的线程池，队列满时提交任务的线程等待队列有空位(不丢弃任务)
	 *
	 * @param threads 线程数
	 * @param queueSize 等待队列长度
	 * @param name 线程名前缀
	 */
	public static ThreadPoolExecutor getBlockedExecutorService(int threads, int queueSize, final String name) {
		final AtomicInteger index = new AtomicInteger();
		ThreadFactory factory = new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				return new Thread(r, name + "-" + index.incrementAndGet());
			}
		};
		RejectedExecutionHandler blocking = new RejectedExecutionHandler() {
			@Override
			public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
				if (executor.isShutdown()) {
					throw new RejectedExecutionException(name + " is shut down");
				}
				try {
					executor.getQueue().put(r);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					throw new RejectedExecutionException(e);
				}
			}
		};
		return new ThreadPoolExecutor(threads, threads, 60L, TimeUnit.SECONDS,
				new ArrayBlockingQueue<Runnable>(queueSize), factory, blocking);
	}
}
