/*
 * Account data returned by login, filled by JsonAPI.jsonToObject from keys with the same names.
 */
package cn.alleria.gameplatfrom.core.presentation.model;

import java.io.Serializable;

/**
 * 登录返回的帐号信息，字段名即服务器json的key
 */
public class LoginInfoDto implements Serializable {
    private String uid;
    private String token;
    private String username;
    private String nickname;
    private String phone;
    /**
     * A string field, so JsonAPI stores whatever text or number the server sends as a string.
     */
    private String age;
    private String name;
    /**
     * Parsed with getInt, so a non-numeric value here makes the whole conversion throw.
     */
    private int type;
    private int attestation;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getAge() {
        return age;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getAttestation() {
        return attestation;
    }
}
