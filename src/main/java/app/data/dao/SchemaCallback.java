package app.data.dao;

import com.solvalor.deskpet.dao.AppDatabase_Impl;

import e.v.o;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Holds the schema in two forms that must agree: the CREATE statements in a and the expected
 * column maps in b. Changing a column in only one of them makes b report a mismatch.
 */
public class SchemaCallback extends o.a {
    public final AppDatabase_Impl database;

    public SchemaCallback(AppDatabase_Impl database, int version) {
        super(version);
        this.database = database;
    }

     @Override
    public void a(e.x.a.b _db) {
         // IF NOT EXISTS makes these statements do nothing for tables already present. Existing
         // rows are kept, and an existing table with a different shape is not altered here.
         _db.execSQL("CREATE TABLE IF NOT EXISTS `WidgetBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `widgetId` INTEGER NOT NULL, `eventId` INTEGER NOT NULL)");
         _db.execSQL("CREATE TABLE IF NOT EXISTS `EventBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `nameHome` TEXT, `type` TEXT NOT NULL, `subType` INTEGER NOT NULL, `categoryStr` TEXT NOT NULL, `srcImg` TEXT NOT NULL, `srcImgNum` INTEGER NOT NULL, `bgImg` TEXT NOT NULL, `bgBlur` INTEGER NOT NULL, `bgAlpha` INTEGER NOT NULL, `textStr` TEXT, `textColor` INTEGER NOT NULL, `textSize` INTEGER NOT NULL, `textFont` TEXT NOT NULL, `subTextStr` TEXT NOT NULL, `subTextColor` INTEGER NOT NULL, `subTextSize` INTEGER NOT NULL, `subTextFont` TEXT NOT NULL, `year` INTEGER NOT NULL, `month` INTEGER NOT NULL, `day` INTEGER NOT NULL, `hour` INTEGER NOT NULL, `minute` INTEGER NOT NULL, `secend` INTEGER NOT NULL, `isLunar` INTEGER NOT NULL, `roadStr` TEXT NOT NULL, `dataStr` TEXT NOT NULL, `anyStr` TEXT NOT NULL, `audioNum` INTEGER)");
         _db.execSQL("CREATE TABLE IF NOT EXISTS `ServicesBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `widgetId` INTEGER NOT NULL, `serviceType` INTEGER NOT NULL)");
         _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
         // INSERT OR REPLACE keeps a single row with id 42, so running this again overwrites the
         // hash instead of failing on the primary key.
         _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0d8a2f16f649919a4d9142aec138be6c')");
    }

