/*
 * Converts between ChatMessage objects and rows of the CHAT_MESSAGE table for greenDAO's
 * AbstractDao, which calls these hooks to bind inserts and updates and to build entities from
 * query cursors. Properties ordinals, CREATE TABLE columns, bind indexes (ordinal + 1) and cursor
 * positions (offset + ordinal) follow one order that must change in step. Only the key and content
 * may be null. The boolean is_sender is stored as an integer 0 or 1 and turned back into a boolean
 * on read.
 */
package com.ralmevia.chatdata.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralmevia.chatdata.entity.ChatMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAT_MESSAGE" (greenDAO generator form).
 */
public class ChatMessageDao extends AbstractDao<ChatMessage, Long> {

    public static final String TABLENAME = "CHAT_MESSAGE";

    /**
     * Properties of entity ChatMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Msgid = new Property(1, long.class, "msgid", false, "MSGID");
        public final static Property Seq_id = new Property(2, long.class, "seq_id", false, "SEQ_ID");
        public final static Property Peer_id = new Property(3, int.class, "peer_id", false, "PEER_ID");
        public final static Property Has_read = new Property(4, int.class, "has_read", false, "HAS_READ");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property Create_time = new Property(7, long.class, "create_time", false, "CREATE_TIME");
        public final static Property Status = new Property(8, int.class, "status", false, "STATUS");
        public final static Property Flag = new Property(9, int.class, "flag", false, "FLAG");
        /**
         * Is_sender is typed boolean on the Java side, but its column is INTEGER; the conversion
         * happens in bindValues and readEntity.
         */
        public final static Property Is_sender = new Property(10, boolean.class, "is_sender", false, "IS_SENDER");
    }

    public ChatMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, running this against an existing CHAT_MESSAGE table fails with
        // an SQL error. With true, the statement is skipped.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only "_id" and CONTENT accept NULL. "_id" aliases the rowid, and every other column must
        // be given a value on insert, which the primitive fields always supply.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_MESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSGID\" INTEGER NOT NULL ," + // 1: msgid
                "\"SEQ_ID\" INTEGER NOT NULL ," + // 2: seq_id
                "\"PEER_ID\" INTEGER NOT NULL ," + // 3: peer_id
                "\"HAS_READ\" INTEGER NOT NULL ," + // 4: has_read
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"CONTENT\" TEXT," + // 6: content
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 7: create_time
                "\"STATUS\" INTEGER NOT NULL ," + // 8: status
                "\"FLAG\" INTEGER NOT NULL ," + // 9: flag
                "\"IS_SENDER\" INTEGER NOT NULL );"); // 10: is_sender
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatMessage entity) {
        // Clearing matters because the statement is reused. A null content leaves parameter 7
        // unbound and therefore NULL, rather than carrying the previous message's text.
        stmt.clearBindings();

        Long id = entity.getId();
        // With no id, SQLite picks the rowid itself and updateKeyAfterInsert stores it back on the
        // entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMsgid());
        stmt.bindLong(3, entity.getSeq_id());
        stmt.bindLong(4, entity.getPeer_id());
        stmt.bindLong(5, entity.getHas_read());
        stmt.bindLong(6, entity.getType());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
        stmt.bindLong(8, entity.getCreate_time());
        stmt.bindLong(9, entity.getStatus());
        stmt.bindLong(10, entity.getFlag());
        // true is stored as 1 and false as 0. readEntity reverses this with != 0, so any nonzero
        // stored value reads back as true.
        stmt.bindLong(11, entity.getIs_sender() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatMessage entity) {
        // This is a twin of the DatabaseStatement overload for the platform SQLiteStatement, and
        // must bind the same value at the same index.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMsgid());
        stmt.bindLong(3, entity.getSeq_id());
        stmt.bindLong(4, entity.getPeer_id());
        stmt.bindLong(5, entity.getHas_read());
        stmt.bindLong(6, entity.getType());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
        stmt.bindLong(8, entity.getCreate_time());
        stmt.bindLong(9, entity.getStatus());
        stmt.bindLong(10, entity.getFlag());
        stmt.bindLong(11, entity.getIs_sender() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the first of this entity's columns; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChatMessage readEntity(Cursor cursor, int offset) {
        // Reads eleven columns starting at offset into a new ChatMessage. Example: with offset 0,
        // content comes from column 6 (null if NULL) and is_sender from column 10.
        ChatMessage entity = new ChatMessage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // msgid
                cursor.getLong(offset + 2), // seq_id
                cursor.getInt(offset + 3), // peer_id
                cursor.getInt(offset + 4), // has_read
                cursor.getInt(offset + 5), // type
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
                cursor.getLong(offset + 7), // create_time
                cursor.getInt(offset + 8), // status
                cursor.getInt(offset + 9), // flag
                cursor.getShort(offset + 10) != 0 // is_sender
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgid(cursor.getLong(offset + 1));
        entity.setSeq_id(cursor.getLong(offset + 2));
        entity.setPeer_id(cursor.getInt(offset + 3));
        entity.setHas_read(cursor.getInt(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreate_time(cursor.getLong(offset + 7));
        entity.setStatus(cursor.getInt(offset + 8));
        entity.setFlag(cursor.getInt(offset + 9));
        // The 0/1 integer is read as a short and compared with zero to restore the boolean.
        entity.setIs_sender(cursor.getShort(offset + 10) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(ChatMessage entity, long rowId) {
        // The returned rowid equals the _id column, so the entity and the table agree on the key
        // after insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatMessage entity) {
        // A null entity gives a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatMessage entity) {
        // entity must not be null here; a message not yet inserted has a null id and yields false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // ChatMessage is mutable, as the in-place readEntity and updateKeyAfterInsert need.
        return true;
    }

}
