/*
 * Looks a view up by resource name: a nonzero id is found in the current layout, otherwise the
 * same-named layout is inflated unattached.
 */
package com.weldeno.base;

import android.app.Activity;
import android.view.View;

import com.weldeno.utils.ViewUtil;

/**
 * 按名字取控件：先找同名的id，没有则加载同名的布局
 */
public class BaseActivity extends Activity {

    protected View getView(String name) {
        int id = ViewUtil.getIdRs(this, name);
        if (id != 0) {
            return findViewById(id);
        }
        return getLayoutInflater().inflate(ViewUtil.getLayoutRs(this, name), null);
    }
}
