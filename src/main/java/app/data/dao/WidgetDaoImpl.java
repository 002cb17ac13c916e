/*
 * Stores and queries WidgetBean rows that link a widgetId to an eventId, using the same
 * RoomDatabase for every call. The constructor builds three prepared pieces: an insert adapter, an
 * update adapter that matches on id, and a shared delete-by-widgetId statement. Writes wrap one of
 * these in a transaction. Reads acquire a pooled RoomSQLiteQuery and map each cursor row to a
 * WidgetBean through column indexes looked up once. They always close the cursor and release the
 * query. findWidgetById yields one bean or null, while findWidgetsByEventId and getAll return
 * lists that are empty when nothing matches.
 */
package app.data.dao;

import android.database.Cursor;
import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
import androidx.room.RoomDatabase;

import com.solvalor.deskpet.bean.WidgetBean;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class WidgetDaoImpl implements WidgetDao {
  public final RoomDatabase db;
  
  public final EntityInsertionAdapter<WidgetBean> __insertionAdapterOfWidgetBean;
  
  public final EntityDeletionOrUpdateAdapter<WidgetBean> __updateAdapterOfWidgetBean;
  
  public final SharedSQLiteStatement deleteStatement;
  
  public WidgetDaoImpl(RoomDatabase database) {
    this.db = database;
    this.__insertionAdapterOfWidgetBean = new EntityInsertionAdapter<WidgetBean>(database) {
        @Override
        protected void bind(SupportSQLiteStatement statement, WidgetBean bean) {
          // Positions 1 to 3 match `id`,`widgetId`,`eventId` in the insert query below.
          statement.bindLong(1, bean.getId());
          statement.bindLong(2, bean.getWidgetId());
          statement.bindLong(3, bean.getEventId());
        }
        
        @Override
        protected String createQuery() {
          // An id of 0 is written as NULL through nullif. OR ABORT turns a constraint clash into
          // an exception that propagates out of insertWidget.
          return "INSERT OR ABORT INTO `WidgetBean` (`id`,`widgetId`,`eventId`) VALUES (nullif(?, 0),?,?)";
        }
      };
    this.__updateAdapterOfWidgetBean = new EntityDeletionOrUpdateAdapter<WidgetBean>(database) {
        @Override
        protected void bind(SupportSQLiteStatement statement, WidgetBean bean) {
          // Positions 1 to 3 fill the SET list and position 4 the WHERE clause, and both use
          // getId(), so the row is found by id and keeps it. For example, a bean with id 5,
          // widgetId 12 and eventId 3 rewrites row 5 to widgetId 12 and eventId 3.
          statement.bindLong(1, bean.getId());
          statement.bindLong(2, bean.getWidgetId());
          statement.bindLong(3, bean.getEventId());
          statement.bindLong(4, bean.getId());
        }
        
        @Override
        protected String createQuery() {
          // If no row has the bean's id, nothing changes and no error is raised.
          return "UPDATE OR ABORT `WidgetBean` SET `id` = ?,`widgetId` = ?,`eventId` = ? WHERE `id` = ?";
        }
      };
    this.deleteStatement = new SharedSQLiteStatement(database) {
        @Override
        protected String createQuery() {
          // Matches on widgetId, not on id, so every row carrying that widgetId is removed.
          return "delete from WidgetBean where widgetId = ?";
        }
      };
  }
  
  @Override
  public void deleteWidgetById(int widgetId) {
    this.db.assertNotSuspendingTransaction();
    SupportSQLiteStatement statement = this.deleteStatement.acquire();
    statement.bindLong(1, widgetId);
    this.db.beginTransaction();
    try {
      // The count of deleted rows is discarded, so deleting an unknown widgetId does nothing and
      // reports nothing.
      statement.executeUpdateDelete();
      this.db.setTransactionSuccessful();
      return;
    } finally {
      this.db.endTransaction();
      // release the shared statement so it can be acquired again
      this.deleteStatement.release(statement);
    } 
  }
  
  @Override
  public WidgetBean findWidgetById(int widgetId) {
    // Filters on the widgetId column, not on id.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from WidgetBean where widgetId = ?", 1);
    query.bindLong(1, widgetId);
    this.db.assertNotSuspendingTransaction();
    Cursor cursor = DBUtil.query(this.db, query, false, null);
    try {
      int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      int widgetIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "widgetId");
      int eventIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "eventId");
      // Only the first row is mapped, and null is returned when none matches.
      if (cursor.moveToFirst())
        return new WidgetBean(cursor.getInt(idIndex), cursor.getInt(widgetIdIndex), cursor.getInt(eventIdIndex)); 
      return null;
    } finally {
      cursor.close();
      query.release();
    } 
  }
  
  @Override
  public List<WidgetBean> findWidgetsByEventId(int eventId) {
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from WidgetBean where eventId = ?", 1);
    query.bindLong(1, eventId);
    this.db.assertNotSuspendingTransaction();
    Cursor cursor = DBUtil.query(this.db, query, false, null);
    try {
      int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      int widgetIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "widgetId");
      int eventIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "eventId");
      // The query has no ORDER BY, so rows keep whatever order SQLite returns. The list is empty,
      // not null, when no widget has this eventId.
      ArrayList<WidgetBean> widgets = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext()) {
        widgets.add(new WidgetBean(cursor.getInt(idIndex), cursor.getInt(widgetIdIndex), cursor.getInt(eventIdIndex)));
      } 
      return widgets;
    } finally {
      // Closing the cursor first and then releasing the query returns the query to the pool even
      // if mapping a row threw.
      cursor.close();
      query.release();
    } 
  }
  
  @Override
  public List<WidgetBean> getAll() {
    // The argument count is 0 because the query has no placeholders, and every row in the table is
    // loaded into memory at once.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from WidgetBean", 0);
    this.db.assertNotSuspendingTransaction();
    Cursor cursor = DBUtil.query(this.db, query, false, null);
    try {
      int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      int widgetIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "widgetId");
      int eventIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "eventId");
      ArrayList<WidgetBean> widgets = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext()) {
        widgets.add(new WidgetBean(cursor.getInt(idIndex), cursor.getInt(widgetIdIndex), cursor.getInt(eventIdIndex)));
      } 
      return widgets;
    } finally {
      cursor.close();
      query.release();
    } 
  }
  
  /**
   * setTransactionSuccessful() runs only if the adapter call returns normally; endTransaction() runs in both cases.
   */
  @Override
  public void insertWidget(WidgetBean bean) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      this.__insertionAdapterOfWidgetBean.insert(bean);
      this.db.setTransactionSuccessful();
      return;
    } finally {
      this.db.endTransaction();
    } 
  }
  
  @Override
  public void updateWidget(WidgetBean bean) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // handle runs the UPDATE for this bean. If it throws, setTransactionSuccessful is skipped
      // and endTransaction rolls the change back.
      this.__updateAdapterOfWidgetBean.handle(bean);
      this.db.setTransactionSuccessful();
      return;
    } finally {
      this.db.endTransaction();
    } 
  }
}
