/*
 * Configures the app's SQLite database through xUtils. A single static DaoConfig names the
 * database file and version, turns on write-ahead logging each time the database opens, and on a
 * version upgrade drops four entity tables instead of migrating them. getDbManager asks xUtils for
 * a manager built from that shared config.
 */
package com.renralia.phone_recycle.db;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class RecycleDb {
    private static DbManager dbManager;

    /**
     * Shared by every getDbManager call; raising the version number triggers the upgrade listener
     * on devices holding an older database.
     */
    static   DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("recycle.db")
            .setDbVersion(2)
            .setDbOpenListener(new DbManager.DbOpenListener() {
                @Override
                public void onDbOpened(DbManager db) {
                    // Write-ahead logging lets reads proceed while a write is in progress.
                    db.getDatabase().enableWriteAheadLogging();
                }
            })
            .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    // Dropping tables discards stored cart entries and cached brand, device and
                    // pull-time data on upgrade.
                    try {
                        db.dropTable(RecycleCartDataBean.class);
                        db.dropTable(BrandListDataBean.class);
                        db.dropTable(DeviceListDataBean.class);
                        db.dropTable(PullTimeDataBean.class);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            });

    public static DbManager getDbManager() {
        return x.getDb(daoConfig);
    }
}
