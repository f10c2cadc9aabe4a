/*
 * A type-level marker with an optional value defaulting to empty; being meta-annotated with
 * Spring's @Component, annotated classes are picked up by component scanning.
 */
package com.ixletor.legion.apicontrol.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * <p>Title:Api注解</p>
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME) 
@Documented
@Component
public @interface LegionApi {

	 String value() default "";
}
