/*
 * Holds the relative paths of the platform's server endpoints and builds full request URLs from
 * them. getURL reads the platform_url entry of the common.properties asset on each call and
 * appends one of these paths. The base address therefore comes from configuration, and only the
 * path parts live in code.
 */
package cn.alleria.gameplatfrom.core.module.config;

import android.content.Context;

import cn.alleria.gameplatfrom.core.utils.PropertiesUtil;

/**
 * 平台接口地址：基础地址取自 assets/common.properties 的 platform_url
 */
public class HDHttpContants {
    public static final String GAME_INIT = "sdk/init";
    public static final String VISITOR_LOGIN = "user/visitor";
    public static final String USER_PROTOCOL = "sdk/protocol";
    public static final String XIAOMI_PROTOCOL = "sdk/protocol_xiaomi";
    public static final String OFFICIAL_LOGIN = "user/login";
    public static final String SEND_PHONE_CODE = "sms/send";
    public static final String NEW_VALIDATE_PHONE_CODE = "sms/send_user";
    public static final String PHONE_LOGIN = "user/phone_login";
    public static final String PHONE_REGISITER = "user/phone_register";
    public static final String UPDATE_NICK_NAME = "user/nickname";
    public static final String UPDATE_PASS_WORD = "user/password";
    public static final String RESET_PASSWORD = "user/reset_password";
    public static final String BINDING_PHONE = "user/bind_phone";
    public static final String UNBIND_PHONE = "user/change_phone";
    public static final String TOKEN_VALIDATE = "user/token";
    public static final String PAY_ORDERS = "pay/order";
    public static final String PAY_ORDERS_VALIDATE = "pay/validate";
    public static final String PAY_ORDERS_LIST = "pay/list";
    public static final String GIFT_LIST = "gift/list";
    public static final String GIFT_GET = "gift/get";
    public static final String GIFT_RECORD = "gift/record";

    /**
     * Plain string concatenation with no separator added, so platform_url must end with a slash: a
     * base of "base/" plus OFFICIAL_LOGIN gives "base/user/login", while "base" would give
     * "baseuser/login".
     */
    public static String getURL(Context context, String path) {
        return PropertiesUtil.getString(context, "common.properties", "platform_url") + path;
    }
}
