/*
 * Singleton data access for the user table, going through DbManager with one open and close per
 * call. Construction initializes DbManager and makes sure a row with account cur exists, adding it
 * with an empty password when missing. update and updateTime change every row matching the
 * account, and add does not check for duplicates, so callers test findUserAccount first.
 */
package com.zk.chameleon.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zk.chameleon.channel.utils.TimeUtil;

public class UserDao {
	private static UserDao sInstance;
    /**
     * Account name of the row the constructor makes sure exists.
     */
    public static final String CUR_ACCOUNT = "cur";
	private UserDao(Context context) {
		// DbManager has to be set up before findUserAccount and add can open the database.
		DbManager.initializeInstance(new DbHelper(context));
		// 查找当前账号，如果没有就向数据库添加1条
		 if(!findUserAccount(UserDao.CUR_ACCOUNT)){
	    	add(UserDao.CUR_ACCOUNT, "");
		 }
	}
	
	public static UserDao getInstance(Context context) {
		if (null == sInstance) {
			sInstance = new UserDao(context);
		}
		return sInstance;
	}

	/**
	 * Stamps the row with TimeUtil.unixTime(); nothing stops a second row for the same account.
	 */
	public boolean add(String user, String password) {
		SQLiteDatabase db = DbManager.getInstance().openDatabase(); // Open
		ContentValues values = new ContentValues();
		values.put("user_account", user);
		values.put("password", password);
		values.put("time", TimeUtil.unixTime());
		long effect = db.insert(DbHelper.TABLE_NAME_USER, null, values);
		values.clear();
		DbManager.getInstance().closeDatabase();
		return effect != -1;
	}

	public boolean delete(String user) {
		SQLiteDatabase db = DbManager.getInstance().openDatabase();
		int effect = db.delete(DbHelper.TABLE_NAME_USER, "user_account=?", new String[]{user});
		DbManager.getInstance().closeDatabase();
		return effect != 0;
	}

	public boolean updateTime(String username) {
		SQLiteDatabase db = DbManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		values.put("time", TimeUtil.unixTime());
		
		int effect = db.update(DbHelper.TABLE_NAME_USER, values, "user_account=?", new String[] { username });
		values.clear();

		DbManager.getInstance().closeDatabase();
		return effect != 0;
	}
    
	/**
	 * Returns false when no row has this account; it never inserts one.
	 */
	public boolean update(String user, String password) {
		SQLiteDatabase db = DbManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		values.put("password", password);
		values.put("time", TimeUtil.unixTime());
		
		int effect = db.update(DbHelper.TABLE_NAME_USER, values, "user_account=?", new String[] { user });
		values.clear();

		DbManager.getInstance().closeDatabase();
		return effect != 0;
	}
	public boolean findUserAccount(String user){
		SQLiteDatabase db = DbManager.getInstance().openDatabase();
		Cursor cursor = db.query(DbHelper.TABLE_NAME_USER, new String[] { "password" },
				"user_account=?", new String[] { user }, null, null, null);
		if (cursor.moveToNext()) {
			cursor.close();
			DbManager.getInstance().closeDatabase();
			return true;
		}else{
			cursor.close();
			DbManager.getInstance().closeDatabase();
			return false;
		}
	}
	/**
	 * Returns an empty string both when the account is missing and when its stored password is
	 * empty, as with the cur row.
	 */
	public String findPassword(String user) {
		SQLiteDatabase db = DbManager.getInstance().openDatabase();
		Cursor cursor = db.query(DbHelper.TABLE_NAME_USER, new String[] { "password" },
				"user_account=?", new String[] { user }, null, null, null);
		String password;
		if (cursor.moveToNext()) {
			password = cursor.getString(0);
		}else{
			password = "";
		}
		cursor.close();
		DbManager.getInstance().closeDatabase();
		return password;
	}
}
