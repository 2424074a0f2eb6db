/*
 * One top-up record from the payment list endpoint. All fields are strings, so JsonAPI copies
 * numbers as text.
 */
package cn.alleria.gameplatfrom.core.presentation.model;

import java.io.Serializable;

/**
 * 充值记录，字段名即服务器json的key
 */
public class PayListDto implements Serializable {
    private String orderid;
    private String rolename;
    private String goodsprice;
    private String status;
    private String createdate;

    public String getOrderid() {
        return orderid;
    }

    public String getRolename() {
        return rolename;
    }

    public String getGoodsprice() {
        return goodsprice;
    }

    public String getStatus() {
        return status;
    }

    public String getCreatedate() {
        return createdate;
    }
}
