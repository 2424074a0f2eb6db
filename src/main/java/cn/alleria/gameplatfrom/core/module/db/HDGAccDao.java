/*
 * Stores and edits saved accounts in one SQLite table through connections from HDDBHelper, finding
 * rows by the uid column. Each method that touches the table opens its own connection, runs one
 * compiled statement or query, then closes it through closeSafely. A read-write lock per DAO
 * instance lets contain and selectList run together, while insert, delete and the update methods
 * run one at a time and exclude readers. Errors are caught and logged, so callers see false, an
 * empty or partly filled list, or no change.
 */
package cn.alleria.gameplatfrom.core.module.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.alleria.gameplatfrom.core.utils.HDLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 帐号表Dao
 * 
 */
public class HDGAccDao {
    public static final String TABLE_NAME = "acc_table";

    /**
     * Column names shared with the CREATE TABLE text in HDDBHelper, so renaming one changes both
     * the schema and every query here.
     */
    public static class Properties {
        public final static String ID = "_id";
        public final static String ACC = "acc";
        public final static String TOKEN = "token";
        public final static String STATE = "state";
        public final static String TIME_STAMP = "time_stamp";
        public final static String UID = "uid";
        public final static String PHONE = "phone";
        public final static String NICKNAME = "nickname";
        public final static String TYPE = "type";

        /**
         * This order sets the placeholder positions 1 to 8 in insert and the cursor indexes 0 to 7
         * in selectList, so reordering it means changing both. _id is left out so SQLite assigns
         * it.
         */
        public final static String ALL = new StringBuilder().append(Properties.ACC).append(",")
                .append(Properties.TOKEN).append(",").append(Properties.STATE).append(",")
                .append(Properties.TIME_STAMP).append(",").append(Properties.UID).append(",")
                .append(Properties.PHONE).append(",").append(Properties.NICKNAME)
                .append(",").append(Properties.TYPE).toString();
    }

    /**
     * 读锁，查询用
     */
    private Lock mReadLock;
    /**
     * 写锁，插入，删除用
     */
    private Lock mWriteLock;
    private HDDBHelper mHelper;
    /**
     * The locks belong to this instance, so two DAO objects over the same file do not exclude each
     * other.
     */
    private ReadWriteLock mLock = new ReentrantReadWriteLock();

    /**
     * Constructor
     * 
     * @param $helper
     */
    public HDGAccDao(HDDBHelper $helper) {
        mReadLock = mLock.readLock();
        mWriteLock = mLock.writeLock();
        mHelper = $helper;
    }

    /**
     * 是否包含
     * 
     * @param uid
     * @return
     */
    public boolean contain(String uid) {
        mReadLock.lock();
        SQLiteDatabase database = null;
        SQLiteStatement statement = null;
        try {
            database = mHelper.getReadDatabase();
            statement = database.compileStatement(new StringBuilder().append("SELECT COUNT (*) FROM ").append(TABLE_NAME)
                    .append(" WHERE ").append(Properties.UID).append(" = ?").toString());
            statement.bindString(1, uid);
            // COUNT(*) is 0 when no row has this uid; any positive count, duplicates included,
            // gives true.
            return statement.simpleQueryForLong() != 0;
        } catch (Exception e) {
            // A failed query is reported as false, which insert takes to mean the uid is not
            // stored.
            HDLog.e(e);
        } finally {
            mReadLock.unlock();
            closeSafely(database, statement);
        }
        return false;
    }
     public void updateWXstate(HDAccDto $dto){
     
     }
    /**
     * 插入一条数据
     * @param $dto
     */
    public boolean insert(HDAccDto $dto) {
        mWriteLock.lock();
        // Called while the write lock is held; ReentrantReadWriteLock lets the holder of the write
        // lock also take the read lock, so this nested check does not block. Example: a dto whose
        // uid is already stored makes contain return true, the lock is released here, and insert
        // returns false without writing.
        if (contain($dto.getmUID())) {
            mWriteLock.unlock();
            return false;
        }
        SQLiteDatabase database = null;
        SQLiteStatement statement = null;
        try {
            database = mHelper.getWriteableDatabase();
            StringBuilder sb = new StringBuilder();
            sb.append("INSERT INTO ");
            sb.append(TABLE_NAME);
            sb.append(" (");
            sb.append(Properties.ALL);
            sb.append(") ");
            sb.append("VALUES (?,?,?,?,?,?,?,?)");
            statement = database.compileStatement(sb.toString());
            // bindString rejects null, so a dto with any null text field throws here; the catch
            // logs it and insert returns false.
            statement.bindString(1, $dto.getmAcc());
            statement.bindString(2, $dto.getmToken());
            // Every new row starts with state 1; updateState changes it later.
            statement.bindLong(3, 1);
            // The insert time becomes the sort key for the newest-first order in selectList.
            statement.bindLong(4, System.currentTimeMillis());
            statement.bindString(5, $dto.getmUID());
            statement.bindString(6, $dto.getmPhone());
            statement.bindString(7, $dto.getmNickName());
            statement.bindLong(8, $dto.getmType());
            long result = statement.executeInsert();
            // executeInsert returns the new row id, or -1 when SQLite rejects the insert.
            return result != -1;
        } catch (Exception e) {
            HDLog.e(e);
        } finally {
            // The lock is released before the connection is closed; both steps run on every path
            // after the early return above.
            mWriteLock.unlock();
            closeSafely(database, statement);
        }
        return false;
    }