    /**
     * Compares the tables one at a time and returns on the first mismatch, so a failing result
     * names only that table and later tables are not checked. It returns true with a null message
     * only when all three match.
     */
    @Override
    public o.b b(e.x.a.b _db) {
        final HashMap<String, e.v.t.b.a> _columnsWidgetBean = new HashMap<String, e.v.t.b.a>(3);
        // In every entry the third argument is true exactly for the NOT NULL columns. The fourth
        // is 1 only for id, the PRIMARY KEY column, mirroring the CREATE statement in a.
        _columnsWidgetBean.put("id", new e.v.t.b.a("id", "INTEGER", true, 1, null, 1));
        _columnsWidgetBean.put("widgetId", new e.v.t.b.a("widgetId", "INTEGER", true, 0, null, 1));
        _columnsWidgetBean.put("eventId", new e.v.t.b.a("eventId", "INTEGER", true, 0, null, 1));
        // These sets are empty because none of the tables declares foreign keys or indices.
        final HashSet<e.v.t.b.b_2> _foreignKeysWidgetBean = new HashSet<e.v.t.b.b_2>(0);
        final HashSet<e.v.t.b.d_2> _indicesWidgetBean = new HashSet<e.v.t.b.d_2>(0);
        final e.v.t.b _infoWidgetBean = new e.v.t.b("WidgetBean", _columnsWidgetBean, _foreignKeysWidgetBean, _indicesWidgetBean);
        final e.v.t.b _existingWidgetBean = e.v.t.b.a(_db, "WidgetBean");
        if (!_infoWidgetBean.equals(_existingWidgetBean)) {
            // The message carries both the expected and the found description, which are the two
            // things to compare when this check fails.
            return new o.b(false, "WidgetBean(com.solvalor.deskpet.bean.WidgetBean).\n"
                    + " Expected:\n" + _infoWidgetBean + "\n"
                    + " Found:\n" + _existingWidgetBean);
        }
        // The capacity of 30 equals the number of EventBean columns created in a.
        final HashMap<String, e.v.t.b.a> _columnsEventBean = new HashMap<String, e.v.t.b.a>(30);
        _columnsEventBean.put("id", new e.v.t.b.a("id", "INTEGER", true, 1, null, 1));
        _columnsEventBean.put("name", new e.v.t.b.a("name", "TEXT", true, 0, null, 1));
        // nameHome, textStr and audioNum are the only nullable columns here (false in this
        // argument, no NOT NULL in the CREATE statement).
        _columnsEventBean.put("nameHome", new e.v.t.b.a("nameHome", "TEXT", false, 0, null, 1));
        _columnsEventBean.put("type", new e.v.t.b.a("type", "TEXT", true, 0, null, 1));
        _columnsEventBean.put("subType", new e.v.t.b.a("subType", "INTEGER", true, 0, null, 1));
        _columnsEventBean.put("categoryStr", new e.v.t.b.a("categoryStr", "TEXT", true, 0, null, 1));
        _columnsEventBean.put("srcImg", new e.v.t.b.a("srcImg", "TEXT", true, 0, null, 1));
        _columnsEventBean.put("srcImgNum", new e.v.t.b.a("srcImgNum", "INTEGER", true, 0, null, 1));
        _columnsEventBean.put("bgImg", new e.v.t.b.a("bgImg", "TEXT", true, 0, null, 1));
        _columnsEventBean.put("bgBlur", new e.v.t.b.a("bgBlur", "INTEGER", true, 0, null, 1));
        _columnsEventBean.put("bgAlpha", new e.v.t.b.a("bgAlpha", "INTEGER", true, 0, null, 1));
        _columnsEventBean.put("textStr", new e.v.t.b.a("textStr", "TEXT", false, 0, null, 1));
        _columnsEventBean.put("textColor", new e.v.t.b.a("textColor", "INTEGER", true, 0, null, 1));
        _columnsEventBean.put("textSize", new e.v.t.b.a("textSize", "INTEGER", true, 0, null, 1));
        _columnsEventBean.put("textFont", new e.v.t.b.a("textFont", "TEXT", true, 0, null, 1));
        _columnsEventBean.put("subTextStr", new e.v.t.b.a("subTextStr", "TEXT", true, 0, null, 1));
        _columnsEventBean.put("subTextColor", new e.v.t.b.a("subTextColor", "INTEGER", true, 0, null, 1));
        _columnsEventBean.put("subTextSize", new e.v.t.b.a("subTextSize", "INTEGER", true, 0, null, 1));
        _columnsEventBean.put("subTextFont", new e.v.t.b.a("subTextFont", "TEXT", true, 0, null, 1));
        _columnsEventBean.put("year", new e.v.t.b.a("year", "INTEGER", true, 0, null, 1));
        _columnsEventBean.put("month", new e.v.t.b.a("month", "INTEGER", true, 0, null, 1));
        _columnsEventBean.put("day", new e.v.t.b.a("day", "INTEGER", true, 0, null, 1));
        _columnsEventBean.put("hour", new e.v.t.b.a("hour", "INTEGER", true, 0, null, 1));
        _columnsEventBean.put("minute", new e.v.t.b.a("minute", "INTEGER", true, 0, null, 1));
        _columnsEventBean.put("secend", new e.v.t.b.a("secend", "INTEGER", true, 0, null, 1));
        _columnsEventBean.put("isLunar", new e.v.t.b.a("isLunar", "INTEGER", true, 0, null, 1));
        _columnsEventBean.put("roadStr", new e.v.t.b.a("roadStr", "TEXT", true, 0, null, 1));
        _columnsEventBean.put("dataStr", new e.v.t.b.a("dataStr", "TEXT", true, 0, null, 1));
        _columnsEventBean.put("anyStr", new e.v.t.b.a("anyStr", "TEXT", true, 0, null, 1));
        _columnsEventBean.put("audioNum", new e.v.t.b.a("audioNum", "INTEGER", false, 0, null, 1));
        final HashSet<e.v.t.b.b_2> _foreignKeysEventBean = new HashSet<e.v.t.b.b_2>(0);
        final HashSet<e.v.t.b.d_2> _indicesEventBean = new HashSet<e.v.t.b.d_2>(0);
        final e.v.t.b _infoEventBean = new e.v.t.b("EventBean", _columnsEventBean, _foreignKeysEventBean, _indicesEventBean);
        final e.v.t.b _existingEventBean = e.v.t.b.a(_db, "EventBean");
        if (!_infoEventBean.equals(_existingEventBean)) {
            return new o.b(false, "EventBean(com.solvalor.deskpet.bean.EventBean).\n"
                    + " Expected:\n" + _infoEventBean + "\n"
                    + " Found:\n" + _existingEventBean);
        }
        final HashMap<String, e.v.t.b.a> _columnsServicesBean = new HashMap<String, e.v.t.b.a>(3);
        _columnsServicesBean.put("id", new e.v.t.b.a("id", "INTEGER", true, 1, null, 1));
        _columnsServicesBean.put("widgetId", new e.v.t.b.a("widgetId", "INTEGER", true, 0, null, 1));
        _columnsServicesBean.put("serviceType", new e.v.t.b.a("serviceType", "INTEGER", true, 0, null, 1));
        final HashSet<e.v.t.b.b_2> _foreignKeysServicesBean = new HashSet<e.v.t.b.b_2>(0);
        final HashSet<e.v.t.b.d_2> _indicesServicesBean = new HashSet<e.v.t.b.d_2>(0);
        final e.v.t.b _infoServicesBean = new e.v.t.b("ServicesBean", _columnsServicesBean, _foreignKeysServicesBean, _indicesServicesBean);
        final e.v.t.b _existingServicesBean = e.v.t.b.a(_db, "ServicesBean");
        if (!_infoServicesBean.equals(_existingServicesBean)) {
            return new o.b(false, "ServicesBean(com.solvalor.deskpet.bean.ServicesBean).\n"
                    + " Expected:\n" + _infoServicesBean + "\n"
                    + " Found:\n" + _existingServicesBean);
        }
        return new o.b(true, null);
    }
}
