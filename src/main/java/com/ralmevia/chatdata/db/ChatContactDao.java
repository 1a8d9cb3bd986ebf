/*
 * Maps ChatContact objects to rows of the CHAT_CONTACT SQLite table and back, supplying the hooks
 * that greenDAO's AbstractDao calls during inserts, queries and updates. Column order is the
 * shared contract: the Properties ordinals, the CREATE TABLE column list, the 1-based bind indexes
 * (ordinal + 1) and the cursor positions (offset + ordinal) must all agree. Adding or moving a
 * column therefore means changing every one of them together. Nullable columns (the key,
 * contact_user, last_msg and state) travel as reference types and the rest as primitives.
 */
package com.ralmevia.chatdata.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralmevia.chatdata.entity.ChatContact;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAT_CONTACT" (greenDAO generator form).
 */
public class ChatContactDao extends AbstractDao<ChatContact, Long> {

    public static final String TABLENAME = "CHAT_CONTACT";

    /**
     * Properties of entity ChatContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and SQL column
         * name. Ordinal 0 is the only key, and it maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Peer_id = new Property(1, int.class, "peer_id", false, "PEER_ID");
        public final static Property Contact_user = new Property(2, String.class, "contact_user", false, "CONTACT_USER");
        public final static Property Contact_type = new Property(3, int.class, "contact_type", false, "CONTACT_TYPE");
        public final static Property Last_msgid = new Property(4, long.class, "last_msgid", false, "LAST_MSGID");
        public final static Property Last_msg = new Property(5, String.class, "last_msg", false, "LAST_MSG");
        public final static Property Unread_count = new Property(6, int.class, "unread_count", false, "UNREAD_COUNT");
        public final static Property Unread_gift_count = new Property(7, int.class, "unread_gift_count", false, "UNREAD_GIFT_COUNT");
        public final static Property Flag = new Property(8, int.class, "flag", false, "FLAG");
        /**
         * State is the only numeric property typed as a boxed Integer, so it can be null in the
         * entity and NULL in the column.
         */
        public final static Property State = new Property(9, Integer.class, "state", false, "STATE");
        public final static Property Sort_key = new Property(10, long.class, "sort_key", false, "SORT_KEY");
    }

    public ChatContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS and does nothing
        // on an existing table. With false, creating a table that already exists fails with an SQL
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns backed by primitive fields are NOT NULL, while CONTACT_USER, LAST_MSG and STATE
        // accept NULL. "_id" as INTEGER PRIMARY KEY aliases the SQLite rowid, and AUTOINCREMENT
        // stops ids of deleted rows from being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_CONTACT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PEER_ID\" INTEGER NOT NULL ," + // 1: peer_id
                "\"CONTACT_USER\" TEXT," + // 2: contact_user
                "\"CONTACT_TYPE\" INTEGER NOT NULL ," + // 3: contact_type
                "\"LAST_MSGID\" INTEGER NOT NULL ," + // 4: last_msgid
                "\"LAST_MSG\" TEXT," + // 5: last_msg
                "\"UNREAD_COUNT\" INTEGER NOT NULL ," + // 6: unread_count
                "\"UNREAD_GIFT_COUNT\" INTEGER NOT NULL ," + // 7: unread_gift_count
                "\"FLAG\" INTEGER NOT NULL ," + // 8: flag
                "\"STATE\" INTEGER," + // 9: state
                "\"SORT_KEY\" INTEGER NOT NULL );"); // 10: sort_key
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_CONTACT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatContact entity) {
        // The statement is reused across entities, so old bindings are cleared first. A skipped
        // null field then goes in as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the next rowid, which
        // updateKeyAfterInsert then copies back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPeer_id());

        String contact_user = entity.getContact_user();
        if (contact_user != null) {
            stmt.bindString(3, contact_user);
        }
        stmt.bindLong(4, entity.getContact_type());
        stmt.bindLong(5, entity.getLast_msgid());

        String last_msg = entity.getLast_msg();
        if (last_msg != null) {
            stmt.bindString(6, last_msg);
        }
        stmt.bindLong(7, entity.getUnread_count());
        stmt.bindLong(8, entity.getUnread_gift_count());
        stmt.bindLong(9, entity.getFlag());

        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(10, state);
        }
        stmt.bindLong(11, entity.getSort_key());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatContact entity) {
        // This binds the same values as the DatabaseStatement overload, but on the platform
        // SQLiteStatement; the two must stay in step, index for index.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPeer_id());

        String contact_user = entity.getContact_user();
        if (contact_user != null) {
            stmt.bindString(3, contact_user);
        }
        stmt.bindLong(4, entity.getContact_type());
        stmt.bindLong(5, entity.getLast_msgid());

        String last_msg = entity.getLast_msg();
        if (last_msg != null) {
            stmt.bindString(6, last_msg);
        }
        stmt.bindLong(7, entity.getUnread_count());
        stmt.bindLong(8, entity.getUnread_gift_count());
        stmt.bindLong(9, entity.getFlag());

        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(10, state);
        }
        stmt.bindLong(11, entity.getSort_key());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so the key sits at offset
        // + 0. A NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChatContact readEntity(Cursor cursor, int offset) {
        // Builds a new entity from eleven consecutive cursor columns, passed to the all-args
        // constructor in column order. Only nullable columns are checked with isNull; NOT NULL
        // columns are read directly. Example: with offset 3, contact_user comes from column 5 and
        // sort_key from column 13.
        ChatContact entity = new ChatContact( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // peer_id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // contact_user
                cursor.getInt(offset + 3), // contact_type
                cursor.getLong(offset + 4), // last_msgid
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // last_msg
                cursor.getInt(offset + 6), // unread_count
                cursor.getInt(offset + 7), // unread_gift_count
                cursor.getInt(offset + 8), // flag
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // state
                cursor.getLong(offset + 10) // sort_key
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatContact entity, int offset) {
        // Overwrites every field of an existing entity, id included, using the same column layout
        // as the constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPeer_id(cursor.getInt(offset + 1));
        entity.setContact_user(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContact_type(cursor.getInt(offset + 3));
        entity.setLast_msgid(cursor.getLong(offset + 4));
        entity.setLast_msg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUnread_count(cursor.getInt(offset + 6));
        entity.setUnread_gift_count(cursor.getInt(offset + 7));
        entity.setFlag(cursor.getInt(offset + 8));
        entity.setState(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setSort_key(cursor.getLong(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(ChatContact entity, long rowId) {
        // rowId is the SQLite rowid of the new row, which equals _id because _id is the INTEGER
        // PRIMARY KEY. It is written into the entity and also returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatContact entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatContact entity) {
        // Unlike getKey, this dereferences entity, so entity must not be null. An entity built
        // with the no-arg constructor and never inserted has a null id and returns false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // ChatContact instances are mutable, as the in-place readEntity and updateKeyAfterInsert
        // above require.
        return true;
    }

}
