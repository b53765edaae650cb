package com.garnerel.bting.config;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One open SQLite database: the main database and the dictionary are copied once from a raw
 * resource to external storage + Config.db_url; a book's bting.db is opened in its folder.
 */
public class DbManager {
	private SQLiteDatabase db;

	public DbManager(Context c, int rawId, String dbName) {
		File dir = new File(Environment.getExternalStorageDirectory() + Config.db_url);
		dir.mkdirs();
		File file = new File(dir, dbName);
		if (!file.exists()) {
			try {
				InputStream in = c.getResources().openRawResource(rawId);
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int length;
				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}
				out.close();
				in.close();
			} catch (Exception e) {
				file.delete();
				throw new RuntimeException(e);
			}
		}
		db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	// 书本数据库：dir 为书本的 Contents/Resources 目录
	public DbManager(Context c, String dir, String versionUrl, String dbName) {
		db = SQLiteDatabase.openDatabase(new File(dir, dbName).getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	public void ExcSQL(String sql, String... args) {
		db.execSQL(sql, args);
	}

	public Cursor Query(String sql, String... args) {
		return db.rawQuery(sql, args);
	}

	// 第一行第一列，没有数据或为空时返回 ""
	public String getData(String sql) {
		String value = getDataOrNull(sql);
		return value == null ? "" : value;
	}

	// 第一行第一列，没有数据时返回 ""，值为空时返回 null
	public String getDataOrNull(String sql) {
		Cursor cur = db.rawQuery(sql, null);
		try {
			return cur.moveToFirst() ? cur.getString(0) : "";
		} finally {
			cur.close();
		}
	}

	public int getNumber(String sql) {
		Cursor cur = db.rawQuery(sql, null);
		try {
			return cur.moveToFirst() ? cur.getInt(0) : 0;
		} finally {
			cur.close();
		}
	}
}
