/* Plain stand-in for Baidu Frontia (not served; its share service can't be reached): the Application base class; adds nothing. */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
