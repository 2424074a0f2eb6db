/*
 * Settings returned by game initialisation, filled by JsonAPI.jsonToObject. It has getters only,
 * so values come solely from that reflective copy.
 */
package cn.alleria.gameplatfrom.core.presentation.model;

import java.io.Serializable;

/**
 * 初始化返回的各项设置，字段名即服务器json的key
 */
public class GameInitDto implements Serializable {
    /**
     * JsonAPI reads int fields with getInt and String fields with getString. A key missing from or
     * null in the JSON leaves the default, which is 0 for numbers and null for strings.
     */
    private int window;
    private String servicetel;
    private String serviceqq;
    private String serviceqqflock;
    private int account;
    private int service;
    private int welfare;
    /**
     * Read as an int like the other numeric switches, so the server must send a number or a
     * numeric string here.
     */
    private int webview_cache;
    private String update_and_version;
    private String update_and_url;
    private String notice_url;
    private String autonym_url;
    private String window_url;
    private String agreement_url;
    private String issue_url;

    public int getWindow() {
        return window;
    }

    public String getServicetel() {
        return servicetel;
    }

    public String getServiceqq() {
        return serviceqq;
    }

    public String getServiceqqflock() {
        return serviceqqflock;
    }

    public int getAccount() {
        return account;
    }

    public int getService() {
        return service;
    }

    public int getWelfare() {
        return welfare;
    }

    public int getWebview_cache() {
        return webview_cache;
    }

    public String getUpdate_and_version() {
        return update_and_version;
    }

    public String getUpdate_and_url() {
        return update_and_url;
    }

    public String getNotice_url() {
        return notice_url;
    }

    public String getAutonym_url() {
        return autonym_url;
    }

    public String getWindow_url() {
        return window_url;
    }

    public String getAgreement_url() {
        return agreement_url;
    }

    public String getIssue_url() {
        return issue_url;
    }
}
