/*
 * One welfare entry from the gift list endpoint, filled by JsonAPI.jsonToObject.
 */
package cn.alleria.gameplatfrom.core.presentation.model;

import java.io.Serializable;

/**
 * 福利，字段名即服务器json的key
 */
public class WelfareListDto implements Serializable {
    private int id;
    private String name;
    private String content;
    private int quantity;
    /**
     * Start and stop are read with getLong. Their unit is whatever the server sends, and this
     * class does no conversion.
     */
    private long startdate;
    private long stopdate;
    private int status;
    private String exchange;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public int getQuantity() {
        return quantity;
    }

    public long getStartdate() {
        return startdate;
    }

    public long getStopdate() {
        return stopdate;
    }

    public int getStatus() {
        return status;
    }

    public String getExchange() {
        return exchange;
    }
}
