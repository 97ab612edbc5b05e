package com.xh.testing;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Properties;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;

/**
 * Runs each test method as the student client, or as the teacher client where the method is marked
 * {@link Teacher}: one test class can hold a part's jobs of both clients (one sandbox, the manifest and
 * resource apk chosen per method). Robolectric reads each method's manifest, in the order of
 * computeTestMethods, while it lists the children.
 */
public class ClientRunner extends TeacherTestRunner {

    /**
     * Holds one flag per method in computeTestMethods order, and each getBuildSystemApiProperties
     * call takes the next one.
     */
    private final Deque<Boolean> teacher = new ArrayDeque<>();

    public ClientRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /** The teacher's methods first: a student desk's leftovers in the sandbox keep a later teacher desk off the box. */
    @Override
    protected List<FrameworkMethod> computeTestMethods() {
        List<FrameworkMethod> methods = new java.util.ArrayList<>(super.computeTestMethods());
        // False (teacher) sorts before true. List.sort is stable, so methods of the same client
        // keep their declared order.
        methods.sort(java.util.Comparator.comparing(m -> m.getAnnotation(Teacher.class) == null));
        return methods;
    }

    @Override
    protected List<FrameworkMethod> getChildren() {
        // Cleared so that listing the children again does not append a second set of flags.
        teacher.clear();
        for (FrameworkMethod method : computeTestMethods()) {
            teacher.add(method.getAnnotation(Teacher.class) != null);
        }
        return super.getChildren();
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Boolean next = teacher.poll();
        // An empty queue falls back to the student client's properties.
        return next != null && next ? super.getBuildSystemApiProperties() : loadBuildSystemApiProperties();
    }
}
