package com.xh.business_module.app;

import static org.junit.Assert.assertEquals;

import com.xh.testing.TeacherTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * BusinessApp.onCreate as the teacher client (package com.xh.smartclasstch) runs to its end.
 */
@RunWith(TeacherTestRunner.class)
public class BusinessAppTeacherTest {

    @Test
    public void onCreateSetsUpTheTeacherClient() {
        // The same onCreate checks are run under the teacher runner, where the role type is 2.
        BusinessApp app = BusinessAppStudentTest.checkStarted();
        assertEquals(2, app.getAppConfig().getAppRoleType());
    }
}
