package com.fz.frxs.db;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class MessageManager {

    public static final String ACTION_MESSAGE_CHANGE = "com.fz.frxs.action_messagechange";

    private static String MessagePreference = "message_preference";

    public static int getNewOrderMessageCount(Context context){
        SharedPreferences parePreferences = context.getSharedPreferences(MessagePreference, Context.MODE_PRIVATE);
        return parePreferences.getInt("NewOrderMessage", 0);
    }

    public static int getNewComplaintMessageCount(Context context){
        SharedPreferences parePreferences = context.getSharedPreferences(MessagePreference, Context.MODE_PRIVATE);
        return parePreferences.getInt("NewComplaintMessage", 0);
    }

    //增加订单信息

    public static void addNewOrderMessage(Context context, int pCount){
        SharedPreferences parePreferences = context.getSharedPreferences(MessagePreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = parePreferences.edit();
        int value = parePreferences.getInt("NewOrderMessage", 0);
        editor.putInt("NewOrderMessage", value+pCount);
        editor.commit();
        sendAction(context);
    }

    public static void addNewComplaintMessage(Context context, int pCount){
        SharedPreferences parePreferences = context.getSharedPreferences(MessagePreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = parePreferences.edit();
        int value = parePreferences.getInt("NewComplaintMessage", 0);
        editor.putInt("NewComplaintMessage", value+pCount);
        editor.commit();
        sendAction(context);
    }

    //清空订单信息

    public static void removeOrderMessages(Context context){
        SharedPreferences parePreferences = context.getSharedPreferences(MessagePreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = parePreferences.edit();
        editor.putInt("NewOrderMessage", 0);
        editor.commit();
        sendAction(context);
    }

    /**
     * ************************优惠券信息**********************************************
     * **/
    public static void addNewCouponMessage(Context context, int pCount){
        SharedPreferences parePreferences = context.getSharedPreferences(MessagePreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = parePreferences.edit();
        int value = parePreferences.getInt("NewCouponMessage", 0);
        editor.putInt("NewCouponMessage", value+pCount);
        editor.commit();
        sendAction(context);
    }
    //查询
    public static int getNewCouponMessage(Context context){
        SharedPreferences parePreferences = context.getSharedPreferences(MessagePreference, Context.MODE_PRIVATE);
        return parePreferences.getInt("NewCouponMessage", 0);
    }
    //删除优惠券信息
    public static void removeNewCouponMessages(Context context){
        SharedPreferences parePreferences = context.getSharedPreferences(MessagePreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = parePreferences.edit();
        editor.putInt("NewCouponMessage", 0);
        editor.commit();
        sendAction(context);
    }

    public static void removeComplaintMessage(Context pContext){
        SharedPreferences parePreferences = pContext.getSharedPreferences(MessagePreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = parePreferences.edit();
        editor.putInt("NewComplaintMessage", 0);
        editor.commit();
        sendAction(pContext);
    }

    private static void sendAction(Context context){
        Intent intent = new Intent(ACTION_MESSAGE_CHANGE);
        context.sendBroadcast(intent);
    }

}
