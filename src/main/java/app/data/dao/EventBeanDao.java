/*
 * Stores, loads and removes EventBean rows in an SQLite table through a RoomDatabase, implementing
 * EventDao. The constructor only prepares four statement holders: an insert adapter, a
 * delete-by-id adapter, a full-row update adapter, and one shared DELETE that drops rows of a type
 * no WidgetBean row points at. Each read method acquires a pooled RoomSQLiteQuery, binds its
 * arguments, walks the cursor, and closes the cursor and releases the query in finally; the
 * row-returning ones copy all 30 columns into an EventBean by name. Each write checks it is not
 * inside a suspending transaction, then runs inside beginTransaction/endTransaction so a throw
 * rolls it back.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
import androidx.room.RoomDatabase;

import com.solvalor.deskpet.bean.EventBean;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * The unchecked suppression covers the raw anonymous adapters built in the constructor. They take
 * Object items and cast them to EventBean inside each bind method, so passing any other type to an
 * adapter fails with a ClassCastException at bind time, not at compile time.
 */
@SuppressWarnings("unchecked")
public final class EventBeanDao implements EventDao {
    /**
     * Every method runs on this one database. Reads go to it through DBUtil.query, and writes open
     * their transactions on it. The adapters and the shared statement below are all built with
     * this same instance, so each statement and transaction targets the same connection holder.
     */
    public final RoomDatabase database;

    /**
     * Used only by insertEvent. It pairs the INSERT text with a bind routine that fills all 30
     * placeholders from one EventBean. The column list in the SQL and the positions used in bind
     * must stay in the same order; shifting one without the other writes values into the wrong
     * columns.
     */
    public final EntityInsertionAdapter<EventBean> insertionAdapter;

    /**
     * Used only by deleteEvent. It binds just the bean's id, so every other field of the bean
     * passed in has no effect on which row is removed.
     */
    public final EntityDeletionOrUpdateAdapter<EventBean> deletionAdapter;

    /**
     * Used only by updateEvent. It rewrites every column of the row whose id equals the bean's id,
     * so any field left at its default in the bean overwrites the stored value. It never changes
     * only some of the columns.
     */
    public final EntityDeletionOrUpdateAdapter<EventBean> updateAdapter;

    /**
     * A single statement object reused by deleteUnusedEventsOfType. Each acquire() must be matched
     * by a release(); that method does this on both its success path and its error path, so a
     * change that adds an early return must release too.
     */
    public final SharedSQLiteStatement deleteByTypeStatement;


