/*
 * One row of the local account table, as a plain mutable holder. HDDBMaster passes it to the
 * account DAO for insert, state, phone and token updates.
 */
package cn.alleria.gameplatfrom.core.module.db;

/**
 * 帐号表的一行
 */
public class HDAccDto {
    private String mAcc;
    private String mToken;
    /**
     * Login state written by HDDBMaster: 0 after logout or switchName, 1 after login.
     */
    private int mState;
    /**
     * Only a setter exists, so nothing in this class reads the timestamp back.
     */
    private long mTimeStamp;
    /**
     * The UID is the key HDDBMaster checks to choose between inserting a new row and updating an
     * existing one.
     */
    private String mUID;
    private String mPhone;
    private String mNickName;
    private int mType;

    public String getmAcc() {
        return mAcc;
    }

    public void setmAcc(String mAcc) {
        this.mAcc = mAcc;
    }

    public String getmToken() {
        return mToken;
    }

    public void setmToken(String mToken) {
        this.mToken = mToken;
    }

    public int getmState() {
        return mState;
    }

    public void setmState(int mState) {
        this.mState = mState;
    }

    public void setmTimeStamp(long mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
    }

    public String getmUID() {
        return mUID;
    }

    public void setmUID(String mUID) {
        this.mUID = mUID;
    }

    public String getmPhone() {
        return mPhone;
    }

    public void setmPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public String getmNickName() {
        return mNickName;
    }

    public void setmNickName(String mNickName) {
        this.mNickName = mNickName;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }
}
