// Stand-in for the ReYun game analytics SDK: prints each call it gets. Only the members this project
// calls.
package com.reyun.sdk;

import android.content.Context;

import java.util.Map;

/**
 * Each static method only prints one line to standard output, with a label for the call followed
 * by its arguments separated by spaces. Nothing is stored and nothing is sent anywhere, so calls
 * here record no analytics.
 */
public class ReYunGame {

    public enum Gender { UNKNOWN }

    private static void print(String call, Object... args) {
        StringBuilder sb = new StringBuilder("[ReYun] ").append(call);
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        System.out.println(sb);
    }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        print("init", appKey, channelId);
    }

    public static void setRegisterWithAccountID(String accountId, String channel, Gender gender, String age,
                                                String serverId, String roleName) {
        print("register", accountId, channel, gender, age, serverId, roleName);
    }

    public static void setLoginWithAccountID(String accountId, int level, String serverId, String roleName,
                                             Gender gender, String age) {
        print("login", accountId, level, serverId, roleName, gender, age);
    }

    public static void setPaymentStart(String transactionId, String paymentType, String currencyType,
                                       float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount) {
        print("paymentStart", transactionId, paymentType, currencyType, currencyAmount, virtualCoinAmount,
                iapName, iapAmount);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType,
                                  float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount,
                                  int level) {
        print("payment", transactionId, paymentType, currencyType, currencyAmount, virtualCoinAmount, iapName,
                iapAmount, level);
    }

    public static void setEvent(String eventName, Map<String, Object> extra) {
        print("event", eventName, extra);
    }

    public static void exitSdk() {
        print("exit");
    }
}