    /**
     * 删除一条数据
     * 
     * @param $dto
     */
    public void delete(HDAccDto $dto) {
        mWriteLock.lock();
        SQLiteDatabase database = null;
        SQLiteStatement statement = null;
        try {
            database = mHelper.getWriteableDatabase();
            StringBuilder sb = new StringBuilder();
            sb.append("DELETE FROM ");
            sb.append(TABLE_NAME);
            // Removes every row with this uid; if no row matches, nothing happens and no error is
            // raised.
            sb.append(" WHERE ").append(Properties.UID).append(" = ?");
            statement = database.compileStatement(sb.toString());
            statement.bindString(1, $dto.getmUID());
            statement.execute();
        } catch (Exception e) {
            HDLog.e(e);
        } finally {
            mWriteLock.unlock();
            closeSafely(database, statement);
        }
    }

    /**
     * 获取存储的列表
     * @param $size 条数，-1 表示不限
     * @return
     */
    public List<HDAccDto> selectList(int $size) {

        mReadLock.lock();
        SQLiteDatabase database = null;
        List<HDAccDto> result = new ArrayList<HDAccDto>();
        Cursor list = null;
        try {
            database = mHelper.getWriteableDatabase();
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT ").append(Properties.ALL).append(" FROM ").append(TABLE_NAME);
            // Newest time_stamp first, so the account most recently inserted or fully updated
            // comes first.
            sb.append(" ORDER BY ").append(Properties.TIME_STAMP).append(" DESC");
            // -1 means no limit. Example: $size 3 appends " LIMIT 3" and returns at most the three
            // newest rows; $size 0 returns an empty list.
            if ($size != -1) {
                sb.append(" LIMIT ").append($size);
            }
            list = database.rawQuery(sb.toString(), null);
            while (list.moveToNext()) {
                HDAccDto dto = new HDAccDto();
                // Indexes follow the column order of Properties.ALL, from 0 for acc to 7 for type.
                dto.setmAcc(list.getString(0));
                dto.setmToken(list.getString(1));
                dto.setmState(list.getInt(2));
                dto.setmTimeStamp(list.getLong(3));
                dto.setmUID(list.getString(4));
                dto.setmPhone(list.getString(5));
                dto.setmNickName(list.getString(6));
                dto.setmType(list.getInt(7));
                result.add(dto);
            }
        } catch (Exception e) {
            HDLog.e(e);
        } finally {
            // The cursor is closed before its connection, and the read lock is released last.
            if (list != null) {
                list.close();
            }
            closeSafely(database, null);
            mReadLock.unlock();
        }
        // Never null: an empty table or a failed query gives an empty list.
        return result;
    }

    /**
     * 更新状态
     * 
     * @param $state
     * @param $dto
     */
    public void updateState(int $state, HDAccDto $dto) {
        mWriteLock.lock();
        SQLiteDatabase database = null;
        SQLiteStatement statement = null;
        try {
            database = mHelper.getWriteableDatabase();
            StringBuilder sb = new StringBuilder();
            // A non-null token selects the full update: state, token, phone, nickname and type are
            // overwritten and time_stamp is refreshed, which moves the account to the top of
            // selectList. A null token updates only state and leaves the sort order as it was.
            if ($dto.getmToken() != null) {
                sb.append("UPDATE ").append(TABLE_NAME).append(" SET ").append(Properties.STATE)
                        .append(" = ? ,").append(Properties.TOKEN).append(" = ? ,")
                        .append(Properties.TIME_STAMP).append(" = ? ,")
                        .append(Properties.PHONE).append(" = ? ,")
                        .append(Properties.NICKNAME).append(" = ? ,")
                        .append(Properties.TYPE).append(" = ? ")
                        .append(" WHERE ").append(Properties.UID).append(" = ? ");
                statement = database.compileStatement(sb.toString());
                statement.bindLong(1, $state);
                statement.bindString(2, $dto.getmToken());
                statement.bindLong(3, System.currentTimeMillis());
                // Phone and nickname must also be non-null in this branch, or bindString throws
                // and nothing is updated.
                statement.bindString(4, $dto.getmPhone());
                statement.bindString(5, $dto.getmNickName());
                statement.bindLong(6, $dto.getmType());
                statement.bindString(7, $dto.getmUID());
            } else {
                sb.append("UPDATE ").append(TABLE_NAME).append(" SET ").append(Properties.STATE)
                        .append(" = ? ")
                        .append(" WHERE ").append(Properties.UID).append(" = ? ");
                statement = database.compileStatement(sb.toString());
                statement.bindLong(1, $state);
                statement.bindString(2, $dto.getmUID());

            }
            statement.execute();
        } catch (Exception e) {
            HDLog.e(e);
        } finally {
            closeSafely(database, statement);
            mWriteLock.unlock();
        }
    }

