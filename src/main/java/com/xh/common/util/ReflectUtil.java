/*
 * Walks from the runtime class up the superclass chain and returns the first declared field with
 * that name, after lifting its access check.
 */
package com.xh.common.util;

import java.lang.reflect.Field;

/**
 * Reads a field of an object by name, searching its class and superclasses.
 */
public class ReflectUtil {

    public static Object getField(Object target, String name) {
        Class<?> clazz = target == null ? null : target.getClass();
        while (clazz != null) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // Not declared here, so try the parent; once past Object the loop ends and null is
                // returned.
                clazz = clazz.getSuperclass();
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }
}
