/*
 * Forwards app lifecycle, account, payment and role events to several tracker classes. Each public
 * method fans one call out to a fixed subset of them, in a fixed order. No state is kept, and
 * which trackers receive an event differs from method to method.
 */
package com.galtenix.sdk.plugin;

import android.app.Activity;

public class collection {

    public static void onAppActive() {
        //唤起激活
        KuaiShou.onAppActive();
    }

    /**
     * 设置登录
     * @param channel 渠道标识
     * @param userId 玩家id
     */
    public static void setLogin(String channel,String userId) {
        GDT.setLogin(channel, userId);
        TouTiao.setLogin(channel,userId);
        trackingIO.setLogin(channel,userId);
    }

    /**
     * 设置注册
     * @param channel 渠道标识
     * @param userId 玩家id
     */
    public static void setRegister(String channel, String userId) {
        GDT.setRegister(channel);
        TouTiao.setRegister(channel);
        trackingIO.setRegister(userId);
        // GDT and TouTiao get the channel, trackingIO gets the user id, and GISM records a
        // successful registration.
        GISM.onRegisterEvent(true, channel);
        KuaiShou.onRegister();
    }
    public static void setRegisterFailed(boolean isXuanYou){
        // GISM records the failed registration under one of two fixed labels, chosen by the flag.
        if(isXuanYou){
            GISM.onRegisterEvent(false,"xuanyou");
        }else {
            GISM.onRegisterEvent(false,"xuanyouPhone");
        }
    }

    /**
     * 设置注销
     * @param userId 玩家id
     */
    public static void setLogout(String userId) {
        TouTiao.setLogout();
    }

    /**
     * 设置支付
     * @param channel 渠道标识
     * @param id 商品id
     * @param free 是否付费
     * @param cnt 付费金额
     * @param userId 玩家id
     */
    public static void setPurchase(String channel, String id, boolean free, int cnt, String userId) {
        trackingIO.setPurchase(channel,userId,cnt);
    }

    public static void setPay(boolean isFirstPay, String price) {
        try{
            // A non-numeric or null price throws here and is caught, so no tracker is told. An
            // exception from one tracker also skips the trackers after it.
            float amount = Float.valueOf(price);
            GISM.onPayEvent(isFirstPay,amount);
            KuaiShou.onPayEvent(amount);
            GDT.setPay(isFirstPay, amount);
            // TouTiao gets the amount truncated to an int, e.g. price "6.99" becomes 6.
            TouTiao.setPurchase(true, (int)amount);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void onResume(Activity mainActivity) {
        GDT.onResume();
        GISM.onLaunchApp();
        KuaiShou.onResume(mainActivity);
        TouTiao.onResume(mainActivity);
    }

    public static void onPause(Activity mainActivity) {
        KuaiShou.onPause(mainActivity);
        TouTiao.onPause(mainActivity);
    }
    public static void setUserInfo(int type,String grade,String userName,String roleID,String level) {
        // Type 0 reports role creation and type 2 a level-up. Any other type is ignored.
        if(type == 0){
            GISM.onRoleEvent();
            KuaiShou.onGameCreateRole(roleID);
            TouTiao.setCreateGameRole(userName);
        }
        if(type ==2) {
            // A non-numeric level throws NumberFormatException, which is not caught here and
            // reaches the caller.
            GISM.onUpgradeEvent(Integer.valueOf(level));
            KuaiShou.onGameUpgradeRole(Integer.valueOf(level));
            TouTiao.setUpdateLevel(level);
        }
    }
}
