/*
 * Opens the local SQLite database person.db at schema version 1. onCreate only reads and logs the
 * version it sees, and onUpgrade hands straight to onCreate.
 */
package com.zalnetor.wldm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static final String COMMON_NAME = "person.db";
	private static final int DATABASE_VERSION = 1;

	public DBHelper(Context context) {
		super(context, COMMON_NAME,null, DATABASE_VERSION);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		int version = db.getVersion();
		System.out.println("PersonTable表创建"+version+"版本");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		onCreate(db);
	}

}
