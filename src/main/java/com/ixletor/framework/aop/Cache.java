/*
 * Runtime-retained method annotation carrying a cache key, an int time defaulting to 60, and an
 * operation of GET, UPDATE or DELETE, defaulting to GET.
 */
package com.ixletor.framework.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Cache {

	public static enum Method{
		GET,UPDATE,DELETE;
	}

	int time() default 60;
	
	/**
	 * 缓存key
	 */
	String cacheKey() default "";
	
	Method method() default Method.GET;
}
