package com.rallero.api;

/**
 * 登陆返回回调，用于对登陆过程中产生的结果进行回收处理
 */
public interface LoginCallBack {

    /**
     * 登陆sdk成功
     *
     * @param userName 用户名
     * @param userId   用户id
     * @param token    用户token
     */
    void success(String userName, String userId, String token);

    /**
     * 登录sdk失败
     */
    void failed(String msg);

    /**
     * 关闭登陆界面
     */
    void exit();

}
