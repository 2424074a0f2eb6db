/*
 * Opens or creates a SQLite file in a DB folder under the app's files directory, makes sure the
 * account table exists, and hands out new read-write or read-only connections to that file. The
 * file name and folder are static, so the latest constructor call decides which file every
 * helper's getters open. A schema version kept in shared preferences is checked against DB_VERSION
 * on each construction.
 */
package cn.alleria.gameplatfrom.core.module.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Environment;

import cn.alleria.gameplatfrom.core.utils.HDLog;

import java.io.File;

/**
 * DBHelper
 * 
 */
public class HDDBHelper {

    /**
     * Raising this above the stored value, which is 0 on a fresh install, makes the constructor
     * call updateTable on its next run.
     */
    public static final int DB_VERSION = 1;
    /**
     * 存储数据库版本
     */
    private static final String DB_VERSION_SP_NAME = "newhdsdk_db";
    /**
     * 账号表
     */
    private static final String CREATE_ACC_TABLE = new StringBuilder().append("CREATE TABLE IF NOT EXISTS ")
    		.append(HDGAccDao.TABLE_NAME).append(" ( _id INTEGER PRIMARY KEY AUTOINCREMENT, ")
            .append(HDGAccDao.Properties.ACC).append(" TEXT,")
            .append(HDGAccDao.Properties.TOKEN).append(" TEXT,")
            .append(HDGAccDao.Properties.STATE).append(" INTEGER,")
            .append(HDGAccDao.Properties.TIME_STAMP).append(" LONG,")
            .append(HDGAccDao.Properties.UID).append(" TEXT,")
            .append(HDGAccDao.Properties.PHONE).append(" TEXT,")
            .append(HDGAccDao.Properties.NICKNAME).append(" TEXT,")
            .append(HDGAccDao.Properties.TYPE).append(" INTEGER").append(" )").toString();

    /**
     * DB
     */
    private SQLiteDatabase mDatabase;
    /**
     * DB name
     */
    private static String mDB_name = "game_sdk.db";
    private static String DATABASE_PATH = "";

    /**
     * Construction
     * 
     * @param $context
     * @param db_name
     */
    public HDDBHelper(Context $context, String db_name) {
        try {
            mDB_name = db_name;
            // Built with a trailing separator so that every open call can append the file name
            // directly.
            DATABASE_PATH = $context.getFilesDir() + File.separator + "DB" + File.separator;
            File path = new File(DATABASE_PATH);
            if (!path.exists()) {
                path.mkdirs();
            }
            SharedPreferences spf = $context.getSharedPreferences(DB_VERSION_SP_NAME,
                    Context.MODE_PRIVATE);
            // A missing key reads as 0, so a first run always sees DB_VERSION (1) as newer.
            int v = spf.getInt("version", 0);
            mDatabase = SQLiteDatabase.openOrCreateDatabase(DATABASE_PATH + mDB_name, null);
            // CREATE TABLE IF NOT EXISTS does nothing when the table is already there, so this
            // runs on every construction.
            createAccTable();
            if (DB_VERSION > v) {
                // The stored version is raised only when updateTable returns true; otherwise the
                // same comparison happens on the next construction.
                if (updateTable()) {
                    SharedPreferences.Editor edit = spf.edit();
                    edit.putInt("version", DB_VERSION);
                    edit.commit();
                }
            }
        } catch (SQLiteException e) {
            HDLog.e(e);
        }
    }

    /**
     * create account table
     */
    private void createAccTable() {
        mDatabase.execSQL(CREATE_ACC_TABLE);
    }

    public SQLiteDatabase getWriteableDatabase() {
        HDLog.e("-----mDB_name----" + mDB_name);
        HDLog.e("-----DATABASE_PATH----" + DATABASE_PATH);
        // Each call opens a new connection to the file, which the caller must close, as HDGAccDao
        // does in closeSafely.
        return SQLiteDatabase.openDatabase(DATABASE_PATH + mDB_name,
                null, SQLiteDatabase.OPEN_READWRITE);
    }

    public SQLiteDatabase getReadDatabase() {
        return SQLiteDatabase.openDatabase(DATABASE_PATH + mDB_name,
                null, SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * 获取SDCard根目录
     * 
     * @return
     */
    public static String getSDPath(Context context) {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            // From Android N on, this returns the app-specific external files directory; older
            // versions get the shared external storage root, and an unmounted card falls back to
            // the system root directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sdDir = context.getExternalFilesDir(null);
            } else {
                sdDir = Environment.getExternalStorageDirectory();
            }
        } else {
            sdDir = Environment.getRootDirectory();
        }
        return sdDir.toString();
    }

    private boolean updateTable() {
        return false;
    }
}
