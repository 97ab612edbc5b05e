/*
 * Stores PhraseInfo rows looked up by voice id through one shared PhraseInfoDao. The PhraseInfo
 * overload of insert writes on the caller's thread, while the String overload builds a row holding
 * only the voice id and writes it in an AbstractRxAsyncTask. Both writes use insertOrReplace, so a
 * row with the same key is overwritten rather than rejected.
 */
package com.xh.business_module.dbhelper;

import android.text.TextUtils;

import com.xh.business_module.db.PhraseInfo;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.greendao.PhraseInfoDao;

import java.util.List;

public class PhraseInfoDaoHelper {

    private PhraseInfoDao phraseInfoDao;
    private static PhraseInfoDaoHelper phraseInfoDaoHelper;

    public PhraseInfoDaoHelper() {
        phraseInfoDao = DaoManager.getInstance().getDaoSession().getPhraseInfoDao();
    }

    public static synchronized PhraseInfoDaoHelper getInstance() {
        if (phraseInfoDaoHelper == null) {
            synchronized (PhraseInfoDaoHelper.class) {
                if (phraseInfoDaoHelper == null) {
                    phraseInfoDaoHelper = new PhraseInfoDaoHelper();
                }
            }
        }
        return phraseInfoDaoHelper;
    }

    public void insert(PhraseInfo phrase) {
        phraseInfoDao.insertOrReplace(phrase);
    }

    /**
     * The write runs in the task's call() and onResult is empty, so the caller is never told when
     * it finishes; a getPhraseInfo right after may not yet see the row. All fields except the
     * voice id keep their defaults.
     */
    public void insert(final String id){
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                PhraseInfo phrase = new PhraseInfo();
                phrase.setVoiceId(id);
                phraseInfoDao.insertOrReplace(phrase);
                return "";
            }

            @Override
            protected void onResult(String t) {

            }
        }.execute();
    }

    public PhraseInfo getPhraseInfo(String id){
        // Null or empty ids return null without querying.
        if(TextUtils.isEmpty(id)){
            return null;
        }
        // limit(1) reads at most one row, so with several rows for the same voice id only the
        // first one the database returns is used.
        List<PhraseInfo> mPhrases = phraseInfoDao.queryBuilder()
                .where(PhraseInfoDao.Properties.VoiceId.eq(id)).limit(1).list();
        if(mPhrases != null && mPhrases.size() > 0){
            return mPhrases.get(0);
        }else {
            return null;
        }
    }

    public void updatePhrase(PhraseInfo mPhrase){
        phraseInfoDao.update(mPhrase);
    }

}
