/*
 * Stores and reads one row of light and motion settings per device address in the "instruct" table
 * of a local SQLite database. Each method builds its own helper, opens the database, runs one
 * insert, update or query, then closes the helper, so no connection stays open between calls.
 * InsertInstruct seeds a row with fixed defaults. UpdateInstruct overwrites every column from an
 * Instruct. SelectInstruct rebuilds an Instruct from the matching row, so an address needs an
 * inserted row before update or select can find it.
 */
package com.brivolio.app.method;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brivolio.app.entity.Instruct;
import com.brivolio.app.helper.InstructHelper;

public class InstructSQLiteClass {

	Context context;
	/**
	 * helper, db and values are replaced on every call, so they only hold the objects of the most
	 * recent call.
	 */
	InstructHelper helper;
	SQLiteDatabase db;
	ContentValues values;
	public InstructSQLiteClass(Context context){
		this.context = context;
	}
	public void InsertInstruct(String address){
		
		// Defaults for a new address: colour (0,0,0), brightness 100, moving speed 90, rotating
		// speed 100, style 2 and direction 0.
		values = new ContentValues();
		values.put("address", address);
		values.put("style", 2);
		values.put("red", 0);
		values.put("green", 0);
		values.put("blue", 0);
		values.put("brightness", 100);
		values.put("moving_speed", 90);
		values.put("rotating_speed", 100);
		values.put("direction", 0);
		helper = new InstructHelper(context, "swalle.db", null, 2);
		db = helper.getWritableDatabase();
		// The insert does not check for an existing row, so inserting the same address twice
		// leaves two rows for it.
		db.insert("instruct", null, values);
		helper.close();
		System.out.println("创建成功");
	}
	public void UpdateInstruct(Instruct instruct,String address){
		values = new ContentValues();
		values.put("address", address);
		values.put("style", instruct.getStyle());
		values.put("red", instruct.getRed());
		values.put("green", instruct.getGreen());
		values.put("blue", instruct.getBlue());
		values.put("brightness", instruct.getBrightness());
		values.put("moving_speed", instruct.getMovingSpeed());
		values.put("rotating_speed", instruct.getRotatingSpeed());
		values.put("direction", instruct.getDirection());
		helper = new InstructHelper(context, "swalle.db", null, 2);
		db = helper.getWritableDatabase();
		// Only rows whose address matches are changed; if none exists, nothing is written and no
		// row is created.
		db.update("instruct", values, "address = ?", new String[]{address});
		helper.close();
		Log.e("instruct", instruct.getDirection()+"");
		System.out.println("修改成功");
	}
	public Instruct SelectInstruct(String address){
		helper = new InstructHelper(context, "swalle.db", null, 2);
		db = helper.getReadableDatabase();
		// A null column list returns every column, and the address is bound as a query argument.
		Cursor cursor = db.query("instruct", null, "address = ?", new String[]{address}, null, null, null);
		// Stays null when no row matches, so callers get null for an unknown address.
		Instruct instruct = null; 
		//遍历查询到的数据
		while(cursor.moveToNext()){

			// If several rows share the address, each pass replaces the object, so the last row
			// read is returned.
			instruct = new Instruct();
			//获取当前游标的指定数据类型的指定位置
			int style =	cursor.getInt(cursor
						.getColumnIndex("style"));
			int red = cursor.getInt(cursor
						.getColumnIndex("red"));
			int green = cursor.getInt(cursor
					.getColumnIndex("green"));
			int blue = cursor.getInt(cursor
					.getColumnIndex("blue"));
			int brightness = cursor.getInt(cursor
					.getColumnIndex("brightness"));
			int moving = cursor.getInt(cursor
					.getColumnIndex("moving_speed"));
			int rotating =  cursor.getInt(cursor
					.getColumnIndex("rotating_speed"));
			int direction =  cursor.getInt(cursor
					.getColumnIndex("direction"));
			instruct.setStyle(style);
			instruct.setRed(red);
			instruct.setGreen(green);
			instruct.setBlue(blue);
			instruct.setBrightness(brightness);
			instruct.setMovingSpeed(moving);
			instruct.setRotatingSpeed(rotating);
			instruct.setDirection(direction);

			}
		cursor.close();
		helper.close();
		return instruct;
		}
}
