package com.rallero.api;

/**
 * 初始化回调
 */
public interface InitCallBack {

    /**
     * 初始化结束
     *
     * @param success 是否成功
     */
    void initFinished(boolean success);

    /**
     * 更新提示框关闭
     */
    void updateDialogClosed();
}
