/*
 * Base for the SDK's dialogs: the constructor stores the activity and layout name, and the first
 * show triggers onCreate, which sets the named layout and then calls the subclass's initDialog to
 * bind views. Resources are found by type and name through ViewUtil against the activity.
 */
package com.weldeno.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.weldeno.utils.ViewUtil;

/**
 * sdk对话框基类：按名字加载布局并查找控件，返回键交给handleBackAction
 */
public abstract class BaseDialog extends Dialog {

    protected Activity activity;

    private String layoutName;

    public BaseDialog(Activity activity, String layoutName) {
        super(activity, ViewUtil.getStyleRs(activity, "ch_base_style"));
        this.activity = activity;
        this.layoutName = layoutName;
        // Touches outside do not close the dialog; the back key is routed to handleBackAction,
        // which subclasses may override.
        setCanceledOnTouchOutside(false);
    }

    /**
     * 第一次show时加载布局，此时子类的字段都已赋值
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResId("layout", layoutName));
        initDialog();
    }

    protected abstract void initDialog();

    protected void handleBackAction() {
        dismiss();
    }

    @Override
    public void onBackPressed() {
        handleBackAction();
    }

    public View getView(String idName) {
        return findViewById(getResId("id", idName));
    }

    public String getString(String name) {
        return activity.getString(getResId("string", name));
    }

    public int getResId(String type, String name) {
        return ViewUtil.getResId(activity, type, name);
    }

    public Activity getActivity() {
        return activity;
    }
}
