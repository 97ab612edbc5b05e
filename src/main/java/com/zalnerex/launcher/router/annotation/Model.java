/*
 * Marks a class as an implementation of an interface under a key, optionally as the default.
 */
package com.zalnerex.launcher.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface Model {
    Class<?> interfaces();

    String key();

    boolean defaultImpl() default false;
}
