/*
 * Method interceptor that runs the intercepted call and logs its elapsed milliseconds at info
 * level, but only when the target method carries the Time annotation; methods without it pass
 * straight through.
 */
package com.ixletor.framework.aop;

import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 监控方法执行时间
 */
public class TimeerAop implements MethodInterceptor {
	
	private static Logger log = LoggerFactory.getLogger(TimeerAop.class);

	@Override
	public Object invoke(MethodInvocation methodInvocation) throws Throwable {
		String methodName = methodInvocation.getThis().getClass().getName() + methodInvocation.getMethod().getName();
		// The start time is taken before the annotation lookup, so the logged time also covers
		// that reflection step.
		long startTime = System.currentTimeMillis();
		Method method = methodInvocation.getMethod();
		Time time = method.getAnnotation(com.ixletor.framework.aop.Time.class);
		if(time == null) {
			return methodInvocation.proceed();
		}
		// If proceed throws, the exception propagates and nothing is logged.
		Object object = methodInvocation.proceed();
		long endTime = System.currentTimeMillis();
		log.info("执行方法{}耗时{}毫秒", method.getName(), (endTime-startTime));
		return object;
	}
}
