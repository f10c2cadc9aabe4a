package com.ixletor.legion.utils.thread;

import java.util.List;

/**
 * Leader执行的任务计划：提供素材、处理一件素材，以及工人数和每个工人最多排队的任务数
 */
public interface TaskPlan<T> {

	/**
	 * 取一批待处理的素材，没有时返回空列表
	 */
	List<Material<T>> getMateriales();

	/**
	 * 处理一件素材，成功返回true
	 */
	boolean working(Material<T> material);

	int getWorkerCount();

	int getWorkerTaskMaxCount();

	/**
	 * 取到空的素材列表时调用
	 */
	void materialBlankListener();
}
