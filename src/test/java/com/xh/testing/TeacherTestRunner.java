package com.xh.testing;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs a test as the teacher client: the manifest (package com.xh.smartclasstch) and resource apk that
 * tools/prepare.py wrote for it. Tests without it run as the student client (the test_config.properties
 * on surefire's class path).
 */
public class TeacherTestRunner extends RobolectricTestRunner {

    /**
     * The surefire class path supplies the student config that other tests get. Only this runner
     * reads the teacher copy.
     */
    public TeacherTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(
                "target/robolectric-teacher/com/android/tools/test_config.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("run mvn generate-sources first", e);
        }
        return properties;
    }
}
