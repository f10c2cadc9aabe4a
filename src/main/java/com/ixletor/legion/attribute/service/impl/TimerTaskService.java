package com.ixletor.legion.attribute.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.attribute.service.ITimerTaskCallBackService;
import com.ixletor.legion.attribute.service.ITimerTaskService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.manage.entity.ObjectPublish;
import com.ixletor.legion.utils.WingsStrUtil;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.Delayed;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 定时发布任务：任务存于ObjectPublish(wings_manage_object_publish)，到点由事件线程交给
 * 各ITimerTaskCallBackService的publishCommit处理，处理后删除任务
 */
@Service
public class TimerTaskService extends BaseService implements ITimerTaskService {
	private static final Logger LOGGER = LoggerFactory.getLogger(TimerTaskService.class);

	@Autowired(required = false)
	private List<ITimerTaskCallBackService> callBackServices;

	private final DelayQueue<PublishEvent> events = new DelayQueue<PublishEvent>();
	private Thread eventThread;
	private ScheduledExecutorService timerPool;

	@Override
	public synchronized void loadData() {
		initTimerPool();
		events.clear();
		List<ObjectPublish> list = findBy("FROM ObjectPublish");
		for (ObjectPublish op : list) {
			events.offer(new PublishEvent(op.getObjectIt(), op.getPublishTime()));
		}
		if (eventThread == null || !eventThread.isAlive()) {
			eventThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (!Thread.currentThread().isInterrupted()) {
						try {
							PublishEvent e = events.take();
							publish(e);
						} catch (InterruptedException ie) {
							Thread.currentThread().interrupt();
						} catch (Exception ex) {
							LOGGER.error("", ex);
						}
					}
				}
			}, "timer-task-event");
			eventThread.setDaemon(true);
			eventThread.start();
		}
	}

	@Override
	public Thread.State getEventThreadState() {
		return eventThread == null ? null : eventThread.getState();
	}

	@Override
	public ObjectPublish getObjectPublishTask(int objectId, EnumObjectType objectType) {
		return getObject(ObjectPublish.class, WingsStrUtil.getObjectIt(objectId, objectType));
	}

	@Override
	public boolean createTask(int objectId, EnumObjectType objectType, Date publishTime) {
		if (publishTime == null) {
			return false;
		}
		long objectIt = WingsStrUtil.getObjectIt(objectId, objectType);
		ObjectPublish op = getObject(ObjectPublish.class, objectIt);
		if (op == null) {
			op = new ObjectPublish();
			op.setObjectIt(objectIt);
			op.setPublishTime(publishTime);
			addObject(op);
		} else {
			op.setPublishTime(publishTime);
			updateObject(op);
		}
		events.offer(new PublishEvent(objectIt, publishTime));
		return true;
	}

	@Override
	public void cancelTask(int objectId, EnumObjectType objectType) {
		ObjectPublish op = getObjectPublishTask(objectId, objectType);
		if (op != null) {
			deleteObject(op);
		}
	}

	/**
	 * 立即处理所有已到发布时间的任务
	 */
	@Override
	public void runTask() {
		List<ObjectPublish> list = findBy("FROM ObjectPublish WHERE publishTime <= ?", new Date());
		for (ObjectPublish op : list) {
			publish(new PublishEvent(op.getObjectIt(), op.getPublishTime()));
		}
	}

	/**
	 * delay秒后在定时线程池里调用object的method
	 */
	@Override
	public void createShelfThread(final Object object, final Method method, int delay) {
		initTimerPool();
		timerPool.schedule(new Runnable() {
			@Override
			public void run() {
				try {
					method.invoke(object);
				} catch (Exception e) {
					LOGGER.error("", e);
				}
			}
		}, delay, TimeUnit.SECONDS);
	}

	@Override
	public void runCompAttrTask() {
		// 没有调用者，只记一条日志
		LOGGER.info("TimerTask::runCompAttrTask 无任务");
	}

	@Override
	public void insertDonateKing() {
		// 没有调用者，只记一条日志
		LOGGER.info("TimerTask::insertDonateKing 无任务");
	}

	@Override
	public void runCmReadSyncBook() {
		// 没有调用者，只记一条日志
		LOGGER.info("TimerTask::runCmReadSyncBook 无任务");
	}

	@Override
	public void testUuidAndCreat() {
		// 没有调用者，只记一条日志
		LOGGER.info("TimerTask::testUuidAndCreat 无任务");
	}

	@Override
	public synchronized void initTimerPool() {
		if (timerPool == null || timerPool.isShutdown()) {
			timerPool = Executors.newScheduledThreadPool(2);
		}
	}

	@PreDestroy
	public void destroy() {
		if (eventThread != null) {
			eventThread.interrupt();
		}
		if (timerPool != null) {
			timerPool.shutdownNow();
		}
	}

	/**
	 * 任务仍在且发布时间未被改过时交给回调处理，处理后删除任务
	 */
	private void publish(PublishEvent e) {
		ObjectPublish op = getObject(ObjectPublish.class, e.objectIt);
		if (op == null || op.getPublishTime() == null || op.getPublishTime().getTime() != e.time) {
			return;
		}
		int objectId = op.getObjectId();
		EnumObjectType objectType = op.getEnumObjectType();
		if (callBackServices != null) {
			for (ITimerTaskCallBackService callBack : callBackServices) {
				try {
					if (callBack.publishCommit(objectId, objectType)) {
						break;
					}
				} catch (Exception ex) {
					LOGGER.error("", ex);
				}
			}
		}
		deleteObject(op);
	}

	private static class PublishEvent implements Delayed {
		private final long objectIt;
		private final long time;

		PublishEvent(long objectIt, Date publishTime) {
			this.objectIt = objectIt;
			this.time = publishTime == null ? 0 : publishTime.getTime();
		}

		@Override
		public long getDelay(TimeUnit unit) {
			return unit.convert(time - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
		}

		@Override
		public int compareTo(Delayed o) {
			return Long.compare(getDelay(TimeUnit.MILLISECONDS), o.getDelay(TimeUnit.MILLISECONDS));
		}
	}
}
