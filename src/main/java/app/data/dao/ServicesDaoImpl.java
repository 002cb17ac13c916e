package app.data.dao;

import android.database.Cursor;

import androidx.activity.ComponentActivity;
import androidx.room.RoomDatabase;

import com.solvalor.deskpet.bean.ServicesBean;

import e.v.j_2;
import e.v.p;
import e.v.r;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reads and writes ServicesBean rows, looked up by widgetId and serviceType. Nothing in the table
 * makes that pair unique.
 */
public final class ServicesDaoImpl implements ServiceDao {
  public final RoomDatabase db;
  
  public final j_2<ServicesBean> __insertionAdapterOfServicesBean;
  
  public final r deleteStatement;
  
  public ServicesDaoImpl(RoomDatabase database) {
    this.db = database;
    this.__insertionAdapterOfServicesBean = new j_2<ServicesBean>(database) {
        @Override
        public void e(e.x.a.f_2 statement, ServicesBean bean) {
          statement.bindLong(1, bean.getId());
          statement.bindLong(2, bean.getWidgetId());
          statement.bindLong(3, bean.getServiceType());
        }
        
        @Override
        public String c() {
          // nullif turns an id of 0 into NULL, so SQLite assigns the next AUTOINCREMENT id. Any
          // other id is stored as given, and OR ABORT fails the insert if that id already exists.
          return "INSERT OR ABORT INTO `ServicesBean` (`id`,`widgetId`,`serviceType`) VALUES (nullif(?, 0),?,?)";
        }
      };
    new AtomicBoolean(false);
    this.deleteStatement = new r(database) {
        @Override
        public String c() {
          return "delete from ServicesBean where widgetId = ?";
        }
      };
    new AtomicBoolean(false);
  }
  
  /**
   * Deletes every row for the widget, whatever its serviceType. l() is reached only when the
   * delete does not throw; d() runs either way.
   */
  @Override
  public void deleteServiceById(int widgetId) {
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
  public ServicesBean findService(int widgetId, int serviceType) {
    p query = p.c("select * from ServicesBean where widgetId = ? and serviceType = ?", 2);
    query.bindLong(1, widgetId);
    query.bindLong(2, serviceType);
    this.db.b();
    Cursor cursor = ComponentActivity.c.H0(this.db, query, false, null);
    try {
      int idIndex = ComponentActivity.c.P(cursor, "id");
      int widgetIdIndex = ComponentActivity.c.P(cursor, "widgetId");
      int serviceTypeIndex = ComponentActivity.c.P(cursor, "serviceType");
      // Only the first matching row is returned; null when none match.
      if (cursor.moveToFirst())
        return new ServicesBean(cursor.getInt(idIndex), cursor.getInt(widgetIdIndex), cursor.getInt(serviceTypeIndex)); 
      return null;
    } finally {
      cursor.close();
      query.d();
    } 
  }
  
  @Override
  public List<Integer> findServiceIds(int serviceType) {
    p query = p.c("select widgetId from ServicesBean where serviceType = ?", 1);
    query.bindLong(1, serviceType);
    this.db.b();
    Cursor cursor = ComponentActivity.c.H0(this.db, query, false, null);
    try {
      // Column 0 is read by position because the query selects only widgetId. The list is empty
      // when nothing matches and may repeat a widgetId that has several rows.
      ArrayList<Integer> ids = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext()) {
        Integer widgetId;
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
      query.d();
    } 
  }
  
  @Override
  public void saveService(ServicesBean bean) {
    this.db.b();
    this.db.c();
    try {
      this.__insertionAdapterOfServicesBean.f(bean);
      this.db.l();
      return;
    } finally {
      this.db.d();
    } 
  }
}
