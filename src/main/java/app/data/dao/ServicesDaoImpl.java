/*
 * Reads and writes ServicesBean rows, each pairing a widgetId with a serviceType, through one
 * RoomDatabase. The constructor prepares a reusable insert adapter and a shared delete statement,
 * and the write methods run these inside a transaction. The read methods acquire a pooled
 * RoomSQLiteQuery, bind its arguments and map the cursor. They then close the cursor and release
 * the query in a finally block. The only state held is the database and these prepared statements.
 */
package app.data.dao;

import android.database.Cursor;
import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
import androidx.room.RoomDatabase;

import com.solvalor.deskpet.bean.ServicesBean;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class ServicesDaoImpl implements ServiceDao {
  public final RoomDatabase db;
  
  public final EntityInsertionAdapter<ServicesBean> __insertionAdapterOfServicesBean;
  
  public final SharedSQLiteStatement deleteStatement;
  
  public ServicesDaoImpl(RoomDatabase database) {
    this.db = database;
    this.__insertionAdapterOfServicesBean = new EntityInsertionAdapter<ServicesBean>(database) {
        @Override
        protected void bind(SupportSQLiteStatement statement, ServicesBean bean) {
          // Positions 1 to 3 follow the column list `id`,`widgetId`,`serviceType` in createQuery,
          // so reordering either side stores values in the wrong columns.
          statement.bindLong(1, bean.getId());
          statement.bindLong(2, bean.getWidgetId());
          statement.bindLong(3, bean.getServiceType());
        }
        
        @Override
        protected String createQuery() {
          // nullif(?, 0) writes an id of 0 as NULL. OR ABORT turns a constraint clash into an
          // exception, which skips setTransactionSuccessful in saveService.
          return "INSERT OR ABORT INTO `ServicesBean` (`id`,`widgetId`,`serviceType`) VALUES (nullif(?, 0),?,?)";
        }
      };
    // One compiled delete statement is reused across calls instead of being compiled each time.
    this.deleteStatement = new SharedSQLiteStatement(database) {
        @Override
        protected String createQuery() {
          return "delete from ServicesBean where widgetId = ?";
        }
      };
  }
  
  /**
   * Deletes every row for the widget, whatever its serviceType. setTransactionSuccessful() is reached only when the
   * delete does not throw; endTransaction() runs either way.
   */
  @Override
  public void deleteServiceById(int widgetId) {
    // Room rejects this blocking call when it is made inside a suspending transaction.
    this.db.assertNotSuspendingTransaction();
    SupportSQLiteStatement statement = this.deleteStatement.acquire();
    statement.bindLong(1, widgetId);
    this.db.beginTransaction();
    try {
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
  public ServicesBean findService(int widgetId, int serviceType) {
    // The count 2 sizes the pooled query's argument slots; positions 1 and 2 receive widgetId and
    // serviceType.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from ServicesBean where widgetId = ? and serviceType = ?", 2);
    query.bindLong(1, widgetId);
    query.bindLong(2, serviceType);
    this.db.assertNotSuspendingTransaction();
    Cursor cursor = DBUtil.query(this.db, query, false, null);
    try {
      // getColumnIndexOrThrow fails before any row is read if the result lacks one of these
      // columns.
      int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      int widgetIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "widgetId");
      int serviceTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "serviceType");
      // Only the first matching row is used, and with no match the method returns null, so callers
      // must handle null.
      if (cursor.moveToFirst())
        return new ServicesBean(cursor.getInt(idIndex), cursor.getInt(widgetIdIndex), cursor.getInt(serviceTypeIndex)); 
      return null;
    } finally {
      // The cursor is closed before the query goes back to the pool, and both happen even when
      // reading throws.
      cursor.close();
      query.release();
    } 
  }
  
  @Override
  public List<Integer> findWidgetIds(int serviceType) {
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select widgetId from ServicesBean where serviceType = ?", 1);
    query.bindLong(1, serviceType);
    this.db.assertNotSuspendingTransaction();
    Cursor cursor = DBUtil.query(this.db, query, false, null);
    try {
      // getCount() only presizes the list. An empty result gives an empty list, never null.
      ArrayList<Integer> ids = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext()) {
        Integer widgetId;
        // A NULL widgetId becomes a null element rather than 0, so the returned list may hold
        // nulls.
        if (cursor.isNull(0)) {
          widgetId = null;
        } else {
          widgetId = Integer.valueOf(cursor.getInt(0));
        } 
        ids.add(widgetId);
      } 
      return ids;
    } finally {
      cursor.close();
      query.release();
    } 
  }
  
  @Override
  public void saveService(ServicesBean bean) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the row
      // back.
      this.__insertionAdapterOfServicesBean.insert(bean);
      this.db.setTransactionSuccessful();
      return;
    } finally {
      this.db.endTransaction();
    } 
  }
}
