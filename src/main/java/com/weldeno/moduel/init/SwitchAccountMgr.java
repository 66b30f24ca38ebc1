/*
 * Reloads session data on a background task when the account is switched, showing a loading dialog
 * meanwhile and running a caller-supplied Runnable once loading ends. doSwitch initialises
 * SdkSession with the activity before the task writes into it.
 */
package com.weldeno.moduel.init;

import android.app.Activity;

import com.weldeno.local.SdkSession;
import com.weldeno.ui.widget.LoadingDialog;

public class SwitchAccountMgr extends LocalDataLoader {

    private Runnable callBack;

    public static void doSwitch(Activity activity, Runnable run) {
        SdkSession.init(activity);
        SwitchAccountMgr mgr = new SwitchAccountMgr(activity);
        mgr.setCallBack(run);
        mgr.execute();
    }

    private SwitchAccountMgr(Activity activity) {
        super(activity);
    }

    @Override
    public void onPreExecute() {
        LoadingDialog.start(getActivity());
    }

    @Override
    public Object doInBackground() {
        getUserList();
        getLongitudeAndLatiude();
        loadDataFromResource();
        saveMac();
        getDeviceNo();
        return null;
    }

    @Override
    public void onPostExecute(Object param) {
        // When the activity is finishing, this returns before stopping the loading dialog, and the
        // callback does not run.
        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }
        LoadingDialog.stop();
        if (callBack != null) {
            callBack.run();
        }
    }

    public void setCallBack(Runnable callBack) {
        this.callBack = callBack;
    }

}
