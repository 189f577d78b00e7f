/*
 * Stores server settings, connection regions and individual servers in three SQLite tables managed
 * through Room. createOpenHelper wraps a RoomOpenHelper delegate that creates, drops and validates
 * those tables, then hands it to the configured SQLite helper factory. Once the database opens,
 * the delegate stores the handle and starts the invalidation tracker that
 * createInvalidationTracker builds over the same three table names. clearAllTables empties all
 * three tables in one transaction, then checkpoints the write-ahead log and compacts the file.
 */
package com.valtavo.unblock.proxy.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The table set must stay the same in four places: createAllTables, dropAllTables,
 * onValidateSchema and the invalidation tracker, or validation or change notification will miss a
 * table.
 */
public final class ServerDatabase_Impl extends ServerDatabase {
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // Schema version is 1; RoomOpenHelper compares the identity hash stored in
        // room_master_table with the first hash string passed after this delegate.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // protocolType is the primary key, so servers_config holds at most one row per
                // protocol type.
                db.execSQL("CREATE TABLE IF NOT EXISTS `servers_config` (`protocolType` INTEGER NOT NULL, `age` INTEGER NOT NULL, `info` TEXT NOT NULL, `normalRegionData` TEXT NOT NULL, `vipRegionData` TEXT NOT NULL, `aliveTime` INTEGER NOT NULL, PRIMARY KEY(`protocolType`))");
                // Keyed by primaryKey rather than protocolType, so connect_region can hold many
                // regions for the same protocol type.
                db.execSQL("CREATE TABLE IF NOT EXISTS `connect_region` (`protocolType` INTEGER NOT NULL, `primaryKey` INTEGER NOT NULL, `country` TEXT NOT NULL, `region_id` TEXT NOT NULL, `region_name` TEXT NOT NULL, `servers` TEXT NOT NULL, `cat` TEXT NOT NULL, `latency` TEXT NOT NULL, `usage` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, `isFastServer` INTEGER NOT NULL, `isVipRegion` INTEGER NOT NULL, `ikev2Servers` TEXT NOT NULL, `openVpnServers` TEXT NOT NULL, PRIMARY KEY(`primaryKey`))");
                // configure is the only column in the three tables declared without NOT NULL, so
                // it alone may store SQL NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `connect_server` (`primaryKey` INTEGER NOT NULL, `ip` TEXT NOT NULL, `portString` TEXT NOT NULL, `userName` TEXT NOT NULL, `password` TEXT NOT NULL, `method` TEXT NOT NULL, `protocolType` INTEGER NOT NULL, `configure` TEXT, `usage` INTEGER NOT NULL, `serverLatency` TEXT NOT NULL, `isSelected` INTEGER NOT NULL, PRIMARY KEY(`primaryKey`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed id 42 with INSERT OR REPLACE keeps a single hash row; its value must
                // match the first hash string given to RoomOpenHelper, or the schema check on open
                // fails.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6caf7625050fa95377bff967fce28047')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Only the three data tables are dropped; room_master_table stays and is
                // overwritten when createAllTables runs again.
                db.execSQL("DROP TABLE IF EXISTS `servers_config`");
                db.execSQL("DROP TABLE IF EXISTS `connect_region`");
                db.execSQL("DROP TABLE IF EXISTS `connect_server`");
                // A null callback list skips the check entirely.
                if (ServerDatabase_Impl.this.mCallbacks != null) {
                    int size = ServerDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        // Registered callbacks must not be null
                        if (ServerDatabase_Impl.this.mCallbacks.get(i) == null) {
                            // throw null raises a NullPointerException; no callback method is
                            // called from this loop, only the entries are checked.
                            throw null;
                        }
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (ServerDatabase_Impl.this.mCallbacks != null) {
                    int size = ServerDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        // Same check as in dropAllTables: a null entry raises a
                        // NullPointerException and no callback method is invoked.
                        if (ServerDatabase_Impl.this.mCallbacks.get(i) == null) {
                            throw null;
                        }
                    }
                }
            }

            // Runs once the database is open. It stores the handle in mDatabase, starts the
            // invalidation tracker on it, then passes it to each callback in list order.
            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                ServerDatabase_Impl.this.mDatabase = db;
                // The tracker needs the open handle, so it is started after mDatabase is set and
                // before any callback can run queries.
                ServerDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (ServerDatabase_Impl.this.mCallbacks != null) {
                    int size = ServerDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ServerDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Runs before any migration step; DBUtil removes Room's FTS sync triggers so
                // migrations can alter tables freely.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Each Column takes name, declared type, not-null flag, primary-key position and
                // default value; position 1 marks the single key column, 0 any other column.
                HashMap<String, TableInfo.Column> columnsServersConfig = new HashMap<String, TableInfo.Column>(6);
                columnsServersConfig.put("protocolType", new TableInfo.Column("protocolType", "INTEGER", true, 1, null, 1));
                columnsServersConfig.put("age", new TableInfo.Column("age", "INTEGER", true, 0, null, 1));
                columnsServersConfig.put("info", new TableInfo.Column("info", "TEXT", true, 0, null, 1));
                columnsServersConfig.put("normalRegionData", new TableInfo.Column("normalRegionData", "TEXT", true, 0, null, 1));
                columnsServersConfig.put("vipRegionData", new TableInfo.Column("vipRegionData", "TEXT", true, 0, null, 1));
                columnsServersConfig.put("aliveTime", new TableInfo.Column("aliveTime", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeysServersConfig = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> indicesServersConfig = new HashSet<TableInfo.Index>(0);
                TableInfo infoServersConfig = new TableInfo("servers_config", columnsServersConfig, foreignKeysServersConfig, indicesServersConfig);
                // TableInfo.read builds the same description from the live database, so equals
                // compares columns, keys and indices as they actually exist.
                TableInfo existingServersConfig = TableInfo.read(db, "servers_config");
                if (!infoServersConfig.equals(existingServersConfig)) {
                    // Checks stop at the first mismatch; the message names the table, its entity
                    // class and both expected and found schemas.
                    return new RoomOpenHelper.ValidationResult(false, "servers_config(com.valtavo.unblock.proxy.bean.ServerDataBean).\n Expected:\n" + infoServersConfig + "\n Found:\n" + existingServersConfig);
                }
                // Capacity 14 matches the number of connect_region columns; the earlier maps
                // likewise use 6 and the later one 11.
                HashMap<String, TableInfo.Column> columnsConnectRegion = new HashMap<String, TableInfo.Column>(14);
                columnsConnectRegion.put("protocolType", new TableInfo.Column("protocolType", "INTEGER", true, 0, null, 1));
                columnsConnectRegion.put("primaryKey", new TableInfo.Column("primaryKey", "INTEGER", true, 1, null, 1));
                columnsConnectRegion.put("country", new TableInfo.Column("country", "TEXT", true, 0, null, 1));
                columnsConnectRegion.put("region_id", new TableInfo.Column("region_id", "TEXT", true, 0, null, 1));
                columnsConnectRegion.put("region_name", new TableInfo.Column("region_name", "TEXT", true, 0, null, 1));
                columnsConnectRegion.put("servers", new TableInfo.Column("servers", "TEXT", true, 0, null, 1));
                columnsConnectRegion.put("cat", new TableInfo.Column("cat", "TEXT", true, 0, null, 1));
                columnsConnectRegion.put("latency", new TableInfo.Column("latency", "TEXT", true, 0, null, 1));
                columnsConnectRegion.put("usage", new TableInfo.Column("usage", "INTEGER", true, 0, null, 1));
                columnsConnectRegion.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, 1));
                columnsConnectRegion.put("isFastServer", new TableInfo.Column("isFastServer", "INTEGER", true, 0, null, 1));
                columnsConnectRegion.put("isVipRegion", new TableInfo.Column("isVipRegion", "INTEGER", true, 0, null, 1));
                columnsConnectRegion.put("ikev2Servers", new TableInfo.Column("ikev2Servers", "TEXT", true, 0, null, 1));
                columnsConnectRegion.put("openVpnServers", new TableInfo.Column("openVpnServers", "TEXT", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeysConnectRegion = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> indicesConnectRegion = new HashSet<TableInfo.Index>(0);
                TableInfo infoConnectRegion = new TableInfo("connect_region", columnsConnectRegion, foreignKeysConnectRegion, indicesConnectRegion);
                TableInfo existingConnectRegion = TableInfo.read(db, "connect_region");
                if (!infoConnectRegion.equals(existingConnectRegion)) {
                    return new RoomOpenHelper.ValidationResult(false, "connect_region(com.valtavo.unblock.proxy.bean.RegionBean).\n Expected:\n" + infoConnectRegion + "\n Found:\n" + existingConnectRegion);
                }
                HashMap<String, TableInfo.Column> columnsConnectServer = new HashMap<String, TableInfo.Column>(11);
                columnsConnectServer.put("primaryKey", new TableInfo.Column("primaryKey", "INTEGER", true, 1, null, 1));
                columnsConnectServer.put("ip", new TableInfo.Column("ip", "TEXT", true, 0, null, 1));
                columnsConnectServer.put("portString", new TableInfo.Column("portString", "TEXT", true, 0, null, 1));
                columnsConnectServer.put("userName", new TableInfo.Column("userName", "TEXT", true, 0, null, 1));
                columnsConnectServer.put("password", new TableInfo.Column("password", "TEXT", true, 0, null, 1));
                columnsConnectServer.put("method", new TableInfo.Column("method", "TEXT", true, 0, null, 1));
                columnsConnectServer.put("protocolType", new TableInfo.Column("protocolType", "INTEGER", true, 0, null, 1));
                // false here matches the nullable configure column created above; declaring it
                // true would make validation fail on every open.
                columnsConnectServer.put("configure", new TableInfo.Column("configure", "TEXT", false, 0, null, 1));
                columnsConnectServer.put("usage", new TableInfo.Column("usage", "INTEGER", true, 0, null, 1));
                columnsConnectServer.put("serverLatency", new TableInfo.Column("serverLatency", "TEXT", true, 0, null, 1));
                columnsConnectServer.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeysConnectServer = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> indicesConnectServer = new HashSet<TableInfo.Index>(0);
                TableInfo infoConnectServer = new TableInfo("connect_server", columnsConnectServer, foreignKeysConnectServer, indicesConnectServer);
                TableInfo existingConnectServer = TableInfo.read(db, "connect_server");
                // Reaching this point means the first two tables matched, so a match here is the
                // only path that returns a valid result.
                if (infoConnectServer.equals(existingConnectServer)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "connect_server(com.valtavo.unblock.proxy.bean.ServerBean).\n Expected:\n" + infoConnectServer + "\n Found:\n" + existingConnectServer);
            }
        }, "6caf7625050fa95377bff967fce28047", "d9eeb5787589acb8cf327096be2097c7");
        // build() rejects a null context before the open helper is built.
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(roomOpenHelper).build();
        // The helper is built lazily by the factory; a null name in the configuration gives an
        // in-memory database.
        return databaseConfiguration.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Empty maps mean no shadow tables and no views; observers are notified only for these
        // three table names.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "servers_config", "connect_region", "connect_server");
    }

    @Override
    public void clearAllTables() {
        // Room rejects this call on the main thread, since the deletes and VACUUM block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The three deletes commit together; if one throws, endTransaction rolls back all of
            // them.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `servers_config`");
            _db.execSQL("DELETE FROM `connect_region`");
            _db.execSQL("DELETE FROM `connect_server`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally even after a failed delete; the checkpoint cursor is closed at once
            // because only its side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped while a caller's outer
            // transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
}