    /**
     * 更新nickname
     * 
     * @param $dto
     */
    public void updateNickName(HDAccDto $dto) {
        mWriteLock.lock();
        SQLiteDatabase database = null;
        SQLiteStatement statement = null;
        try {
            database = mHelper.getWriteableDatabase();
            StringBuilder sb = new StringBuilder();
            sb.append("UPDATE ").append(TABLE_NAME).append(" SET ")
                    .append(Properties.NICKNAME).append(" = ?")
                    .append(" WHERE ").append(Properties.UID).append(" = ? ");
            statement = database.compileStatement(sb.toString());
            // Only nickname changes and time_stamp is kept, so the list order stays the same. A
            // null nickname throws in bindString and is only logged.
            statement.bindString(1, $dto.getmNickName());
            statement.bindString(2, $dto.getmUID());
            statement.execute();
        } catch (Exception e) {
            HDLog.e(e);
        } finally {
            closeSafely(database, statement);
            mWriteLock.unlock();
        }
    }

    /**
     * 更新token
     * 
     * @param $dto
     */
    public void updateToken(HDAccDto $dto) {
        mWriteLock.lock();
        SQLiteDatabase database = null;
        SQLiteStatement statement = null;
        try {
            database = mHelper.getWriteableDatabase();
            StringBuilder sb = new StringBuilder();
            sb.append("UPDATE ").append(TABLE_NAME).append(" SET ")
                    .append(Properties.TOKEN).append(" = ?")
                    .append(" WHERE ").append(Properties.UID).append(" = ? ");
            statement = database.compileStatement(sb.toString());
            // A null token throws in bindString and is only logged, so this method cannot clear a
            // token.
            statement.bindString(1, $dto.getmToken());
            statement.bindString(2, $dto.getmUID());
            statement.execute();
        } catch (Exception e) {
            HDLog.e(e);
        } finally {
            closeSafely(database, statement);
            mWriteLock.unlock();
        }
    }

    /**
     * updatePhone
     * 
     * @param $dto
     */
    public void updatePhone(HDAccDto $dto) {
        mWriteLock.lock();
        SQLiteDatabase database = null;
        SQLiteStatement statement = null;
        try {
            database = mHelper.getWriteableDatabase();
            StringBuilder sb = new StringBuilder();
            // Phone and type are written together, so the dto's type must be current as well as
            // its phone.
            sb.append("UPDATE ").append(TABLE_NAME).append(" SET ")
                    .append(Properties.PHONE).append(" = ? ,")
                    .append(Properties.TYPE).append(" = ? ")
                    .append(" WHERE ").append(Properties.UID).append(" = ? ");
            statement = database.compileStatement(sb.toString());
            statement.bindString(1, $dto.getmPhone());
            statement.bindLong(2, $dto.getmType());
            statement.bindString(3, $dto.getmUID());
            statement.execute();
        } catch (Exception e) {
            HDLog.e(e);
        } finally {
            closeSafely(database, statement);
            mWriteLock.unlock();
        }
    }

    /**
     * updateType
     * 
     * @param $dto
     */
    public void updateType(HDAccDto $dto) {
        mWriteLock.lock();
        SQLiteDatabase database = null;
        SQLiteStatement statement = null;
        try {
            database = mHelper.getWriteableDatabase();
            StringBuilder sb = new StringBuilder();
            sb.append("UPDATE ").append(TABLE_NAME).append(" SET ")
                    .append(Properties.TYPE).append(" = ?")
                    .append(" WHERE ").append(Properties.UID).append(" = ? ");
            statement = database.compileStatement(sb.toString());
            // A uid with no stored row updates nothing, and no error is reported.
            statement.bindLong(1, $dto.getmType());
            statement.bindString(2, $dto.getmUID());
            statement.execute();
        } catch (Exception e) {
            HDLog.e(e);
        } finally {
            closeSafely(database, statement);
            mWriteLock.unlock();
        }
    }

    /**
     * Skips nulls, so even when setup stops partway, for example compileStatement failing after
     * the connection opened, whatever was opened still gets closed.
     */
    private void closeSafely(SQLiteDatabase $database, SQLiteStatement $statement) {
        if (null != $database) {
            $database.close();
        }
        if (null != $statement) {
            $statement.close();
        }
    }
}
