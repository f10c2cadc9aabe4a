/*
 * A method-level marker carrying an optional name that defaults to empty; runtime retention lets
 * reflection read it from a loaded Method.
 */
package com.ixletor.legion.apicontrol.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * <p>Title:Api方法名称注解</p>
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME) 
@Documented
@Component
public @interface ApiMethodName {
	
	String value() default "";
	
}
