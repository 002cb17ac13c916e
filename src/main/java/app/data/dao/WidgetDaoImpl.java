package app.data.dao;

import android.database.Cursor;

import androidx.activity.ComponentActivity;
import androidx.room.RoomDatabase;

import com.solvalor.deskpet.bean.WidgetBean;

import e.v.i_2;
import e.v.j_2;
import e.v.p;
import e.v.r;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes WidgetBean rows. Lookups and deletes go by widgetId, while updates go by the id
 * primary key; these are separate columns.
 */
public final class WidgetDaoImpl implements WidgetDao {
  public final RoomDatabase db;
  
  public final j_2<WidgetBean> __insertionAdapterOfWidgetBean;
  
  public final i_2<WidgetBean> __updateAdapterOfWidgetBean;
  
  public final r deleteStatement;
  
  public WidgetDaoImpl(RoomDatabase database) {
    this.db = database;
    this.__insertionAdapterOfWidgetBean = new j_2<WidgetBean>(database) {
        @Override
        public void e(e.x.a.f_2 statement, WidgetBean bean) {
          statement.bindLong(1, bean.getId());
          statement.bindLong(2, bean.getWidgetId());
          statement.bindLong(3, bean.getEventId());
        }
        
        @Override
        public String c() {
          // As with the ServicesBean insert, an id of 0 becomes NULL and gets a generated id. A
          // non-zero id that already exists aborts the insert.
          return "INSERT OR ABORT INTO `WidgetBean` (`id`,`widgetId`,`eventId`) VALUES (nullif(?, 0),?,?)";
        }
      };
    this.__updateAdapterOfWidgetBean = new i_2<WidgetBean>(database) {
        @Override
        public void e(e.x.a.f_2 statement, WidgetBean bean) {
          // The id is bound twice: position 1 rewrites id with the same value and position 4
          // selects the row. A bean whose id is not in the table updates nothing.
          statement.bindLong(1, bean.getId());
          statement.bindLong(2, bean.getWidgetId());
          statement.bindLong(3, bean.getEventId());
          statement.bindLong(4, bean.getId());
        }
        
        @Override
        public String c() {
          return "UPDATE OR ABORT `WidgetBean` SET `id` = ?,`widgetId` = ?,`eventId` = ? WHERE `id` = ?";
        }
      };
    this.deleteStatement = new r(database) {
        @Override
        public String c() {
          return "delete from WidgetBean where widgetId = ?";
        }
      };
  }
  
  /**
   * Removes every row with this widgetId, not the row with this id.
   */
  @Override
  public void deleteWidgetById(int widgetId) {
    this.db.b();
    e.x.a.f_2 statement = this.deleteStatement.a();
    statement.bindLong(1, widgetId);
    this.db.c();
    try {
      statement.executeUpdateDelete();
      this.db.l();
      return;
    } finally {
      this.db.d();
      // release the shared statement so it can be acquired again
      r deleteStatement = this.deleteStatement;
      if (statement == deleteStatement.c) {
        deleteStatement.a.set(false);
      }
    } 
  }
  
  @Override
  public WidgetBean findWidgetById(int widgetId) {
    p query = p.c("select * from WidgetBean where widgetId = ?", 1);
    query.bindLong(1, widgetId);
    this.db.b();
    Cursor cursor = ComponentActivity.c.H0(this.db, query, false, null);
    try {
      int idIndex = ComponentActivity.c.P(cursor, "id");
      int widgetIdIndex = ComponentActivity.c.P(cursor, "widgetId");
      int eventIdIndex = ComponentActivity.c.P(cursor, "eventId");
      // widgetId has no unique constraint, so if several rows share it only the first is returned;
      // null when none match.
      if (cursor.moveToFirst())
        return new WidgetBean(cursor.getInt(idIndex), cursor.getInt(widgetIdIndex), cursor.getInt(eventIdIndex)); 
      return null;
    } finally {
      cursor.close();
      query.d();
    } 
  }
  
  /**
   * This filters on eventId and returns every matching row, or an empty list.
   */
  @Override
  public List<WidgetBean> findWidgetsByPage(int eventId) {
    p query = p.c("select * from WidgetBean where eventId = ?", 1);
    query.bindLong(1, eventId);
    this.db.b();
    Cursor cursor = ComponentActivity.c.H0(this.db, query, false, null);
    try {
      int idIndex = ComponentActivity.c.P(cursor, "id");
      int widgetIdIndex = ComponentActivity.c.P(cursor, "widgetId");
      int eventIdIndex = ComponentActivity.c.P(cursor, "eventId");
      ArrayList<WidgetBean> arrayList = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext()) {
        arrayList.add(new WidgetBean(cursor.getInt(idIndex), cursor.getInt(widgetIdIndex), cursor.getInt(eventIdIndex)));
      } 
      return arrayList;
    } finally {
      cursor.close();
      query.d();
    } 
  }
  
  @Override
  public List<WidgetBean> getAll() {
    p query = p.c("select * from WidgetBean", 0);
    this.db.b();
    Cursor cursor = ComponentActivity.c.H0(this.db, query, false, null);
    try {
      int idIndex = ComponentActivity.c.P(cursor, "id");
      int widgetIdIndex = ComponentActivity.c.P(cursor, "widgetId");
      int eventIdIndex = ComponentActivity.c.P(cursor, "eventId");
      ArrayList<WidgetBean> arrayList = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext()) {
        arrayList.add(new WidgetBean(cursor.getInt(idIndex), cursor.getInt(widgetIdIndex), cursor.getInt(eventIdIndex)));
      } 
      return arrayList;
    } finally {
      cursor.close();
      query.d();
    } 
  }
  
  /**
   * l() runs only if the adapter call returns normally; d() runs in both cases.
   */
  @Override
  public void insertWidget(WidgetBean bean) {
    this.db.b();
    this.db.c();
    try {
      this.__insertionAdapterOfWidgetBean.f(bean);
      this.db.l();
      return;
    } finally {
      this.db.d();
    } 
  }
  
  @Override
  public void updateWidget(WidgetBean bean) {
    this.db.b();
    this.db.c();
    try {
      this.__updateAdapterOfWidgetBean.f(bean);
      this.db.l();
      return;
    } finally {
      this.db.d();
    } 
  }
}
