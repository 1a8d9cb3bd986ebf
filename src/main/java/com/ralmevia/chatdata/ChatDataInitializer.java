/*
 * Keeps one DaoSession for the chat database of the current user. init stores the application
 * context. initForUser opens the named database, closing the previous helper first, so the DAO
 * getters then read the newly opened database. A repeat call with the same name does nothing. The
 * DAO getters need initForUser to have run, since mDaoSession starts null.
 */
package com.ralmevia.chatdata;

import android.app.Application;
import android.content.Context;

import com.ralmevia.chatdata.db.ChatContactDao;
import com.ralmevia.chatdata.db.ChatMessageDao;
import com.ralmevia.chatdata.db.DaoMaster;
import com.ralmevia.chatdata.db.DaoSession;

/**
 * Opens the per-user chat database; opening another user's database closes the previous one.
 */
public class ChatDataInitializer {
    private static final ChatDataInitializer sInstance = new ChatDataInitializer();

    private Context mContext;
    private String mDbName;
    private DaoMaster.DevOpenHelper mHelper;
    private volatile DaoSession mDaoSession;

    public static ChatDataInitializer getInstance() {
        return sInstance;
    }

    public static void init(Application application) {
        sInstance.mContext = application;
    }

    public static synchronized void initForUser(Context context, String dbName) {
        // dbName must not be null. A repeat with the open database's name keeps the existing
        // helper and session.
        if (dbName.equals(sInstance.mDbName)) {
            return;
        }
        if (sInstance.mHelper != null) {
            sInstance.mHelper.close();
        }
        sInstance.mHelper = new DaoMaster.DevOpenHelper(context, dbName);
        // mDaoSession is volatile, so getters on other threads see the new session once it is
        // assigned.
        sInstance.mDaoSession = new DaoMaster(sInstance.mHelper.getWritableDb()).newSession();
        sInstance.mDbName = dbName;
    }

    Context getContext() {
        return mContext;
    }

    public ChatMessageDao getMessageDao() {
        return mDaoSession.getChatMessageDao();
    }

    public ChatContactDao getContactDao() {
        return mDaoSession.getChatContactDao();
    }
}
