/*
 * Keeps a table mapping file paths to MD5 strings of the files' contents, in a singleton around
 * the greenDAO DAO. insertFileMd5 hashes each listed file and stores or refreshes its row.
 * getFileMd5 reads the stored value back by path.
 */
package com.xh.business_module.dbhelper;

import android.text.TextUtils;

import com.xh.business_module.db.FileMD5;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.common.log.HLog;
import com.xh.greendao.FileMD5Dao;
import com.xh.xhcore.common.util.XHFileUtil;

import java.util.List;

public class FileMD5DaoHelper {
	
	private FileMD5Dao fileMD5Dao;
	
	private FileMD5DaoHelper() {
		fileMD5Dao = DaoManager.getInstance().getDaoSession().getFileMD5Dao();
	}

	public static FileMD5DaoHelper newInstance() {
		return SingletonInstance.ENTITY_DAO;
	}

	private static class SingletonInstance {
		private static final FileMD5DaoHelper ENTITY_DAO = new FileMD5DaoHelper();
	}

	public void insertFileMd5(List<String> list) {

		// The list must be non-null; empty paths and files whose hash comes back empty are
		// skipped, so no row is written for them.
		for(String filePath : list){

			if(TextUtils.isEmpty(filePath)){
				continue;
			}

			String fileMD5 = XHFileUtil.getFileMD5ToString(filePath);

			if(TextUtils.isEmpty(fileMD5)){
				continue;
			}

			FileMD5 fileMd5Entity = fileMD5Dao.queryBuilder().where(FileMD5Dao.Properties.FilePath.eq(filePath)).build().unique();

			// A path not yet stored gets a new row; otherwise the existing row keeps its key and
			// only its hash changes.
			if(fileMd5Entity == null){

				FileMD5 fileMD5_ = new FileMD5();

				fileMD5_.setFilePath(filePath);

				fileMD5_.setFileMD5(fileMD5);

				fileMD5Dao.insertOrReplaceInTx(fileMD5_);

			}else{

				fileMd5Entity.setFileMD5(fileMD5);
				fileMD5Dao.insertOrReplaceInTx(fileMd5Entity);
			}
		}
	}

	public String getFileMd5(String filePath){

		FileMD5 fileMd5Entity = fileMD5Dao.queryBuilder().where(FileMD5Dao.Properties.FilePath.eq(filePath)).build().unique();

		// An empty string, not null, signals that the path has no stored hash.
		if(fileMd5Entity == null){
			HLog.d("xhhyj", "获取到的数据库MD5为空");
			return "";
		}

		HLog.d("xhhyj", "获取到的数据库MD5为:" + fileMd5Entity.getFileMD5());

		return fileMd5Entity.getFileMD5();
	}



}
