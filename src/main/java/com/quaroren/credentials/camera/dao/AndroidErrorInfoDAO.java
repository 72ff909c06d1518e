/*
 * Obtains an ORMLite Dao for AndroidErrorInfo through the shared helper from OpenHelperManager,
 * and hands that helper back when the object is finalized. If getDao throws, the stack trace is
 * printed and dao stays null.
 */
package com.quaroren.credentials.camera.dao;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.quaroren.bean.log.req.AndroidErrorInfo;

import java.sql.SQLException;

@Deprecated
public class AndroidErrorInfoDAO {
	Dao<AndroidErrorInfo, Integer> dao = null;
	private Context context = null;
	private OrmLiteSqliteOpenHelper helper = null;

	@SuppressWarnings("unchecked")
	public AndroidErrorInfoDAO(Context context) {
		this.context = context;
		helper = OpenHelperManager.getHelper(context, OrmLiteSqliteOpenHelper.class);
		try {
			dao = helper.getDao(AndroidErrorInfo.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void finalize() {
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Runs even when super.finalize throws, because that throwable is caught above, so the
		// helper taken in the constructor is always released.
		OpenHelperManager.releaseHelper();
	}
}
