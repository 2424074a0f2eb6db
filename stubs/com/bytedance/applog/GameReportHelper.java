/*
 * Stand-in for ByteDance AppLog's GameReportHelper (ad attribution, not served usable): hands each
 * game event to the AppLog stand-in, which keeps and logs it.
 */
package com.bytedance.applog;

public class GameReportHelper {

    public static void onEventViewContent(String contentId, String contentName, String contentType) {
        AppLog.onEvent("onEventViewContent", contentId, contentName, contentType);
    }

    public static void onEventAddCart(String itemId, String itemName, String itemType, int itemCount, boolean success) {
        AppLog.onEvent("onEventAddCart", itemId, itemName, itemType, itemCount, success);
    }

    public static void onEventAccessPaymentChannel(String channel, boolean success) {
        AppLog.onEvent("onEventAccessPaymentChannel", channel, success);
    }

    public static void onEventAddToFavorite(String itemId, String itemName, String itemType, int itemCount, boolean success) {
        AppLog.onEvent("onEventAddToFavorite", itemId, itemName, itemType, itemCount, success);
    }

    public static void onEventCheckOut(String orderId, String itemId, String itemName, int itemCount, boolean success, String itemType, String itemCategory, boolean virtualCurrency, int currencyAmount) {
        AppLog.onEvent("onEventCheckOut", orderId, itemId, itemName, itemCount, success, itemType, itemCategory, virtualCurrency, currencyAmount);
    }

    public static void onEventCreateGameRole(String gameRole) {
        AppLog.onEvent("onEventCreateGameRole", gameRole);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.onEvent("onEventUpdateLevel", level);
    }

    public static void onEventQuest(String questId, String questType, String questName, int questNo, boolean isSuccess, String description) {
        AppLog.onEvent("onEventQuest", questId, questType, questName, questNo, isSuccess, description);
    }

    public static void onEventAccessAccount(String accessAccount, boolean success) {
        AppLog.onEvent("onEventAccessAccount", accessAccount, success);
    }

    public static void onEventPurchase(String itemId, String itemName, String itemType, int itemCount, String itemCategory, String currency, boolean success, int amount) {
        AppLog.onEvent("onEventPurchase", itemId, itemName, itemType, itemCount, itemCategory, currency, success, amount);
    }

    public static void onEventLogin(String loginType, boolean success) {
        AppLog.onEvent("onEventLogin", loginType, success);
    }

    public static void onEventRegister(String registerType, boolean success) {
        AppLog.onEvent("onEventRegister", registerType, success);
    }
}
