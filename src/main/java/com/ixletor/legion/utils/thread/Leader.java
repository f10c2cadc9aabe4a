package com.ixletor.legion.utils.thread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 领班：在自己的线程里不断向TaskPlan要素材，轮流分给getWorkerCount()个工人线程；
 * 每个工人最多排getWorkerTaskMaxCount()件，排满时领班等待。素材为空时通知计划并隔一段时间再要。
 */
public class Leader<T> {
	private static final Logger LOGGER = LoggerFactory.getLogger(Leader.class);

	/** 没有素材时再次索要的间隔(毫秒) */
	private static final long BLANK_WAIT = 10 * 1000;

	private final TaskPlan<T> plan;
	private final List<BlockingQueue<Material<T>>> queues = new ArrayList<BlockingQueue<Material<T>>>();
	private volatile boolean running = false;

	public Leader(TaskPlan<T> plan) {
		this.plan = plan;
	}

	public synchronized void start() {
		if (running) {
			return;
		}
		running = true;
		queues.clear();
		int workerCount = Math.max(1, plan.getWorkerCount());
		int maxCount = Math.max(1, plan.getWorkerTaskMaxCount());
		for (int i = 0; i < workerCount; i++) {
			final BlockingQueue<Material<T>> queue = new ArrayBlockingQueue<Material<T>>(maxCount);
			queues.add(queue);
			Thread worker = new Thread(new Runnable() {
				@Override
				public void run() {
					work(queue);
				}
			}, "leader-worker-" + i);
			worker.setDaemon(true);
			worker.start();
		}
		Thread leader = new Thread(new Runnable() {
			@Override
			public void run() {
				lead();
			}
		}, "leader");
		leader.setDaemon(true);
		leader.start();
	}

	public void stop() {
		running = false;
	}

	private void lead() {
		int next = 0;
		while (running) {
			try {
				List<Material<T>> materials = plan.getMateriales();
				if (null == materials || materials.isEmpty()) {
					plan.materialBlankListener();
					Thread.sleep(BLANK_WAIT);
					continue;
				}
				for (Material<T> material : materials) {
					queues.get(next).put(material);
					next = (next + 1) % queues.size();
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				running = false;
			} catch (Exception e) {
				LOGGER.error("", e);
			}
		}
	}

	private void work(BlockingQueue<Material<T>> queue) {
		while (running || !queue.isEmpty()) {
			try {
				Material<T> material = queue.poll(1, TimeUnit.SECONDS);
				if (null == material) {
					continue;
				}
				if (!plan.working(material)) {
					LOGGER.info("Leader::素材处理失败 {}", material.getObject());
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			} catch (Exception e) {
				LOGGER.error("", e);
			}
		}
	}
}
