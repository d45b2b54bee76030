/*
 * Its own static sInstance hides DbManager's, so the order database keeps a separate open counter
 * and connection. Its initializeInstance must run first, or getInstance returns null.
 */
package com.zk.chameleon.db;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * The DbManager of the pending-order database.
 */
public class OrderDbManager extends DbManager {
    private static OrderDbManager sInstance;

    private OrderDbManager(SQLiteOpenHelper helper) {
        super(helper);
    }

    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (sInstance == null) {
            sInstance = new OrderDbManager(helper);
        }
    }

    public static synchronized OrderDbManager getInstance() {
        return sInstance;
    }
}
