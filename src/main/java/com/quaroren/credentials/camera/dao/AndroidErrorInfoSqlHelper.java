/*
 * Stores AndroidErrorInfo records in one local SQLite table through a single process-wide
 * instance, which create must set up before get will return it. The database file is the package
 * name from JoyeEnvironment plus ".db3", and its schema version is the app version code. A changed
 * version code therefore calls onUpgrade, which only prints the old and new versions and leaves
 * the table as it is. insert, queryAll and delete map each bean field to its own column, and the
 * sysModule enum is stored as its ordinal.
 */
package com.quaroren.credentials.camera.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.prileria.android.net.os.JoyeEnvironment;
import com.quaroren.bean.err.SysModule;
import com.quaroren.bean.log.req.AndroidErrorInfo;

import java.util.ArrayList;
import java.util.List;

public class AndroidErrorInfoSqlHelper extends SQLiteOpenHelper {
	private static AndroidErrorInfoSqlHelper helper = null;
	public static final String TAG_ = AndroidErrorInfoSqlHelper.class.getName();
	public final String BLANK = " ";
	public final String  TABLE = "android_errorinfo";
	public final String ID = "id";
	public final String SYS_MODULE = "sysModule";
	public final String TAG = "tag";
	public final String TEXT = "text";
	public final String VERSION_CODE = "versionCode";
	public final String IMEI = "imei";
	public final String VERSION_NAME = "versionName";
	
	/**
	 * id is the primary key, so inserting an id that is already stored fails and insert returns
	 * false.
	 */
	public final String CREATE_TABLE_SQL = 
			new StringBuffer()
			.append("create table if not exists ")
			.append(TABLE)
			.append(BLANK)
			.append("(")
			.append(ID)
			.append(BLANK)
			.append("varchar primary key,")
			.append(SYS_MODULE)
			.append(BLANK)
			.append("integer,")
			.append(TAG)
			.append(BLANK)
			.append("varchar,")
			.append(TEXT)
			.append(BLANK)
			.append("blog,")
			.append(VERSION_CODE)
			.append(BLANK)
			.append("integer,")
			.append(IMEI)
			.append(BLANK)
			.append("varchar,")
			.append(VERSION_NAME)
			.append(BLANK)
			.append("varchar")
			.append(")")
			.toString();
	private AndroidErrorInfoSqlHelper(Context context) {
		// The version code decides whether onCreate or onUpgrade runs when the database is first
		// opened; null selects the default cursor factory.
		super(context, new StringBuffer().append(JoyeEnvironment.Instance.getPackageName()).append(".db3").toString(), null, JoyeEnvironment.Instance.getVersionCode());
	}
	
	/**
	 * Later calls keep the first instance and ignore the new context.
	 */
	public static void create(Context context){
		if(null != helper){
			Log.i(TAG_, "have create");
			return;
		}
		
		helper = new AndroidErrorInfoSqlHelper(context);
	}
	
	public static AndroidErrorInfoSqlHelper get(){
		if(null == helper){
			throw new RuntimeException("must call create method first!~");
		}
		return helper;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		//开始创建表
		db.execSQL(CREATE_TABLE_SQL);
	}

	/**
	 * The long id is stored as its decimal string. The database is closed after the insert, so the
	 * next getWritableDatabase or getReadableDatabase reopens it.
	 */
	public boolean insert(AndroidErrorInfo info){
	    SQLiteDatabase db = getWritableDatabase();
	    ContentValues contentValues = new ContentValues();
		contentValues.put(ID, String.valueOf(info.getId()));
		contentValues.put(SYS_MODULE, sysModule2Int(info.getSysModule()));
		contentValues.put(TAG, info.getTag());
		contentValues.put(TEXT, info.getText());
		contentValues.put(VERSION_CODE, info.getVersionCode());
		contentValues.put(IMEI, info.getImei());
		contentValues.put(VERSION_NAME, info.getVersionName());
		long res = db.insert(TABLE, null, contentValues);
	    db.close();
	    return res == -1? false : true;
	}
	
	public List<AndroidErrorInfo> queryAll() {
		List<AndroidErrorInfo> infos = new ArrayList<AndroidErrorInfo>();
		SQLiteDatabase db = getReadableDatabase();
		
		StringBuffer columns = new StringBuffer();
		columns.append(ID)
		.append(",")
		.append(SYS_MODULE)
		.append(",")
		.append(TAG)
		.append(",")
		.append(TEXT)
		.append(",")
		.append(VERSION_CODE)
		.append(",")
		.append(IMEI)
		.append(",")
		.append(VERSION_NAME);
		
		// The column names are joined into one comma-separated string, which SQLite reads as the
		// whole select list, so getColumnIndex can still find each column by name.
		Cursor cursor = db.query(TABLE, new String[] { columns.toString() }
		, null, null, null, null, null);
		// 遍寻查询数据集
		while (cursor.moveToNext()) {
			AndroidErrorInfo info = new AndroidErrorInfo();
			// id comes back as text and is parsed; a non-numeric value would throw
			// NumberFormatException.
			info.setId(Long.valueOf(cursor.getString(cursor.getColumnIndex(ID))));
			// The stored ordinal indexes SysModule.values(), so reordering or removing enum
			// constants changes or breaks how older rows map back.
			info.setSysModule(int2SysModule(cursor.getInt(cursor.getColumnIndex(SYS_MODULE))));
			info.setTag(cursor.getString(cursor.getColumnIndex(TAG)));
			info.setText(cursor.getString(cursor.getColumnIndex(TEXT)));
			info.setVersionCode(cursor.getInt(cursor.getColumnIndex(VERSION_CODE)));
			info.setImei(cursor.getString(cursor.getColumnIndex(IMEI)));
			info.setVersionName(cursor.getString(cursor.getColumnIndex(VERSION_NAME)));
			infos.add(info);
		}
		cursor.close();
		return infos;
	}
	
	/**
	 * Matches on the id string and returns false when no row had that id.
	 */
	public boolean delete(AndroidErrorInfo info){
		SQLiteDatabase db = getWritableDatabase();
	    int res = db.delete(TABLE, ID+"=?", new String[]{String.valueOf(info.getId())});
	    return res == 0 ? false : true;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println(new StringBuffer()
		.append("-----onUpdate Called------")
		.append(oldVersion)
		.append(newVersion).toString());
	}
	
	private int sysModule2Int(SysModule sysModule){
		return sysModule.ordinal();
	}
	
	private SysModule int2SysModule(int i){
		return SysModule.values()[i];
	}
}
