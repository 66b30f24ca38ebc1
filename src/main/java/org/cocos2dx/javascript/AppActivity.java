/*
 * The game's main Cocos activity. On creation it hands itself to the SDK, ReYun and property
 * services, in that order, after Cocos' own setup. It passes every activity result on to the SDK.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.service.PropertyService;
import org.cocos2dx.service.ReYunService;
import org.cocos2dx.service.SdkService;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkService.getInstance().initWithActivity(this);
        ReYunService.getInstance().initWithActivity(this);
        PropertyService.getInstance().init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, so Cocos handles the result before the SDK sees it.
        super.onActivityResult(requestCode, resultCode, data);
        SdkService.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
