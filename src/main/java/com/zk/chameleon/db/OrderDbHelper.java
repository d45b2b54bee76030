/*
 * SQLiteOpenHelper for zk_order.db, opened by the plain file name, so it lives in the app's own
 * database folder. onCreate makes the payOder table with a non-null num counter. onUpgrade drops
 * and rebuilds the table, so stored orders are lost when the version rises.
 */
package com.zk.chameleon.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zk.chameleon.channel.utils.LogUtil;

class OrderDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "zk_order.db";
	private static final int DB_VERSION = 2;
	public static final String TABLE_NAME_ORDER = "payOder";
	OrderDbHelper(Context context) {
		super(context, getMyDatabaseName(), null, DB_VERSION);
	}
	
	/*
     * 设定数据库文件名
     */
	private static String getMyDatabaseName() {
        // A bare name with no directory, unlike DbHelper's absolute external path.
        return DB_NAME;
    }
	
	@Override
	public void onCreate(SQLiteDatabase db) {
        //在这里执行创建表的操作
		LogUtil.d("Order DbHelper  onCreate");
		db.execSQL("create table if not exists " + TABLE_NAME_ORDER + " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"order_no varchar(32) not null ,product_name varchar(64)," +
				" product_id varchar(32), " +
				"product_amount int, " +
				"pay_type int, " +
				"currency_code varchar(64), " +
				"total_charge int, " +
				"num int not null" +
				");");
      
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.d("Order DbHelper  onUpgrade");
		// Dropping before recreating is what discards every stored order; the schema below matches
		// onCreate.
		db.execSQL("drop table if exists "+TABLE_NAME_ORDER +";");
		db.execSQL("create table if not exists " + TABLE_NAME_ORDER + " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"order_no varchar(32) not null ,product_name varchar(64)," +
				" product_id varchar(32), " +
				"product_amount int, " +
				"pay_type int, " +
				"currency_code varchar(64), " +
				"total_charge int, " +
				"num int not null" +
				");");
	}
	
    @Override
    protected void finalize() throws Throwable {
        this.close();
        super.finalize();
    }
}
