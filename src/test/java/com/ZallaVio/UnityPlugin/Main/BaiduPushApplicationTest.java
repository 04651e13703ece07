/*
 * Checks that the Application which Robolectric builds under UnityRunner is a
 * BaiduPushApplication.
 */
package com.ZallaVio.UnityPlugin.Main;

import static org.junit.Assert.assertTrue;

import com.ZallaVio.UnityPlugin.UnityRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(UnityRunner.class)
public class BaiduPushApplicationTest {

    @Test
    public void theAppStartsWithBaiduPushApplication() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaiduPushApplication);
    }
}
