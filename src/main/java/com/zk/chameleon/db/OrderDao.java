/*
 * Singleton data access for pending payment orders in the payOder table of zk_order.db. Each
 * method opens the database through OrderDbManager and closes it before returning. The num column
 * works as an attempt counter: add stores 0, update raises every row by one, and delete removes
 * the given orders plus any row whose num has reached 3.
 */
package com.zk.chameleon.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zk.chameleon.channel.common.bean.PayInfo;
import com.zk.chameleon.channel.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderDao {
	/**
	 * Created once by the first getInstance call; later contexts are ignored, and the lazy check
	 * is not synchronized.
	 */
	private static OrderDao sInstance;
    public static final String CUR_ACCOUNT = "cur";
	private OrderDao(Context context) {
		// OrderDbManager must be initialized before any openDatabase call, so construction does it
		// first.
		OrderDbManager.initializeInstance(new OrderDbHelper(context));
	}
	
	public static OrderDao getInstance(Context context) {
		if (null == sInstance) {
			sInstance = new OrderDao(context);
		}
		return sInstance;
	}

	public boolean add(PayInfo payInfo) {
		SQLiteDatabase db = OrderDbManager.getInstance().openDatabase(); // Open
		ContentValues values = new ContentValues();
		values.put("order_no", payInfo.getOrder_no());
		values.put("product_name", payInfo.getProduct_name());
		values.put("product_id", payInfo.getProduct_id());
		values.put("product_amount", payInfo.getProduct_amount());
		values.put("pay_type", payInfo.getPay_type());
		values.put("currency_code", payInfo.getOutTradeNo());
		values.put("total_charge", payInfo.getTotal_charge());
		values.put("num",0);
		LogUtil.d("将订单放入数据库:"+payInfo.toString());
		long effect = db.insert(OrderDbHelper.TABLE_NAME_ORDER, null, values);
		values.clear();
		OrderDbManager.getInstance().closeDatabase();

		// insert returns -1 on failure, so false means no row was written.
		return effect != -1;
	}
	public boolean isOrderExist(String order_no){
		SQLiteDatabase db = OrderDbManager.getInstance().openDatabase(); // Open
		Cursor cursor = db.query(OrderDbHelper.TABLE_NAME_ORDER, new String[] { "order_no" },
				"order_no=?", new String[] {order_no}, null, null, null);
		// True if at least one row has this order_no.
		boolean exists=cursor.moveToNext();
		cursor.close();
		OrderDbManager.getInstance().closeDatabase();
		return exists;

	}
	public boolean delete(List<String> orders) {
		SQLiteDatabase db = OrderDbManager.getInstance().openDatabase();
		// Builds one placeholder per order, e.g. ["a","b"] gives "order_no=? or order_no=?" with
		// args {"a","b"}; an empty list skips this delete.
		StringBuilder stringBuilder=new StringBuilder();
		int effect = 0;
		if(!orders.isEmpty()){
			boolean firstOrder=true;
			for(String order:orders){
				if(firstOrder){
					stringBuilder.append("order_no=?");
					firstOrder=false;
				}else {
					stringBuilder.append(" or order_no=?");
				}
			}
			effect = db.delete(OrderDbHelper.TABLE_NAME_ORDER, stringBuilder.toString(), orders.toArray(new String[]{}));

		}


		// Always runs, even for an empty list. The INTEGER column affinity turns the bound "3"
		// into a number. The result is true if either delete removed a row.
		effect += db.delete(OrderDbHelper.TABLE_NAME_ORDER, "num>=?", new String[]{"3"});

		OrderDbManager.getInstance().closeDatabase();
		return effect != 0;
	}

	public List<String> findAllOrderNo(){
		List<String>  orderNos=new ArrayList<>();
		SQLiteDatabase db = OrderDbManager.getInstance().openDatabase();

		Cursor cursor = db.query(OrderDbHelper.TABLE_NAME_ORDER, new String[] { "order_no","num" },
				null, null, null, null, null);
		while(cursor.moveToNext()){
			// num is selected but only order_no, column 0, is read.
			orderNos.add(cursor.getString(0));
		}
		cursor.close();
		OrderDbManager.getInstance().closeDatabase();
		return orderNos;
	}
	public List<PayInfo> findAll(List<String> orders) {
		List<PayInfo>  payInfos=new ArrayList<PayInfo>();
		// An empty list returns an empty result without opening the database; several rows sharing
		// one order_no all come back.
		if(!orders.isEmpty()){
			SQLiteDatabase db = OrderDbManager.getInstance().openDatabase();
			StringBuilder  stringBuilder=new StringBuilder();
			boolean firstOrder=true;
			for(String order:orders){
				if(firstOrder){
					stringBuilder.append("order_no=?");
					firstOrder=false;
				}else {
					stringBuilder.append(" or order_no=?");
				}
			}
			Cursor cursor = db.query(OrderDbHelper.TABLE_NAME_ORDER, new String[] { "order_no","product_name","product_id","product_amount","pay_type","currency_code","total_charge" },
					stringBuilder.toString(), orders.toArray(new String[]{}), null, null, null);
			while (cursor.moveToNext()) {
				PayInfo   payInfo=new PayInfo();
				payInfo.setOrder_no(cursor.getString(0));
				payInfo.setProduct_name(cursor.getString(1));
				payInfo.setProduct_id(cursor.getString(2));
				payInfo.setProduct_amount(cursor.getInt(3));
				payInfo.setPay_type(cursor.getInt(4));
				payInfo.setCurrency_code(cursor.getString(5));
				payInfo.setTotal_charge(cursor.getInt(6));
				payInfos.add(payInfo);
			}
			cursor.close();
			OrderDbManager.getInstance().closeDatabase();

		}
		return payInfos;
	}
	public void update() {
		SQLiteDatabase db = OrderDbManager.getInstance().openDatabase();
		// Raises num on every row, not on selected orders: after three update calls num is 3, and
		// the next delete call removes that row.
		db.execSQL("UPDATE payOder SET num=num+1");
		OrderDbManager.getInstance().closeDatabase();
	}
}
