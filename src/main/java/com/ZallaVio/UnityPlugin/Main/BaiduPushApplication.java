/*
 * Application subclass whose onCreate only defers to FrontiaApplication.
 */
package com.ZallaVio.UnityPlugin.Main;

import com.baidu.frontia.FrontiaApplication;

public class BaiduPushApplication extends FrontiaApplication {

    @Override
	public void onCreate() {
        super.onCreate();
	}
}
