/*
 * Reads the Application's micro-server map before and after a platform user is stored through
 * CPVDUserData. The map starts out empty and, once the user is saved, holds fixed addresses under
 * named keys, with no call other than the save in between.
 */
package com.xh.business_module.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.xh.business_module.http.HttpRequestResources;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The Application's platform user / micro-server map.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessAppPlatformTest {

    @Test
    public void storedPlatformUserSetsTheMicroServerMap() {
        BusinessApp app = (BusinessApp) RuntimeEnvironment.getApplication();
        // The map is empty before any user has been stored.
        assertTrue(app.getAppConfig().getMicroServerDefaultMap().isEmpty());

        CPVDUser user = new CPVDUser();
        user.setUserId(7);
        user.setEnvironment(1);
        // saveUser must report success, and reading the user back must give the same id before the
        // map is checked.
        assertTrue(CPVDUserData.saveUser(app, user));
        assertEquals(7, CPVDUserData.getUser(app).getUserId());

        // The map is read again straight after the save; the Application is not told about the new
        // user in any other way.
        Map<String, String> map = app.getAppConfig().getMicroServerDefaultMap();
        // This key maps to the production public root URL constant from HttpRequestResources.
        assertEquals(HttpRequestResources.PUBLIC_BASE_ROOT_URL_PRODUCTION, map.get("SA104009"));
        assertEquals("https://files.example", map.get("SB010005"));
    }
}
