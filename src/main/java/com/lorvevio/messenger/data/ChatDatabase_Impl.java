package com.lorvevio.messenger.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * What Room's annotation processor (2.2.x) would generate for ChatDatabase, written by hand because
 * the build runs with -proc:none. Room.databaseBuilder finds this class by its name.
 */
public final class ChatDatabase_Impl extends ChatDatabase {
    private static final int VERSION = 1;

    // Each table: name, key column, then its columns in the order the DAO impls bind and read them.
    // Column types follow Room's mapping: primitives NOT NULL, boxed and String nullable, Dates and
    // lists stored through the converters as INTEGER and TEXT.
    private static final String[][] TABLES = {
        {"chats", "chat_id",
            "createdAt INTEGER", "updatedAt INTEGER", "chat_id TEXT NOT NULL", "dialogType INTEGER NOT NULL",
            "dialogId TEXT", "lastMessage TEXT", "lastMessageDateSent INTEGER NOT NULL",
            "lastMessageUserId INTEGER", "photo TEXT", "userId INTEGER", "roomJid TEXT",
            "unreadMessageCount INTEGER", "name TEXT", "occupantsIds TEXT", "pinnedMessagesIds TEXT",
            "adminsIds TEXT", "description TEXT", "occupantsCount INTEGER"},
        {"messages", "id",
            "id TEXT NOT NULL", "_id TEXT", "dialogId TEXT", "dateSent INTEGER NOT NULL", "body TEXT",
            "readIds TEXT", "deliveredIds TEXT", "viewsCount INTEGER", "recipientId INTEGER",
            "senderId INTEGER", "markable INTEGER NOT NULL", "destroyAfter INTEGER NOT NULL"},
        {"attachments", "attachment_id",
            "attachment_id TEXT NOT NULL", "messageId TEXT", "attachmentType TEXT", "name TEXT",
            "contentType TEXT", "type TEXT", "url TEXT", "id TEXT", "data TEXT", "size REAL NOT NULL",
            "height INTEGER NOT NULL", "width INTEGER NOT NULL", "duration INTEGER NOT NULL"},
    };

    // Room stores this in room_master_table and refuses to open a file whose hash differs, so a
    // schema change without a VERSION bump fails loudly instead of reading wrong columns.
    // String.hashCode is fixed by the Java spec, so the value is the same on every run.
    private static final String IDENTITY_HASH = Integer.toHexString(createStatements().hashCode());

    private volatile ChatDao chatDao;
    private volatile MessageWithAttachmentsDao messageWithAttachmentsDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(VERSION) {
            @Override
            protected void createAllTables(SupportSQLiteDatabase db) {
                for (String[] table : TABLES) {
                    db.execSQL(createStatement(table));
                }
            }

            @Override
            protected void dropAllTables(SupportSQLiteDatabase db) {
                for (String[] table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table[0] + "`");
                }
                if (mCallbacks != null) {
                    for (Callback c : mCallbacks) {
                        c.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (Callback c : mCallbacks) {
                        c.onCreate(db);
                    }
                }
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                // Installs the triggers the invalidation tracker (and so every LiveData) relies on.
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (Callback c : mCallbacks) {
                        c.onOpen(db);
                    }
                }
            }

            // Runs when a file has no Room identity yet or after migrations: the tables must match
            // TABLES column for column, or Room stops rather than misread rows.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                for (String[] table : TABLES) {
                    TableInfo expected = expectedInfo(table);
                    TableInfo found = TableInfo.read(db, table[0]);
                    if (!expected.equals(found)) {
                        return new RoomOpenHelper.ValidationResult(false,
                                table[0] + "\n Expected:\n" + expected + "\n Found:\n" + found);
                    }
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH);
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(callback)
                .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        String[] names = new String[TABLES.length];
        for (int i = 0; i < TABLES.length; i++) {
            names[i] = TABLES[i][0];
        }
        return new InvalidationTracker(this, names);
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            for (String[] table : TABLES) {
                db.execSQL("DELETE FROM `" + table[0] + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            // Through super.endTransaction so the invalidation tracker sees the deletes. Then, as
            // Room does, checkpoint and VACUUM so the cleared data is really gone from the file.
            super.endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public ChatDao chatDao() {
        if (chatDao == null) {
            synchronized (this) {
                if (chatDao == null) {
                    chatDao = new ChatDao_Impl(this);
                }
            }
        }
        return chatDao;
    }

    @Override
    public MessageWithAttachmentsDao messageWithAttachmentsDao() {
        if (messageWithAttachmentsDao == null) {
            synchronized (this) {
                if (messageWithAttachmentsDao == null) {
                    messageWithAttachmentsDao = new MessageWithAttachmentsDao_Impl(this);
                }
            }
        }
        return messageWithAttachmentsDao;
    }

    /** CREATE TABLE IF NOT EXISTS `t` (`c` TYPE, ..., PRIMARY KEY(`key`)). */
    private static String createStatement(String[] table) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(table[0]).append("` (");
        for (int i = 2; i < table.length; i++) {
            int space = table[i].indexOf(' ');
            sql.append('`').append(table[i], 0, space).append('`').append(table[i].substring(space)).append(", ");
        }
        return sql.append("PRIMARY KEY(`").append(table[1]).append("`))").toString();
    }

    private static String createStatements() {
        StringBuilder all = new StringBuilder();
        for (String[] table : TABLES) {
            all.append(createStatement(table)).append(';');
        }
        return all.toString();
    }

    /** The TableInfo Room would read back from a table created by createStatement. */
    private static TableInfo expectedInfo(String[] table) {
        Map<String, TableInfo.Column> columns = new HashMap<>();
        for (int i = 2; i < table.length; i++) {
            String[] def = table[i].split(" ", 2);
            columns.put(def[0], new TableInfo.Column(def[0], def[1].replace(" NOT NULL", ""),
                    def[1].endsWith("NOT NULL"), def[0].equals(table[1]) ? 1 : 0));
        }
        return new TableInfo(table[0], columns, new HashSet<TableInfo.ForeignKey>(), new HashSet<TableInfo.Index>());
    }
}
