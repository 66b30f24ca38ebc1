/*
 * Logout confirmation dialog built from layout ch_dialog_logout. initDialog wires both buttons to
 * onClick, which closes the dialog on either tap. Only the confirm button then calls
 * listener.success with "exit"; this class never calls failed.
 */
package com.weldeno.moduel.logout;

import android.app.Activity;
import android.view.View;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.IRequestListener;

/**
 * 退出确认：确认后关闭并通知listener，取消只关闭
 */
public class LogoutDialog extends BaseDialog implements View.OnClickListener {

    private IRequestListener<String> listener;
    private View btnConfirm;
    private View btnCancel;

    public LogoutDialog(Activity activity, IRequestListener<String> listener) {
        super(activity, "ch_dialog_logout");
        this.listener = listener;
    }

    @Override
    protected void initDialog() {
        btnConfirm = getView("ch_logout_confirm");
        btnCancel = getView("ch_logout_cancel");
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Cancel only closes the dialog; with a null listener, confirm only closes it as well.
        if (v == btnConfirm && listener != null) {
            listener.success("exit");
        }
    }
}
