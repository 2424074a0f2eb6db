/*
 * Local account store on top of HDGAccDao. It records which accounts have logged in and marks them
 * logged out, and it serves the account list and phone, token and delete changes. Each instance
 * opens its own HDDBHelper on the given database name, and every method hands the HDAccDto
 * straight to the DAO.
 */
package cn.alleria.gameplatfrom.core.module.db;

import android.content.Context;

import java.util.List;

/**
 * 本地帐号库：登录、注销、切换帐号与帐号列表
 */
public class HDDBMaster {
    /**
     * State values written through updateState. LOGIN marks the current account and LOGOUT marks
     * one that has left.
     */
    private static final int LOGOUT = 0;
    private static final int LOGIN = 1;

    private HDGAccDao mAccDao;

    public HDDBMaster(Context context, String dbName) {
        mAccDao = new HDGAccDao(new HDDBHelper(context, dbName));
    }

    /**
     * 保存登录的帐号，标记为已登录
     */
    public void login(HDAccDto user) {
        // An account already stored under the same UID only gets its state set to LOGIN, so
        // logging in twice never adds a duplicate row.
        if (mAccDao.contain(user.getmUID())) {
            mAccDao.updateState(LOGIN, user);
        } else {
            mAccDao.insert(user);
        }
    }

    public void logout(HDAccDto user) {
        mAccDao.updateState(LOGOUT, user);
    }

    public void switchName(HDAccDto user) {
        // Switching account writes the same LOGOUT state as logout, so the old account ends up in
        // the same stored state either way.
        mAccDao.updateState(LOGOUT, user);
    }

    /**
     * @param size 条数，-1 表示不限
     */
    public List<HDAccDto> getAccList(int size) {
        return mAccDao.selectList(size);
    }

    public void updatePhone(HDAccDto user) {
        mAccDao.updatePhone(user);
    }

    public void updateToken(HDAccDto user) {
        mAccDao.updateToken(user);
    }

    public void delete(HDAccDto user) {
        mAccDao.delete(user);
    }
}