    /**
     * No SQL runs here. Each holder only supplies its SQL text and, for the adapters, a bind
     * routine. The library asks for these when a write method first uses the holder, so building
     * the DAO costs nothing at the database.
     */
    @SuppressWarnings({"unchecked", "deprecation"})
    public EventBeanDao(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                // Lists 30 columns and 30 placeholders; position 1 is id. The nullif wrapper turns
                // a bound id of 0 into NULL, so a bean with id 0 is inserted without an explicit
                // id, while a bean with id 15 is stored as 15. OR ABORT makes a constraint
                // violation fail this statement with an exception instead of replacing or skipping
                // the row.
                return "INSERT OR ABORT INTO `EventBean` (`id`,`name`,`nameHome`,`type`,`subType`,`categoryStr`,`srcImg`,`srcImgNum`,`bgImg`,`bgBlur`,`bgAlpha`,`textStr`,`textColor`,`textSize`,`textFont`,`subTextStr`,`subTextColor`,`subTextSize`,`subTextFont`,`year`,`month`,`day`,`hour`,`minute`,`secend`,`isLunar`,`roadStr`,`dataStr`,`anyStr`,`audioNum`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, Object item) {
                // Positions 1 to 30 below follow the column order of the INSERT text exactly.
                // Reference-typed fields are tested for null and bound with bindNull. Plain
                // numeric fields are passed straight to bindLong with no such test.
                EventBean value = (EventBean) item;
                // Always bound as a number, even when it is 0. The nullif in the SQL is what turns
                // that 0 into NULL, not this code.
                stmt.bindLong(1, value.getId());
                // A null string must be bound with bindNull so the column stores SQL NULL. The
                // read methods later turn that NULL back into a Java null through their isNull
                // checks, so a null name comes back as null.
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getNameHome() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getNameHome());
                }
                if (value.getType() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getType());
                }
                // subType is bound with no null check, like every other numeric field except
                // audioNum, so it is always stored as an integer.
                stmt.bindLong(5, value.getSubType());
                if (value.getCategoryStr() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getCategoryStr());
                }
                if (value.getSrcImg() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getSrcImg());
                }
                stmt.bindLong(8, value.getSrcImgNum());
                if (value.getBgImg() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getBgImg());
                }
                // bgBlur and bgAlpha are stored as plain integers. No range check is made here, so
                // whatever value the bean holds, negative or large, is written unchanged.
                stmt.bindLong(10, value.getBgBlur());
                stmt.bindLong(11, value.getBgAlpha());
                if (value.getTextStr() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getTextStr());
                }
                // The two text styling numbers go into positions 13 and 14. The matching sub-text
                // values use positions 17 and 18 further down.
                stmt.bindLong(13, value.getTextColor());
                stmt.bindLong(14, value.getTextSize());
                if (value.getTextFont() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getTextFont());
                }
                if (value.getSubTextStr() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getSubTextStr());
                }
                stmt.bindLong(17, value.getSubTextColor());
                stmt.bindLong(18, value.getSubTextSize());
                if (value.getSubTextFont() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getSubTextFont());
                }
                // The six date and time parts each fill their own column, positions 20 to 25, with
                // no check that they form a valid date. For example, month 13 or day 0 is written
                // unchanged.
                stmt.bindLong(20, value.getYear());
                stmt.bindLong(21, value.getMonth());
                stmt.bindLong(22, value.getDay());
                stmt.bindLong(23, value.getHour());
                stmt.bindLong(24, value.getMinute());
                stmt.bindLong(25, value.getSecend());
                // SQLite has no boolean column, so the flag is stored as 1 for true and 0 for
                // false. The readers map any non-zero value back to true.
                final int _tmp;
                _tmp = value.isLunar() ? 1 : 0;
                stmt.bindLong(26, _tmp);
                if (value.getRoadStr() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.getRoadStr());
                }
                if (value.getDataStr() == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.getDataStr());
                }
                if (value.getAnyStr() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.getAnyStr());
                }
                // audioNum is the only numeric field with a null check, so it alone can be stored
                // as NULL. On read it comes back as a boxed Integer that may be null, not as 0.
                if (value.getAudioNum() == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindLong(30, value.getAudioNum());
                }
            }
        };
        deletionAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            protected String createQuery() {
                // The row is matched only by id. A bean with id 7 deletes row 7 whatever its other
                // fields hold, and if no row has id 7 the statement changes nothing and raises no
                // error.
                return "DELETE FROM `EventBean` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, Object item) {
                // Only the id is bound; this one value decides which row is removed.
                stmt.bindLong(1, ((EventBean) item).getId());
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            protected String createQuery() {
                // Has 31 placeholders. The first 30 are the SET values, in the same column order
                // as the INSERT, and the 31st is the id in the WHERE clause. Because id is also in
                // the SET list, the row keeps the id it already had, since both positions get the
                // same value.
                return "UPDATE OR ABORT `EventBean` SET `id` = ?,`name` = ?,`nameHome` = ?,`type` = ?,`subType` = ?,`categoryStr` = ?,`srcImg` = ?,`srcImgNum` = ?,`bgImg` = ?,`bgBlur` = ?,`bgAlpha` = ?,`textStr` = ?,`textColor` = ?,`textSize` = ?,`textFont` = ?,`subTextStr` = ?,`subTextColor` = ?,`subTextSize` = ?,`subTextFont` = ?,`year` = ?,`month` = ?,`day` = ?,`hour` = ?,`minute` = ?,`secend` = ?,`isLunar` = ?,`roadStr` = ?,`dataStr` = ?,`anyStr` = ?,`audioNum` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, Object item) {
                // Positions 1 to 30 repeat the insert binding field for field. Any column added to
                // the entity must be added to both routines and to both SQL strings, with the
                // WHERE id moved to the last position.
                EventBean value = (EventBean) item;
                // Unlike the insert, there is no nullif here, so an id of 0 is written as 0. It
                // would only match a row that already has id 0.
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getNameHome() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getNameHome());
                }
                if (value.getType() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getType());
                }
                stmt.bindLong(5, value.getSubType());
                if (value.getCategoryStr() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getCategoryStr());
                }
                if (value.getSrcImg() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getSrcImg());
                }
                stmt.bindLong(8, value.getSrcImgNum());
                if (value.getBgImg() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getBgImg());
                }
                stmt.bindLong(10, value.getBgBlur());
                stmt.bindLong(11, value.getBgAlpha());
                if (value.getTextStr() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getTextStr());
                }
                stmt.bindLong(13, value.getTextColor());
                stmt.bindLong(14, value.getTextSize());
                if (value.getTextFont() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getTextFont());
                }
                if (value.getSubTextStr() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getSubTextStr());
                }
                stmt.bindLong(17, value.getSubTextColor());
                stmt.bindLong(18, value.getSubTextSize());
                if (value.getSubTextFont() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getSubTextFont());
                }
                stmt.bindLong(20, value.getYear());
                stmt.bindLong(21, value.getMonth());
                stmt.bindLong(22, value.getDay());
                stmt.bindLong(23, value.getHour());
                stmt.bindLong(24, value.getMinute());
                stmt.bindLong(25, value.getSecend());
                final int _tmp;
                _tmp = value.isLunar() ? 1 : 0;
                stmt.bindLong(26, _tmp);
                if (value.getRoadStr() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.getRoadStr());
                }
                if (value.getDataStr() == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.getDataStr());
                }
                if (value.getAnyStr() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.getAnyStr());
                }
                if (value.getAudioNum() == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindLong(30, value.getAudioNum());
                }
                // Binds the WHERE clause. If no row has this id, the update touches zero rows and
                // no exception is raised.
                stmt.bindLong(31, value.getId());
            }
        };
        deleteByTypeStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                // Deletes rows of the given type whose id does not appear as eventId in any
                // WidgetBean row. For example, with EventBean ids 1, 2 and 3 all of type "t" and
                // one WidgetBean with eventId 2, a call with "t" removes 1 and 3 and keeps 2.
                // Under SQL NOT IN rules, a NULL eventId in WidgetBean makes the test NULL for
                // every row, so nothing is deleted.
                return "delete from EventBean where type = ? and id not in (select eventId from WidgetBean wb)";
            }
        };
    }

    @Override
    @SuppressWarnings("deprecation")
    public List<EventBean> findEventsOfType(String type) {
        // Exact match on type. Rows whose type is NULL never match, because NULL = value is not
        // true in SQL. There is no ORDER BY, so the database decides the order of the returned
        // list.
        final String _sql = "select * from EventBean where type = ?";
        // The second argument is the number of placeholders in the SQL. The query object comes
        // from a shared pool and must go back through release(), which the finally block below
        // does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The single placeholder receives the type argument.
        _statement.bindString(_argIndex, type);
        // Checks that the caller is not inside a suspending transaction before this blocking read
        // runs. The library throws if it is.
        database.assertNotSuspendingTransaction();
        // The false flag asks for the cursor itself rather than a copied one, and null means no
        // cancellation signal is used. The cursor is closed in finally.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // The SQL uses select *, so each column's position is looked up by name once before
            // the loop, not assumed. getColumnIndexOrThrow throws if a column is missing, which
            // turns a schema mismatch into an immediate error instead of wrong data.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfNameHome = CursorUtil.getColumnIndexOrThrow(_cursor, "nameHome");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "subType");
            final int _cursorIndexOfCategoryStr = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryStr");
            final int _cursorIndexOfSrcImg = CursorUtil.getColumnIndexOrThrow(_cursor, "srcImg");
            final int _cursorIndexOfSrcImgNum = CursorUtil.getColumnIndexOrThrow(_cursor, "srcImgNum");
            final int _cursorIndexOfBgImg = CursorUtil.getColumnIndexOrThrow(_cursor, "bgImg");
            final int _cursorIndexOfBgBlur = CursorUtil.getColumnIndexOrThrow(_cursor, "bgBlur");
            final int _cursorIndexOfBgAlpha = CursorUtil.getColumnIndexOrThrow(_cursor, "bgAlpha");
            final int _cursorIndexOfTextStr = CursorUtil.getColumnIndexOrThrow(_cursor, "textStr");
            final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
            final int _cursorIndexOfTextSize = CursorUtil.getColumnIndexOrThrow(_cursor, "textSize");
            final int _cursorIndexOfTextFont = CursorUtil.getColumnIndexOrThrow(_cursor, "textFont");
            final int _cursorIndexOfSubTextStr = CursorUtil.getColumnIndexOrThrow(_cursor, "subTextStr");
            final int _cursorIndexOfSubTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "subTextColor");
            final int _cursorIndexOfSubTextSize = CursorUtil.getColumnIndexOrThrow(_cursor, "subTextSize");
            final int _cursorIndexOfSubTextFont = CursorUtil.getColumnIndexOrThrow(_cursor, "subTextFont");
            final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
            final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
            final int _cursorIndexOfMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "minute");
            final int _cursorIndexOfSecend = CursorUtil.getColumnIndexOrThrow(_cursor, "secend");
            final int _cursorIndexOfIsLunar = CursorUtil.getColumnIndexOrThrow(_cursor, "isLunar");
            final int _cursorIndexOfRoadStr = CursorUtil.getColumnIndexOrThrow(_cursor, "roadStr");
            final int _cursorIndexOfDataStr = CursorUtil.getColumnIndexOrThrow(_cursor, "dataStr");
            final int _cursorIndexOfAnyStr = CursorUtil.getColumnIndexOrThrow(_cursor, "anyStr");
            final int _cursorIndexOfAudioNum = CursorUtil.getColumnIndexOrThrow(_cursor, "audioNum");
            // The list is sized to the row count so it does not grow while rows are added. With
            // zero rows the loop never runs and an empty list is returned, never null.
            final List<EventBean> _result = new ArrayList<EventBean>(_cursor.getCount());
            // moveToNext starts before the first row, so every row, including the first, is read
            // exactly once.
            while (_cursor.moveToNext()) {
                final EventBean _item;
                final int _tmpId;
                // Read without a null check, so the id must be non-NULL to mean anything. The
                // integer is passed straight into the constructor.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpName;
                // Each nullable text column is tested with isNull first, so a NULL in the database
                // becomes a Java null rather than whatever getString would return for it.
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpNameHome;
                if (_cursor.isNull(_cursorIndexOfNameHome)) {
                    _tmpNameHome = null;
                } else {
                    _tmpNameHome = _cursor.getString(_cursorIndexOfNameHome);
                }
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                final int _tmpSubType;
                // Integer columns other than audioNum are read with getInt and no null check. A
                // NULL in one of them is converted by the cursor instead of becoming a Java null.
                _tmpSubType = _cursor.getInt(_cursorIndexOfSubType);
                final String _tmpCategoryStr;
                if (_cursor.isNull(_cursorIndexOfCategoryStr)) {
                    _tmpCategoryStr = null;
                } else {
                    _tmpCategoryStr = _cursor.getString(_cursorIndexOfCategoryStr);
                }
                final String _tmpSrcImg;
                if (_cursor.isNull(_cursorIndexOfSrcImg)) {
                    _tmpSrcImg = null;
                } else {
                    _tmpSrcImg = _cursor.getString(_cursorIndexOfSrcImg);
                }
                final int _tmpSrcImgNum;
                _tmpSrcImgNum = _cursor.getInt(_cursorIndexOfSrcImgNum);
                final String _tmpBgImg;
                if (_cursor.isNull(_cursorIndexOfBgImg)) {
                    _tmpBgImg = null;
                } else {
                    _tmpBgImg = _cursor.getString(_cursorIndexOfBgImg);
                }
                final int _tmpBgBlur;
                _tmpBgBlur = _cursor.getInt(_cursorIndexOfBgBlur);
                final int _tmpBgAlpha;
                _tmpBgAlpha = _cursor.getInt(_cursorIndexOfBgAlpha);
                final String _tmpTextStr;
                if (_cursor.isNull(_cursorIndexOfTextStr)) {
                    _tmpTextStr = null;
                } else {
                    _tmpTextStr = _cursor.getString(_cursorIndexOfTextStr);
                }
                final int _tmpTextColor;
                _tmpTextColor = _cursor.getInt(_cursorIndexOfTextColor);
                final int _tmpTextSize;
                _tmpTextSize = _cursor.getInt(_cursorIndexOfTextSize);
                final String _tmpTextFont;
                if (_cursor.isNull(_cursorIndexOfTextFont)) {
                    _tmpTextFont = null;
                } else {
                    _tmpTextFont = _cursor.getString(_cursorIndexOfTextFont);
                }
                final String _tmpSubTextStr;
                if (_cursor.isNull(_cursorIndexOfSubTextStr)) {
                    _tmpSubTextStr = null;
                } else {
                    _tmpSubTextStr = _cursor.getString(_cursorIndexOfSubTextStr);
                }
                final int _tmpSubTextColor;
                _tmpSubTextColor = _cursor.getInt(_cursorIndexOfSubTextColor);
                final int _tmpSubTextSize;
                _tmpSubTextSize = _cursor.getInt(_cursorIndexOfSubTextSize);
                final String _tmpSubTextFont;
                if (_cursor.isNull(_cursorIndexOfSubTextFont)) {
                    _tmpSubTextFont = null;
                } else {
                    _tmpSubTextFont = _cursor.getString(_cursorIndexOfSubTextFont);
                }
                final int _tmpYear;
                _tmpYear = _cursor.getInt(_cursorIndexOfYear);
                final int _tmpMonth;
                _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
                final int _tmpDay;
                _tmpDay = _cursor.getInt(_cursorIndexOfDay);
                final int _tmpHour;
                _tmpHour = _cursor.getInt(_cursorIndexOfHour);
                final int _tmpMinute;
                _tmpMinute = _cursor.getInt(_cursorIndexOfMinute);
                final int _tmpSecend;
                _tmpSecend = _cursor.getInt(_cursorIndexOfSecend);
                final boolean _tmpIsLunar;
                final int _tmp;
                // The stored 0/1 flag is read as an int and turned into a boolean by testing for
                // non-zero: 0 gives false, and 1 or 2 give true.
                _tmp = _cursor.getInt(_cursorIndexOfIsLunar);
                _tmpIsLunar = _tmp != 0;
                final String _tmpRoadStr;
                if (_cursor.isNull(_cursorIndexOfRoadStr)) {
                    _tmpRoadStr = null;
                } else {
                    _tmpRoadStr = _cursor.getString(_cursorIndexOfRoadStr);
                }
                final String _tmpDataStr;
                if (_cursor.isNull(_cursorIndexOfDataStr)) {
                    _tmpDataStr = null;
                } else {
                    _tmpDataStr = _cursor.getString(_cursorIndexOfDataStr);
                }
                final String _tmpAnyStr;
                if (_cursor.isNull(_cursorIndexOfAnyStr)) {
                    _tmpAnyStr = null;
                } else {
                    _tmpAnyStr = _cursor.getString(_cursorIndexOfAnyStr);
                }
                // Kept as a boxed Integer so a NULL column becomes null. For example, a NULL row
                // value gives null and 4 gives 4.
                final Integer _tmpAudioNum;
                if (_cursor.isNull(_cursorIndexOfAudioNum)) {
                    _tmpAudioNum = null;
                } else {
                    _tmpAudioNum = _cursor.getInt(_cursorIndexOfAudioNum);
                }
                // The 30 constructor arguments follow the column order used everywhere in this
                // class. Swapping two arguments of the same type compiles but silently puts values
                // into the wrong fields.
                _item = new EventBean(_tmpId,_tmpName,_tmpNameHome,_tmpType,_tmpSubType,_tmpCategoryStr,_tmpSrcImg,_tmpSrcImgNum,_tmpBgImg,_tmpBgBlur,_tmpBgAlpha,_tmpTextStr,_tmpTextColor,_tmpTextSize,_tmpTextFont,_tmpSubTextStr,_tmpSubTextColor,_tmpSubTextSize,_tmpSubTextFont,_tmpYear,_tmpMonth,_tmpDay,_tmpHour,_tmpMinute,_tmpSecend,_tmpIsLunar,_tmpRoadStr,_tmpDataStr,_tmpAnyStr,_tmpAudioNum);
                _result.add(_item);
            }
            // The list holds one EventBean per matching row, in the order the cursor returned
            // them.
            return _result;
        } finally {
            // Runs whether the mapping succeeded or threw, so the cursor never stays open and the
            // pooled query is always handed back.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public int getMaxEventId() {
        // max() over the whole table. With ids 3, 7 and 12 it gives 12, whatever order the rows
        // were inserted in.
        final String _sql = "SELECT max(id) FROM EventBean";
        // No placeholders, so the argument count is 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _result;
            // An aggregate without GROUP BY returns exactly one row, so this branch is the one
            // taken. On an empty table that row holds NULL, and the result is whatever getInt
            // gives for a NULL column.
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp;
            } else {
                // Reached only if the cursor has no row at all; the method then returns 0.
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void insertEvent(EventBean event) {
        // The write runs between beginTransaction() and endTransaction(), with endTransaction() in a finally block so it runs whether or
        // not the write throws.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // If the insert throws, for example because OR ABORT hit a constraint, the line after
            // it is skipped and ending the transaction without the success mark rolls the insert
            // back. The exception then reaches the caller. The id assigned to the new row is not
            // returned here.
            insertionAdapter.insert(event);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public List<EventBean> findEventsBySubType(int subType, String type) {
        // Rows must match subType and have a type different from the one given, sorted by id from
        // high to low. Given ids 2, 8 and 5 with subType 3 and types "x", "y" and "z", plus id 7
        // with subType 1, the call (3, "x") returns 8 then 5. Rows with a NULL type are never
        // returned, because NULL != value is not true in SQL.
        final String _sql = "select * from EventBean where subType = ? and type!= ? order by id desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // Argument order follows the placeholders: subType fills position 1 and type fills
        // position 2. Reversing them would compare subType against the type string.
        _statement.bindLong(_argIndex, subType);
        _argIndex = 2;
        _statement.bindString(_argIndex, type);
        database.assertNotSuspendingTransaction();
        // Runs the query on the live cursor with no cancellation, after the same
        // suspending-transaction check as the other reads.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column positions are resolved by name, as in findEventsOfType. A renamed or missing
            // column throws here before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfNameHome = CursorUtil.getColumnIndexOrThrow(_cursor, "nameHome");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "subType");
            final int _cursorIndexOfCategoryStr = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryStr");
            final int _cursorIndexOfSrcImg = CursorUtil.getColumnIndexOrThrow(_cursor, "srcImg");
            final int _cursorIndexOfSrcImgNum = CursorUtil.getColumnIndexOrThrow(_cursor, "srcImgNum");
            final int _cursorIndexOfBgImg = CursorUtil.getColumnIndexOrThrow(_cursor, "bgImg");
            final int _cursorIndexOfBgBlur = CursorUtil.getColumnIndexOrThrow(_cursor, "bgBlur");
            final int _cursorIndexOfBgAlpha = CursorUtil.getColumnIndexOrThrow(_cursor, "bgAlpha");
            final int _cursorIndexOfTextStr = CursorUtil.getColumnIndexOrThrow(_cursor, "textStr");
            final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
            final int _cursorIndexOfTextSize = CursorUtil.getColumnIndexOrThrow(_cursor, "textSize");
            final int _cursorIndexOfTextFont = CursorUtil.getColumnIndexOrThrow(_cursor, "textFont");
            final int _cursorIndexOfSubTextStr = CursorUtil.getColumnIndexOrThrow(_cursor, "subTextStr");
            final int _cursorIndexOfSubTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "subTextColor");
            final int _cursorIndexOfSubTextSize = CursorUtil.getColumnIndexOrThrow(_cursor, "subTextSize");
            final int _cursorIndexOfSubTextFont = CursorUtil.getColumnIndexOrThrow(_cursor, "subTextFont");
            final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
            final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
            final int _cursorIndexOfMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "minute");
            final int _cursorIndexOfSecend = CursorUtil.getColumnIndexOrThrow(_cursor, "secend");
            final int _cursorIndexOfIsLunar = CursorUtil.getColumnIndexOrThrow(_cursor, "isLunar");
            final int _cursorIndexOfRoadStr = CursorUtil.getColumnIndexOrThrow(_cursor, "roadStr");
            final int _cursorIndexOfDataStr = CursorUtil.getColumnIndexOrThrow(_cursor, "dataStr");
            final int _cursorIndexOfAnyStr = CursorUtil.getColumnIndexOrThrow(_cursor, "anyStr");
            final int _cursorIndexOfAudioNum = CursorUtil.getColumnIndexOrThrow(_cursor, "audioNum");
            // Sized to the row count; no matches gives an empty list, never null.
            final List<EventBean> _result = new ArrayList<EventBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EventBean _item;
                final int _tmpId;
                // The row-to-object copy below matches findEventsOfType field for field. A change
                // to the entity's columns has to be made in every read method of this class.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpNameHome;
                if (_cursor.isNull(_cursorIndexOfNameHome)) {
                    _tmpNameHome = null;
                } else {
                    _tmpNameHome = _cursor.getString(_cursorIndexOfNameHome);
                }
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                final int _tmpSubType;
                _tmpSubType = _cursor.getInt(_cursorIndexOfSubType);
                final String _tmpCategoryStr;
                if (_cursor.isNull(_cursorIndexOfCategoryStr)) {
                    _tmpCategoryStr = null;
                } else {
                    _tmpCategoryStr = _cursor.getString(_cursorIndexOfCategoryStr);
                }
                final String _tmpSrcImg;
                if (_cursor.isNull(_cursorIndexOfSrcImg)) {
                    _tmpSrcImg = null;
                } else {
                    _tmpSrcImg = _cursor.getString(_cursorIndexOfSrcImg);
                }
                final int _tmpSrcImgNum;
                _tmpSrcImgNum = _cursor.getInt(_cursorIndexOfSrcImgNum);
                final String _tmpBgImg;
                if (_cursor.isNull(_cursorIndexOfBgImg)) {
                    _tmpBgImg = null;
                } else {
                    _tmpBgImg = _cursor.getString(_cursorIndexOfBgImg);
                }
                final int _tmpBgBlur;
                _tmpBgBlur = _cursor.getInt(_cursorIndexOfBgBlur);
                final int _tmpBgAlpha;
                _tmpBgAlpha = _cursor.getInt(_cursorIndexOfBgAlpha);
                final String _tmpTextStr;
                if (_cursor.isNull(_cursorIndexOfTextStr)) {
                    _tmpTextStr = null;
                } else {
                    _tmpTextStr = _cursor.getString(_cursorIndexOfTextStr);
                }
                final int _tmpTextColor;
                _tmpTextColor = _cursor.getInt(_cursorIndexOfTextColor);
                final int _tmpTextSize;
                _tmpTextSize = _cursor.getInt(_cursorIndexOfTextSize);
                final String _tmpTextFont;
                if (_cursor.isNull(_cursorIndexOfTextFont)) {
                    _tmpTextFont = null;
                } else {
                    _tmpTextFont = _cursor.getString(_cursorIndexOfTextFont);
                }
                final String _tmpSubTextStr;
                if (_cursor.isNull(_cursorIndexOfSubTextStr)) {
                    _tmpSubTextStr = null;
                } else {
                    _tmpSubTextStr = _cursor.getString(_cursorIndexOfSubTextStr);
                }
                final int _tmpSubTextColor;
                _tmpSubTextColor = _cursor.getInt(_cursorIndexOfSubTextColor);
                final int _tmpSubTextSize;
                _tmpSubTextSize = _cursor.getInt(_cursorIndexOfSubTextSize);
                final String _tmpSubTextFont;
                if (_cursor.isNull(_cursorIndexOfSubTextFont)) {
                    _tmpSubTextFont = null;
                } else {
                    _tmpSubTextFont = _cursor.getString(_cursorIndexOfSubTextFont);
                }
                final int _tmpYear;
                _tmpYear = _cursor.getInt(_cursorIndexOfYear);
                final int _tmpMonth;
                _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
                final int _tmpDay;
                _tmpDay = _cursor.getInt(_cursorIndexOfDay);
                final int _tmpHour;
                _tmpHour = _cursor.getInt(_cursorIndexOfHour);
                final int _tmpMinute;
                _tmpMinute = _cursor.getInt(_cursorIndexOfMinute);
                final int _tmpSecend;
                _tmpSecend = _cursor.getInt(_cursorIndexOfSecend);
                final boolean _tmpIsLunar;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsLunar);
                // Any non-zero stored value becomes true.
                _tmpIsLunar = _tmp != 0;
                final String _tmpRoadStr;
                if (_cursor.isNull(_cursorIndexOfRoadStr)) {
                    _tmpRoadStr = null;
                } else {
                    _tmpRoadStr = _cursor.getString(_cursorIndexOfRoadStr);
                }
                final String _tmpDataStr;
                if (_cursor.isNull(_cursorIndexOfDataStr)) {
                    _tmpDataStr = null;
                } else {
                    _tmpDataStr = _cursor.getString(_cursorIndexOfDataStr);
                }
                final String _tmpAnyStr;
                if (_cursor.isNull(_cursorIndexOfAnyStr)) {
                    _tmpAnyStr = null;
                } else {
                    _tmpAnyStr = _cursor.getString(_cursorIndexOfAnyStr);
                }
                final Integer _tmpAudioNum;
                if (_cursor.isNull(_cursorIndexOfAudioNum)) {
                    _tmpAudioNum = null;
                } else {
                    _tmpAudioNum = _cursor.getInt(_cursorIndexOfAudioNum);
                }
                // Rows are added in the cursor's order, which the ORDER BY makes descending by id.
                _item = new EventBean(_tmpId,_tmpName,_tmpNameHome,_tmpType,_tmpSubType,_tmpCategoryStr,_tmpSrcImg,_tmpSrcImgNum,_tmpBgImg,_tmpBgBlur,_tmpBgAlpha,_tmpTextStr,_tmpTextColor,_tmpTextSize,_tmpTextFont,_tmpSubTextStr,_tmpSubTextColor,_tmpSubTextSize,_tmpSubTextFont,_tmpYear,_tmpMonth,_tmpDay,_tmpHour,_tmpMinute,_tmpSecend,_tmpIsLunar,_tmpRoadStr,_tmpDataStr,_tmpAnyStr,_tmpAudioNum);
                _result.add(_item);
            }
            // The cursor and the pooled query are released in finally on both the normal and the
            // error path.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public EventBean findEventById(Integer id) {
        // Looks up a single row by id. The WHERE clause is the only filter, so whatever the row's
        // type, it is returned.
        final String _sql = "select * from EventBean where id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id is bound as SQL NULL. Because id = NULL is never true, the query then matches
        // no row and the method returns null.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, id);
        }
        database.assertNotSuspendingTransaction();
        // Same live, non-cancellable cursor as the other reads.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Columns are resolved by name once; a missing column throws before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfNameHome = CursorUtil.getColumnIndexOrThrow(_cursor, "nameHome");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "subType");
            final int _cursorIndexOfCategoryStr = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryStr");
            final int _cursorIndexOfSrcImg = CursorUtil.getColumnIndexOrThrow(_cursor, "srcImg");
            final int _cursorIndexOfSrcImgNum = CursorUtil.getColumnIndexOrThrow(_cursor, "srcImgNum");
            final int _cursorIndexOfBgImg = CursorUtil.getColumnIndexOrThrow(_cursor, "bgImg");
            final int _cursorIndexOfBgBlur = CursorUtil.getColumnIndexOrThrow(_cursor, "bgBlur");
            final int _cursorIndexOfBgAlpha = CursorUtil.getColumnIndexOrThrow(_cursor, "bgAlpha");
            final int _cursorIndexOfTextStr = CursorUtil.getColumnIndexOrThrow(_cursor, "textStr");
            final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
            final int _cursorIndexOfTextSize = CursorUtil.getColumnIndexOrThrow(_cursor, "textSize");
            final int _cursorIndexOfTextFont = CursorUtil.getColumnIndexOrThrow(_cursor, "textFont");
            final int _cursorIndexOfSubTextStr = CursorUtil.getColumnIndexOrThrow(_cursor, "subTextStr");
            final int _cursorIndexOfSubTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "subTextColor");
            final int _cursorIndexOfSubTextSize = CursorUtil.getColumnIndexOrThrow(_cursor, "subTextSize");
            final int _cursorIndexOfSubTextFont = CursorUtil.getColumnIndexOrThrow(_cursor, "subTextFont");
            final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
            final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
            final int _cursorIndexOfMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "minute");
            final int _cursorIndexOfSecend = CursorUtil.getColumnIndexOrThrow(_cursor, "secend");
            final int _cursorIndexOfIsLunar = CursorUtil.getColumnIndexOrThrow(_cursor, "isLunar");
            final int _cursorIndexOfRoadStr = CursorUtil.getColumnIndexOrThrow(_cursor, "roadStr");
            final int _cursorIndexOfDataStr = CursorUtil.getColumnIndexOrThrow(_cursor, "dataStr");
            final int _cursorIndexOfAnyStr = CursorUtil.getColumnIndexOrThrow(_cursor, "anyStr");
            final int _cursorIndexOfAudioNum = CursorUtil.getColumnIndexOrThrow(_cursor, "audioNum");
            final EventBean _result;
            // Only the first row is read. If several rows shared an id, the rest would be ignored,
            // and which one comes first is up to the database since there is no ORDER BY.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpNameHome;
                if (_cursor.isNull(_cursorIndexOfNameHome)) {
                    _tmpNameHome = null;
                } else {
                    _tmpNameHome = _cursor.getString(_cursorIndexOfNameHome);
                }
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                final int _tmpSubType;
                _tmpSubType = _cursor.getInt(_cursorIndexOfSubType);
                final String _tmpCategoryStr;
                if (_cursor.isNull(_cursorIndexOfCategoryStr)) {
                    _tmpCategoryStr = null;
                } else {
                    _tmpCategoryStr = _cursor.getString(_cursorIndexOfCategoryStr);
                }
                final String _tmpSrcImg;
                if (_cursor.isNull(_cursorIndexOfSrcImg)) {
                    _tmpSrcImg = null;
                } else {
                    _tmpSrcImg = _cursor.getString(_cursorIndexOfSrcImg);
                }
                final int _tmpSrcImgNum;
                _tmpSrcImgNum = _cursor.getInt(_cursorIndexOfSrcImgNum);
                final String _tmpBgImg;
                if (_cursor.isNull(_cursorIndexOfBgImg)) {
                    _tmpBgImg = null;
                } else {
                    _tmpBgImg = _cursor.getString(_cursorIndexOfBgImg);
                }
                final int _tmpBgBlur;
                _tmpBgBlur = _cursor.getInt(_cursorIndexOfBgBlur);
                final int _tmpBgAlpha;
                _tmpBgAlpha = _cursor.getInt(_cursorIndexOfBgAlpha);
                final String _tmpTextStr;
                if (_cursor.isNull(_cursorIndexOfTextStr)) {
                    _tmpTextStr = null;
                } else {
                    _tmpTextStr = _cursor.getString(_cursorIndexOfTextStr);
                }
                final int _tmpTextColor;
                _tmpTextColor = _cursor.getInt(_cursorIndexOfTextColor);
                final int _tmpTextSize;
                _tmpTextSize = _cursor.getInt(_cursorIndexOfTextSize);
                final String _tmpTextFont;
                if (_cursor.isNull(_cursorIndexOfTextFont)) {
                    _tmpTextFont = null;
                } else {
                    _tmpTextFont = _cursor.getString(_cursorIndexOfTextFont);
                }
                final String _tmpSubTextStr;
                if (_cursor.isNull(_cursorIndexOfSubTextStr)) {
                    _tmpSubTextStr = null;
                } else {
                    _tmpSubTextStr = _cursor.getString(_cursorIndexOfSubTextStr);
                }
                final int _tmpSubTextColor;
                _tmpSubTextColor = _cursor.getInt(_cursorIndexOfSubTextColor);
                final int _tmpSubTextSize;
                _tmpSubTextSize = _cursor.getInt(_cursorIndexOfSubTextSize);
                final String _tmpSubTextFont;
                if (_cursor.isNull(_cursorIndexOfSubTextFont)) {
                    _tmpSubTextFont = null;
                } else {
                    _tmpSubTextFont = _cursor.getString(_cursorIndexOfSubTextFont);
                }
                final int _tmpYear;
                _tmpYear = _cursor.getInt(_cursorIndexOfYear);
                final int _tmpMonth;
                _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
                final int _tmpDay;
                _tmpDay = _cursor.getInt(_cursorIndexOfDay);
                final int _tmpHour;
                _tmpHour = _cursor.getInt(_cursorIndexOfHour);
                final int _tmpMinute;
                _tmpMinute = _cursor.getInt(_cursorIndexOfMinute);
                final int _tmpSecend;
                _tmpSecend = _cursor.getInt(_cursorIndexOfSecend);
                final boolean _tmpIsLunar;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsLunar);
                // As in the other readers, any non-zero stored flag maps to true.
                _tmpIsLunar = _tmp != 0;
                final String _tmpRoadStr;
                if (_cursor.isNull(_cursorIndexOfRoadStr)) {
                    _tmpRoadStr = null;
                } else {
                    _tmpRoadStr = _cursor.getString(_cursorIndexOfRoadStr);
                }
                final String _tmpDataStr;
                if (_cursor.isNull(_cursorIndexOfDataStr)) {
                    _tmpDataStr = null;
                } else {
                    _tmpDataStr = _cursor.getString(_cursorIndexOfDataStr);
                }
                final String _tmpAnyStr;
                if (_cursor.isNull(_cursorIndexOfAnyStr)) {
                    _tmpAnyStr = null;
                } else {
                    _tmpAnyStr = _cursor.getString(_cursorIndexOfAnyStr);
                }
                final Integer _tmpAudioNum;
                if (_cursor.isNull(_cursorIndexOfAudioNum)) {
                    _tmpAudioNum = null;
                } else {
                    _tmpAudioNum = _cursor.getInt(_cursorIndexOfAudioNum);
                }
                // Built with the same 30 arguments, in the same order, as the list readers.
                _result = new EventBean(_tmpId,_tmpName,_tmpNameHome,_tmpType,_tmpSubType,_tmpCategoryStr,_tmpSrcImg,_tmpSrcImgNum,_tmpBgImg,_tmpBgBlur,_tmpBgAlpha,_tmpTextStr,_tmpTextColor,_tmpTextSize,_tmpTextFont,_tmpSubTextStr,_tmpSubTextColor,_tmpSubTextSize,_tmpSubTextFont,_tmpYear,_tmpMonth,_tmpDay,_tmpHour,_tmpMinute,_tmpSecend,_tmpIsLunar,_tmpRoadStr,_tmpDataStr,_tmpAnyStr,_tmpAudioNum);
            } else {
                // No matching row returns null rather than throwing, so callers must check the
                // result before using it.
                _result = null;
            }
            return _result;
        } finally {
            // Closing and releasing happen even when no row matched or when reading a column
            // threw.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void deleteUnusedEventsOfType(String type) {
        // The check comes before the shared statement is taken, so a failed check leaves nothing
        // acquired that would need releasing.
        database.assertNotSuspendingTransaction();
        // Takes the shared DELETE prepared in the constructor; its SQL has a single placeholder,
        // for type.
        final SupportSQLiteStatement _stmt = deleteByTypeStatement.acquire();
        int _argIndex = 1;
        // Bound before beginTransaction() is called. The single position is the type in the DELETE text.
        _stmt.bindString(_argIndex, type);
        database.beginTransaction();
        try {
            // The number of deleted rows is returned by executeUpdateDelete but discarded here, so
            // callers cannot tell whether anything was removed.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } catch (Throwable _error) {
            // Catches Throwable, so Errors take this path as well as exceptions. endTransaction() runs, the
            // statement is handed to deleteByTypeStatement.release, and the original error is rethrown
            // unchanged.
            database.endTransaction();
            deleteByTypeStatement.release(_stmt);
            throw _error;
        }
        // Outside the try block, so it runs only on the success path. The error path has already
        // run its own endTransaction() before rethrowing.
        database.endTransaction();
        // Hand the shared statement back so it can be acquired again
        deleteByTypeStatement.release(_stmt);
    }

    @Override
    @SuppressWarnings("deprecation")
    public List<EventBean> findEventsNotOfType(String type) {
        // Excludes one type, then sorts by subType ascending and by id descending within each
        // subType. With ids 4 (subType 2), 9 (subType 1) and 6 (subType 1), the order is 9, 6, 4.
        // Rows whose type is NULL are left out, because NULL != value is not true in SQL.
        final String _sql = "select * from EventBean where type!= ? order by subType , id desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Binds the type to exclude into the single placeholder.
        _statement.bindString(_argIndex, type);
        database.assertNotSuspendingTransaction();
        // Runs the query on the live cursor with no cancellation, like the other list readers.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Columns are resolved by name; the mapping that follows is the same one the other
            // readers use.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfNameHome = CursorUtil.getColumnIndexOrThrow(_cursor, "nameHome");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "subType");
            final int _cursorIndexOfCategoryStr = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryStr");
            final int _cursorIndexOfSrcImg = CursorUtil.getColumnIndexOrThrow(_cursor, "srcImg");
            final int _cursorIndexOfSrcImgNum = CursorUtil.getColumnIndexOrThrow(_cursor, "srcImgNum");
            final int _cursorIndexOfBgImg = CursorUtil.getColumnIndexOrThrow(_cursor, "bgImg");
            final int _cursorIndexOfBgBlur = CursorUtil.getColumnIndexOrThrow(_cursor, "bgBlur");
            final int _cursorIndexOfBgAlpha = CursorUtil.getColumnIndexOrThrow(_cursor, "bgAlpha");
            final int _cursorIndexOfTextStr = CursorUtil.getColumnIndexOrThrow(_cursor, "textStr");
            final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
            final int _cursorIndexOfTextSize = CursorUtil.getColumnIndexOrThrow(_cursor, "textSize");
            final int _cursorIndexOfTextFont = CursorUtil.getColumnIndexOrThrow(_cursor, "textFont");
            final int _cursorIndexOfSubTextStr = CursorUtil.getColumnIndexOrThrow(_cursor, "subTextStr");
            final int _cursorIndexOfSubTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "subTextColor");
            final int _cursorIndexOfSubTextSize = CursorUtil.getColumnIndexOrThrow(_cursor, "subTextSize");
            final int _cursorIndexOfSubTextFont = CursorUtil.getColumnIndexOrThrow(_cursor, "subTextFont");
            final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
            final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
            final int _cursorIndexOfMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "minute");
            final int _cursorIndexOfSecend = CursorUtil.getColumnIndexOrThrow(_cursor, "secend");
            final int _cursorIndexOfIsLunar = CursorUtil.getColumnIndexOrThrow(_cursor, "isLunar");
            final int _cursorIndexOfRoadStr = CursorUtil.getColumnIndexOrThrow(_cursor, "roadStr");
            final int _cursorIndexOfDataStr = CursorUtil.getColumnIndexOrThrow(_cursor, "dataStr");
            final int _cursorIndexOfAnyStr = CursorUtil.getColumnIndexOrThrow(_cursor, "anyStr");
            final int _cursorIndexOfAudioNum = CursorUtil.getColumnIndexOrThrow(_cursor, "audioNum");
            // No matches gives an empty list, never null.
            final List<EventBean> _result = new ArrayList<EventBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EventBean _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpNameHome;
                if (_cursor.isNull(_cursorIndexOfNameHome)) {
                    _tmpNameHome = null;
                } else {
                    _tmpNameHome = _cursor.getString(_cursorIndexOfNameHome);
                }
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                final int _tmpSubType;
                _tmpSubType = _cursor.getInt(_cursorIndexOfSubType);
                final String _tmpCategoryStr;
                if (_cursor.isNull(_cursorIndexOfCategoryStr)) {
                    _tmpCategoryStr = null;
                } else {
                    _tmpCategoryStr = _cursor.getString(_cursorIndexOfCategoryStr);
                }
                final String _tmpSrcImg;
                if (_cursor.isNull(_cursorIndexOfSrcImg)) {
                    _tmpSrcImg = null;
                } else {
                    _tmpSrcImg = _cursor.getString(_cursorIndexOfSrcImg);
                }
                final int _tmpSrcImgNum;
                _tmpSrcImgNum = _cursor.getInt(_cursorIndexOfSrcImgNum);
                final String _tmpBgImg;
                if (_cursor.isNull(_cursorIndexOfBgImg)) {
                    _tmpBgImg = null;
                } else {
                    _tmpBgImg = _cursor.getString(_cursorIndexOfBgImg);
                }
                final int _tmpBgBlur;
                _tmpBgBlur = _cursor.getInt(_cursorIndexOfBgBlur);
                final int _tmpBgAlpha;
                _tmpBgAlpha = _cursor.getInt(_cursorIndexOfBgAlpha);
                final String _tmpTextStr;
                if (_cursor.isNull(_cursorIndexOfTextStr)) {
                    _tmpTextStr = null;
                } else {
                    _tmpTextStr = _cursor.getString(_cursorIndexOfTextStr);
                }
                final int _tmpTextColor;
                _tmpTextColor = _cursor.getInt(_cursorIndexOfTextColor);
                final int _tmpTextSize;
                _tmpTextSize = _cursor.getInt(_cursorIndexOfTextSize);
                final String _tmpTextFont;
                if (_cursor.isNull(_cursorIndexOfTextFont)) {
                    _tmpTextFont = null;
                } else {
                    _tmpTextFont = _cursor.getString(_cursorIndexOfTextFont);
                }
                final String _tmpSubTextStr;
                if (_cursor.isNull(_cursorIndexOfSubTextStr)) {
                    _tmpSubTextStr = null;
                } else {
                    _tmpSubTextStr = _cursor.getString(_cursorIndexOfSubTextStr);
                }
                final int _tmpSubTextColor;
                _tmpSubTextColor = _cursor.getInt(_cursorIndexOfSubTextColor);
                final int _tmpSubTextSize;
                _tmpSubTextSize = _cursor.getInt(_cursorIndexOfSubTextSize);
                final String _tmpSubTextFont;
                if (_cursor.isNull(_cursorIndexOfSubTextFont)) {
                    _tmpSubTextFont = null;
                } else {
                    _tmpSubTextFont = _cursor.getString(_cursorIndexOfSubTextFont);
                }
                final int _tmpYear;
                _tmpYear = _cursor.getInt(_cursorIndexOfYear);
                final int _tmpMonth;
                _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
                final int _tmpDay;
                _tmpDay = _cursor.getInt(_cursorIndexOfDay);
                final int _tmpHour;
                _tmpHour = _cursor.getInt(_cursorIndexOfHour);
                final int _tmpMinute;
                _tmpMinute = _cursor.getInt(_cursorIndexOfMinute);
                final int _tmpSecend;
                _tmpSecend = _cursor.getInt(_cursorIndexOfSecend);
                final boolean _tmpIsLunar;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsLunar);
                // Any non-zero stored flag maps to true.
                _tmpIsLunar = _tmp != 0;
                final String _tmpRoadStr;
                if (_cursor.isNull(_cursorIndexOfRoadStr)) {
                    _tmpRoadStr = null;
                } else {
                    _tmpRoadStr = _cursor.getString(_cursorIndexOfRoadStr);
                }
                final String _tmpDataStr;
                if (_cursor.isNull(_cursorIndexOfDataStr)) {
                    _tmpDataStr = null;
                } else {
                    _tmpDataStr = _cursor.getString(_cursorIndexOfDataStr);
                }
                final String _tmpAnyStr;
                if (_cursor.isNull(_cursorIndexOfAnyStr)) {
                    _tmpAnyStr = null;
                } else {
                    _tmpAnyStr = _cursor.getString(_cursorIndexOfAnyStr);
                }
                final Integer _tmpAudioNum;
                if (_cursor.isNull(_cursorIndexOfAudioNum)) {
                    _tmpAudioNum = null;
                } else {
                    _tmpAudioNum = _cursor.getInt(_cursorIndexOfAudioNum);
                }
                // The argument order must follow the EventBean constructor, the same as in every
                // reader here.
                _item = new EventBean(_tmpId,_tmpName,_tmpNameHome,_tmpType,_tmpSubType,_tmpCategoryStr,_tmpSrcImg,_tmpSrcImgNum,_tmpBgImg,_tmpBgBlur,_tmpBgAlpha,_tmpTextStr,_tmpTextColor,_tmpTextSize,_tmpTextFont,_tmpSubTextStr,_tmpSubTextColor,_tmpSubTextSize,_tmpSubTextFont,_tmpYear,_tmpMonth,_tmpDay,_tmpHour,_tmpMinute,_tmpSecend,_tmpIsLunar,_tmpRoadStr,_tmpDataStr,_tmpAnyStr,_tmpAudioNum);
                _result.add(_item);
            }
            // The list keeps the ORDER BY sequence, so entries with the same subType stay together
            // in the result.
            return _result;
        } finally {
            // Cursor and pooled query are freed on every exit path.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void updateEvent(EventBean event) {
        // Same bracket as the other writes: endTransaction() is in finally and always runs, while setTransactionSuccessful() is
        // reached only when the write returns normally.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle returns the number of rows changed, which is discarded here. An id with no
            // matching row makes this a silent no-op, while an exception, for example from OR
            // ABORT, skips the success mark so the update is rolled back.
            updateAdapter.handle(event);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public EventBean getLatestEvent() {
        // Sorting by id descending with limit 1 returns the row with the highest id. This is the
        // same row whose id getMaxEventId reports.
        final String _sql = "select * from EventBean order by id desc limit 1";
        // No placeholders, so the argument count is 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        // Same live, non-cancellable cursor as the other reads.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Columns are resolved by name before the single row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfNameHome = CursorUtil.getColumnIndexOrThrow(_cursor, "nameHome");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "subType");
            final int _cursorIndexOfCategoryStr = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryStr");
            final int _cursorIndexOfSrcImg = CursorUtil.getColumnIndexOrThrow(_cursor, "srcImg");
            final int _cursorIndexOfSrcImgNum = CursorUtil.getColumnIndexOrThrow(_cursor, "srcImgNum");
            final int _cursorIndexOfBgImg = CursorUtil.getColumnIndexOrThrow(_cursor, "bgImg");
            final int _cursorIndexOfBgBlur = CursorUtil.getColumnIndexOrThrow(_cursor, "bgBlur");
            final int _cursorIndexOfBgAlpha = CursorUtil.getColumnIndexOrThrow(_cursor, "bgAlpha");
            final int _cursorIndexOfTextStr = CursorUtil.getColumnIndexOrThrow(_cursor, "textStr");
            final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
            final int _cursorIndexOfTextSize = CursorUtil.getColumnIndexOrThrow(_cursor, "textSize");
            final int _cursorIndexOfTextFont = CursorUtil.getColumnIndexOrThrow(_cursor, "textFont");
            final int _cursorIndexOfSubTextStr = CursorUtil.getColumnIndexOrThrow(_cursor, "subTextStr");
            final int _cursorIndexOfSubTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "subTextColor");
            final int _cursorIndexOfSubTextSize = CursorUtil.getColumnIndexOrThrow(_cursor, "subTextSize");
            final int _cursorIndexOfSubTextFont = CursorUtil.getColumnIndexOrThrow(_cursor, "subTextFont");
            final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
            final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
            final int _cursorIndexOfMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "minute");
            final int _cursorIndexOfSecend = CursorUtil.getColumnIndexOrThrow(_cursor, "secend");
            final int _cursorIndexOfIsLunar = CursorUtil.getColumnIndexOrThrow(_cursor, "isLunar");
            final int _cursorIndexOfRoadStr = CursorUtil.getColumnIndexOrThrow(_cursor, "roadStr");
            final int _cursorIndexOfDataStr = CursorUtil.getColumnIndexOrThrow(_cursor, "dataStr");
            final int _cursorIndexOfAnyStr = CursorUtil.getColumnIndexOrThrow(_cursor, "anyStr");
            final int _cursorIndexOfAudioNum = CursorUtil.getColumnIndexOrThrow(_cursor, "audioNum");
            final EventBean _result;
            // The limit means at most one row exists; an empty table skips straight to the null
            // branch.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpNameHome;
                if (_cursor.isNull(_cursorIndexOfNameHome)) {
                    _tmpNameHome = null;
                } else {
                    _tmpNameHome = _cursor.getString(_cursorIndexOfNameHome);
                }
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                final int _tmpSubType;
                _tmpSubType = _cursor.getInt(_cursorIndexOfSubType);
                final String _tmpCategoryStr;
                if (_cursor.isNull(_cursorIndexOfCategoryStr)) {
                    _tmpCategoryStr = null;
                } else {
                    _tmpCategoryStr = _cursor.getString(_cursorIndexOfCategoryStr);
                }
                final String _tmpSrcImg;
                if (_cursor.isNull(_cursorIndexOfSrcImg)) {
                    _tmpSrcImg = null;
                } else {
                    _tmpSrcImg = _cursor.getString(_cursorIndexOfSrcImg);
                }
                final int _tmpSrcImgNum;
                _tmpSrcImgNum = _cursor.getInt(_cursorIndexOfSrcImgNum);
                final String _tmpBgImg;
                if (_cursor.isNull(_cursorIndexOfBgImg)) {
                    _tmpBgImg = null;
                } else {
                    _tmpBgImg = _cursor.getString(_cursorIndexOfBgImg);
                }
                final int _tmpBgBlur;
                _tmpBgBlur = _cursor.getInt(_cursorIndexOfBgBlur);
                final int _tmpBgAlpha;
                _tmpBgAlpha = _cursor.getInt(_cursorIndexOfBgAlpha);
                final String _tmpTextStr;
                if (_cursor.isNull(_cursorIndexOfTextStr)) {
                    _tmpTextStr = null;
                } else {
                    _tmpTextStr = _cursor.getString(_cursorIndexOfTextStr);
                }
                final int _tmpTextColor;
                _tmpTextColor = _cursor.getInt(_cursorIndexOfTextColor);
                final int _tmpTextSize;
                _tmpTextSize = _cursor.getInt(_cursorIndexOfTextSize);
                final String _tmpTextFont;
                if (_cursor.isNull(_cursorIndexOfTextFont)) {
                    _tmpTextFont = null;
                } else {
                    _tmpTextFont = _cursor.getString(_cursorIndexOfTextFont);
                }
                final String _tmpSubTextStr;
                if (_cursor.isNull(_cursorIndexOfSubTextStr)) {
                    _tmpSubTextStr = null;
                } else {
                    _tmpSubTextStr = _cursor.getString(_cursorIndexOfSubTextStr);
                }
                final int _tmpSubTextColor;
                _tmpSubTextColor = _cursor.getInt(_cursorIndexOfSubTextColor);
                final int _tmpSubTextSize;
                _tmpSubTextSize = _cursor.getInt(_cursorIndexOfSubTextSize);
                final String _tmpSubTextFont;
                if (_cursor.isNull(_cursorIndexOfSubTextFont)) {
                    _tmpSubTextFont = null;
                } else {
                    _tmpSubTextFont = _cursor.getString(_cursorIndexOfSubTextFont);
                }
                final int _tmpYear;
                _tmpYear = _cursor.getInt(_cursorIndexOfYear);
                final int _tmpMonth;
                _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
                final int _tmpDay;
                _tmpDay = _cursor.getInt(_cursorIndexOfDay);
                final int _tmpHour;
                _tmpHour = _cursor.getInt(_cursorIndexOfHour);
                final int _tmpMinute;
                _tmpMinute = _cursor.getInt(_cursorIndexOfMinute);
                final int _tmpSecend;
                _tmpSecend = _cursor.getInt(_cursorIndexOfSecend);
                final boolean _tmpIsLunar;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsLunar);
                // A non-zero stored flag maps to true, as in the other readers.
                _tmpIsLunar = _tmp != 0;
                final String _tmpRoadStr;
                if (_cursor.isNull(_cursorIndexOfRoadStr)) {
                    _tmpRoadStr = null;
                } else {
                    _tmpRoadStr = _cursor.getString(_cursorIndexOfRoadStr);
                }
                final String _tmpDataStr;
                if (_cursor.isNull(_cursorIndexOfDataStr)) {
                    _tmpDataStr = null;
                } else {
                    _tmpDataStr = _cursor.getString(_cursorIndexOfDataStr);
                }
                final String _tmpAnyStr;
                if (_cursor.isNull(_cursorIndexOfAnyStr)) {
                    _tmpAnyStr = null;
                } else {
                    _tmpAnyStr = _cursor.getString(_cursorIndexOfAnyStr);
                }
                final Integer _tmpAudioNum;
                if (_cursor.isNull(_cursorIndexOfAudioNum)) {
                    _tmpAudioNum = null;
                } else {
                    _tmpAudioNum = _cursor.getInt(_cursorIndexOfAudioNum);
                }
                // Built with the same 30 arguments, in the same order, as in findEventById.
                _result = new EventBean(_tmpId,_tmpName,_tmpNameHome,_tmpType,_tmpSubType,_tmpCategoryStr,_tmpSrcImg,_tmpSrcImgNum,_tmpBgImg,_tmpBgBlur,_tmpBgAlpha,_tmpTextStr,_tmpTextColor,_tmpTextSize,_tmpTextFont,_tmpSubTextStr,_tmpSubTextColor,_tmpSubTextSize,_tmpSubTextFont,_tmpYear,_tmpMonth,_tmpDay,_tmpHour,_tmpMinute,_tmpSecend,_tmpIsLunar,_tmpRoadStr,_tmpDataStr,_tmpAnyStr,_tmpAudioNum);
            } else {
                // An empty table gives null, so callers must check before using the result.
                _result = null;
            }
            return _result;
        } finally {
            // Frees the cursor and the pooled query whether or not a row was found.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void deleteEvent(EventBean event) {
        // The check runs before beginTransaction, so failing it leaves no transaction open.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle binds only event.getId() into the DELETE, and returns the number of rows
            // removed, which is discarded. A bean whose id matches no row deletes nothing and
            // raises no error.
            deletionAdapter.handle(event);
            // Skipped if the delete throws. endTransaction() in the finally block still runs on both paths.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
