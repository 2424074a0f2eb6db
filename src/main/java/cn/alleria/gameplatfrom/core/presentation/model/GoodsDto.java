/*
 * Order details for a purchase. The caller fills it through setters; only price and payment type
 * can be read back here. It is Serializable so it can travel in a Bundle.
 */
package cn.alleria.gameplatfrom.core.presentation.model;

import java.io.Serializable;

/**
 * 支付的商品信息
 */
public class GoodsDto implements Serializable {
    private String areaname;
    /**
     * The field name is used as it stands wherever it appears in key form.
     */
    private String areid;
    private String goodsid;
    private String goodsname;
    private String goodsnumber;
    private String goodsprice;
    private String paytype;
    private String pushinfo;
    private String weichatid;
    private String roleid;
    private String rolename;

    /**
     * Price is held as a string, so any arithmetic needs an explicit parse by the reader.
     */
    public String getGoodsprice() {
        return goodsprice;
    }

    /**
     * The payment type is also a string, so any comparison against numeric pay-type codes needs a
     * conversion.
     */
    public String getPaytype() {
        return paytype;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public void setAreid(String areid) {
        this.areid = areid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public void setGoodsnumber(String goodsnumber) {
        this.goodsnumber = goodsnumber;
    }

    public void setGoodsprice(String goodsprice) {
        this.goodsprice = goodsprice;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public void setPushinfo(String pushinfo) {
        this.pushinfo = pushinfo;
    }

    public void setWeichatid(String weichatid) {
        this.weichatid = weichatid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }
}
