/*
 * Starts SDK setup with the application object as soon as the process creates it, before any
 * activity exists.
 */
package org.cocos2dx.javascript;

import android.app.Application;

import org.cocos2dx.service.SdkService;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SdkService.getInstance().initWithApplication(this);
    }
}
