/*
 * A SQLiteOpenHelper whose database name and version come from the caller. onCreate builds the
 * instruct table when the database is first created, and onUpgrade drops the table and builds it
 * again.
 */
package com.brivolio.app.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens swalle.db, whose table instruct holds one record per robot address.
 */
public class InstructHelper extends SQLiteOpenHelper {

	public InstructHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table instruct(_id integer primary key autoincrement,"
				+ "address text,style integer,red integer,green integer,blue integer,"
				+ "brightness integer,moving_speed integer,rotating_speed integer,"
				+ "direction integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version rise deletes every saved record, since nothing is migrated.
		db.execSQL("drop table if exists instruct");
		onCreate(db);
	}
}
