// Stand-in for Baidu's push SDK base Application: a plain android.app.Application, no push service.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
