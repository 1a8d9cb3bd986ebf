/*
 * Gives one session its own ChatContactDao and ChatMessageDao. It builds them from private copies
 * of the master's DAO configs and registers each under its entity class, so the base session's
 * generic entity methods can reach them.
 */
package com.ralmevia.chatdata.db;

import com.ralmevia.chatdata.entity.ChatContact;
import com.ralmevia.chatdata.entity.ChatMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig chatContactDaoConfig;
    private final DaoConfig chatMessageDaoConfig;

    private final ChatContactDao chatContactDao;
    private final ChatMessageDao chatMessageDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own config and identity scope. Entities cached in one
        // session are therefore not shared with another session built from the same master.
        chatContactDaoConfig = daoConfigMap.get(ChatContactDao.class).clone();
        chatContactDaoConfig.initIdentityScope(type);

        chatMessageDaoConfig = daoConfigMap.get(ChatMessageDao.class).clone();
        chatMessageDaoConfig.initIdentityScope(type);

        chatContactDao = new ChatContactDao(chatContactDaoConfig, this);
        chatMessageDao = new ChatMessageDao(chatMessageDaoConfig, this);

        // This mapping lets entity-based session calls, such as insert(entity), route to the DAO
        // for that entity's class.
        registerDao(ChatContact.class, chatContactDao);
        registerDao(ChatMessage.class, chatMessageDao);
    }

    public ChatContactDao getChatContactDao() {
        return chatContactDao;
    }

    public ChatMessageDao getChatMessageDao() {
        return chatMessageDao;
    }

}
