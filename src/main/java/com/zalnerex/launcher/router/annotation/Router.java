/*
 * Tags a class with a route path, kept in class files but not readable by runtime reflection.
 */
package com.zalnerex.launcher.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description 路由信息注解
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface Router {
    String path();
}
