/*
 * One claimed-welfare record from the gift record endpoint, filled by JsonAPI.jsonToObject.
 */
package cn.alleria.gameplatfrom.core.presentation.model;

import java.io.Serializable;

/**
 * 福利领取记录，字段名即服务器json的key
 */
public class WelfareRecordListDto implements Serializable {
    private String name;
    private String code;
    private String source;
    private long startdate;
    private long stopdate;
    /**
     * An int read with getInt; its meaning is set by the server.
     */
    private int over;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getSource() {
        return source;
    }

    public long getStartdate() {
        return startdate;
    }

    public long getStopdate() {
        return stopdate;
    }

    public int getOver() {
        return over;
    }
}
