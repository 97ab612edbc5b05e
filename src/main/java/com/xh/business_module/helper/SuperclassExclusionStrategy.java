/*
 * Gson exclusion rule that skips a field when any ancestor of its declaring class declares a field
 * of the same name. For B extends A where both declare "id", B.id is skipped and A.id is kept,
 * which avoids Gson's duplicate-field error; classes are never skipped.
 */
package com.xh.business_module.helper;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.lang.reflect.Field;

/**
 * 字段排除策略：跳过在父类中已声明过同名字段的字段
 */
public class SuperclassExclusionStrategy implements ExclusionStrategy {
    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        String name = f.getName();
        Class<?> clazz = f.getDeclaringClass();
        return isFieldInSuperclass(clazz, name);
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }

    /**
     * Walks up until getSuperclass returns null past Object. getDeclaredField matches fields of
     * any visibility, private ones included.
     */
    private boolean isFieldInSuperclass(Class<?> subclass, String fieldName) {
        Class<?> superclass = subclass.getSuperclass();
        while (superclass != null) {
            Field field = getField(superclass, fieldName);
            if (field != null) {
                return true;
            }
            superclass = superclass.getSuperclass();
        }
        return false;
    }

    private Field getField(Class<?> clazz, String fieldName) {
        try {
            return clazz.getDeclaredField(fieldName);
        } catch (Exception e) {
            return null;
        }
    }
}
