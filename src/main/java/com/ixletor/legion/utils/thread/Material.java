package com.ixletor.legion.utils.thread;

/**
 * 交给工人处理的一件素材
 */
public class Material<T> {

	private T object;

	public T getObject() {
		return object;
	}

	public void setObject(T object) {
		this.object = object;
	}
}
