/*
 * SQLiteOpenHelper for the user database, stored at an absolute path on external storage under
 * .galratro and the package name instead of the app's private database folder. onCreate makes the
 * user and AnalysisEvent tables. UserDao reaches it through DbManager.
 */
package com.zk.chameleon.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.zk.chameleon.channel.common.bean.SdkInfo;

import java.io.File;

class DbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "zk_user.db";
    /* 数据库存放路径 */
    public static final String ZK_PATH = Environment.getExternalStorageDirectory() .getAbsolutePath() 
            + File.separator + ".galratro" + File.separator + SdkInfo.getInstance().getPackageName();
    /* 在SD卡上数据库全路径 */
    public static final String DB_SDCARD_PATH = ZK_PATH + File.separator + DB_NAME;
	private static final int DB_VERSION = 2;
	public static final String TABLE_NAME_USER= "user";

	DbHelper(Context context) {
		super(context, getMyDatabaseName(), null, DB_VERSION);
	}
	
	/*
     * 设定数据库文件名
     */
    private static String getMyDatabaseName() {
        // 目录不存在则创建
        File filePath = new File(ZK_PATH);
        // The directory must exist before SQLiteOpenHelper opens a file at this absolute path; the
        // mkdirs result is not checked.
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        return DB_SDCARD_PATH;
    }
	@Override
	public void onCreate(SQLiteDatabase db) {
        //在这里执行创建表的操作
		db.execSQL("create table if not exists " + TABLE_NAME_USER + "(id INTEGER PRIMARY KEY AUTOINCREMENT,user_account varchar(32) not null , password varchar(32) not null,time int not null);");
		db.execSQL("create table if not exists AnalysisEvent (id INTEGER PRIMARY KEY AUTOINCREMENT,createTime int not null , event varchar(64) not null, userName varchar(64) not null , isUploader bit(1) not null);");
	}

	/**
	 * Empty, so moving from version 1 to 2 keeps the existing tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
    @Override
    protected void finalize() throws Throwable {
        // Closes the helper's database when the object is garbage collected.
        this.close();
        super.finalize();
    }
}
