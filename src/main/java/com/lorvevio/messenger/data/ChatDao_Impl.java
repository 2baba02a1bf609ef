/*
 * Stores Chat objects in the SQLite table chats through a Room database and rebuilds them from it,
 * one column per Chat field. The constructor sets up four statements with fixed SQL and binding:
 * insert, delete by chat_id, update by chat_id, and delete every row. Each write method opens its
 * own transaction, so a step that throws rolls back the whole call. Each read method runs a SELECT
 * and maps the cursor back into Chat objects, either at once on the calling thread or inside
 * LiveData that re-runs the query whenever the chats table changes. Dates and list fields pass
 * through one shared ChatConverters instance: dateToTimestamp, toIdsListString and
 * toStringListString on the way in, and fromTimestamp, fromIdsListString and fromStringListString
 * on the way out.
 */
package com.lorvevio.messenger.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every statement below is compiled against the RoomDatabase given to the constructor, and every
 * method that runs SQL goes through that same database object.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatDao_Impl implements ChatDao {
  // Compiles the statements, opens and closes the transactions, and owns the invalidation tracker
  // that the LiveData queries subscribe to, so writes made through it wake those queries.
  private final RoomDatabase __db;

  // Binds all 18 Chat columns into one INSERT OR REPLACE. Both insert and insertAll reuse it.
  private final EntityInsertionAdapter<Chat> __insertionAdapterOfChat;

  // Deletes by chat_id alone, so every other field of the Chat passed to deleteChat is ignored.
  private final EntityDeletionOrUpdateAdapter<Chat> __deletionAdapterOfChat;

  // Rewrites all 18 columns of the row whose chat_id equals the Chat's own chat_id. Used only by
  // update.
  private final EntityDeletionOrUpdateAdapter<Chat> __updateAdapterOfChat;

  // A single converter instance used by both the binders and the readers. Writes and reads
  // therefore go through the same object in both directions.
  private final ChatConverters __chatConverters = new ChatConverters();

  // Holds the compiled DELETE FROM chats for reuse between calls. Each use must acquire it and
  // release it afterward, as nukeTable does, or later calls cannot reuse it.
  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  // Only builds the adapters and the shared statement. Room compiles each createQuery text when
  // the statement is first acquired, so no SQL runs while the DAO is being constructed.
  public ChatDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChat = new EntityInsertionAdapter<Chat>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes SQLite delete any existing row that would break a uniqueness constraint
        // before inserting, so inserting a Chat whose key already exists overwrites that row
        // instead of failing. The 18 placeholders take their values in the order of this column
        // list, which bind below must follow exactly.
        return "INSERT OR REPLACE INTO `chats` (`createdAt`,`updatedAt`,`chat_id`,`dialogType`,`dialogId`,`lastMessage`,`lastMessageDateSent`,`lastMessageUserId`,`photo`,`userId`,`roomJid`,`unreadMessageCount`,`name`,`occupantsIds`,`pinnedMessagesIds`,`adminsIds`,`description`,`occupantsCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Chat value) {
        // createdAt goes to placeholder 1 as the Long that dateToTimestamp returns. A null result
        // is bound as SQL NULL rather than 0, so an unset date stays distinguishable from a stored
        // zero.
        final Long _tmp;
        _tmp = __chatConverters.dateToTimestamp(value.getCreatedAt());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = __chatConverters.dateToTimestamp(value.getUpdatedAt());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp_1);
        }
        // chat_id is placeholder 3, matching its third place in the column list. A null id is
        // stored as NULL.
        if (value.getChatId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChatId());
        }
        // dialogType is a primitive int, so it is always bound, widened to a long, and the column
        // never receives NULL from this path.
        stmt.bindLong(4, value.getDialogType());
        if (value.getDialogId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDialogId());
        }
        if (value.getLastMessage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLastMessage());
        }
        // lastMessageDateSent is a primitive long and is bound without a null check. It is also
        // the key getChats and getChatsSync sort on.
        stmt.bindLong(7, value.getLastMessageDateSent());
        // Boxed Integer fields such as lastMessageUserId need the null branch, because bindLong
        // takes a primitive and unboxing null would throw a NullPointerException.
        if (value.getLastMessageUserId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getLastMessageUserId());
        }
        if (value.getPhoto() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPhoto());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getUserId());
        }
        if (value.getRoomJid() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRoomJid());
        }
        if (value.getUnreadMessageCount() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getUnreadMessageCount());
        }
        if (value.getName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getName());
        }
        // occupantsIds, a list, is flattened into one text column by toIdsListString. Whatever
        // that converter returns is stored as is, and a null result leaves the column NULL.
        final String _tmp_2;
        _tmp_2 = __chatConverters.toIdsListString(value.getOccupantsIds());
        if (_tmp_2 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_2);
        }
        final String _tmp_3;
        // pinnedMessagesIds goes through the string-list converter, not the id converter, because
        // the readers turn this column back into a List<String> rather than a List<Integer>.
        _tmp_3 = __chatConverters.toStringListString(value.getPinnedMessagesIds());
        if (_tmp_3 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_3);
        }
        final String _tmp_4;
        // adminsIds shares the id-list converter with occupantsIds, so both columns hold text in
        // the same form and fromIdsListString reads both back.
        _tmp_4 = __chatConverters.toIdsListString(value.getAdminsIds());
        if (_tmp_4 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_4);
        }
        if (value.getDescription() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getDescription());
        }
        // occupantsCount is the 18th and last placeholder. Adding a column to the table means
        // extending the INSERT list, this binder, the UPDATE SET list and its binder, and the
        // cursor mapping in all five read methods.
        if (value.getOccupantsCount() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getOccupantsCount());
        }
      }
    };
    this.__deletionAdapterOfChat = new EntityDeletionOrUpdateAdapter<Chat>(__db) {
      @Override
      public String createQuery() {
        // Matching on chat_id alone means a Chat that was never stored, or whose chat_id has
        // changed, deletes nothing and raises no error.
        return "DELETE FROM `chats` WHERE `chat_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Chat value) {
        // A null chatId binds NULL, and chat_id = NULL is never true in SQL, so such a Chat
        // deletes no row.
        if (value.getChatId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getChatId());
        }
      }
    };
    this.__updateAdapterOfChat = new EntityDeletionOrUpdateAdapter<Chat>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE here means that if the new values clash with a uniqueness constraint held by
        // another row, SQLite deletes that other row so the update can proceed. The 19th
        // placeholder in the WHERE clause picks the row to rewrite.
        return "UPDATE OR REPLACE `chats` SET `createdAt` = ?,`updatedAt` = ?,`chat_id` = ?,`dialogType` = ?,`dialogId` = ?,`lastMessage` = ?,`lastMessageDateSent` = ?,`lastMessageUserId` = ?,`photo` = ?,`userId` = ?,`roomJid` = ?,`unreadMessageCount` = ?,`name` = ?,`occupantsIds` = ?,`pinnedMessagesIds` = ?,`adminsIds` = ?,`description` = ?,`occupantsCount` = ? WHERE `chat_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Chat value) {
        // Placeholders 1 to 18 follow the SET list in the same order as the insert binder. Keeping
        // the two binders in step is what lets one Chat round-trip through either statement.
        final Long _tmp;
        _tmp = __chatConverters.dateToTimestamp(value.getCreatedAt());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = __chatConverters.dateToTimestamp(value.getUpdatedAt());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp_1);
        }
        if (value.getChatId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChatId());
        }
        stmt.bindLong(4, value.getDialogType());
        if (value.getDialogId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDialogId());
        }
        if (value.getLastMessage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLastMessage());
        }
        stmt.bindLong(7, value.getLastMessageDateSent());
        if (value.getLastMessageUserId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getLastMessageUserId());
        }
        if (value.getPhoto() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPhoto());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getUserId());
        }
        if (value.getRoomJid() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRoomJid());
        }
        if (value.getUnreadMessageCount() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getUnreadMessageCount());
        }
        if (value.getName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getName());
        }
        final String _tmp_2;
        _tmp_2 = __chatConverters.toIdsListString(value.getOccupantsIds());
        if (_tmp_2 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __chatConverters.toStringListString(value.getPinnedMessagesIds());
        if (_tmp_3 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __chatConverters.toIdsListString(value.getAdminsIds());
        if (_tmp_4 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_4);
        }
        if (value.getDescription() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getDescription());
        }
        if (value.getOccupantsCount() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getOccupantsCount());
        }
        // The WHERE value comes from the same getChatId call that fills placeholder 3, so the row
        // keeps its chat_id. A Chat with no matching row updates nothing, and that is not
        // reported.
        if (value.getChatId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getChatId());
        }
      }
    };
    // This statement takes no parameters, so it is compiled once and reused on every nukeTable
    // call instead of being rebuilt.
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chats";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Chat chat) {
    // Room's check that this blocking call is not made from inside a suspending transaction. It
    // throws instead of running the write.
    __db.assertNotSuspendingTransaction();
    // The begin, mark successful, end pattern commits only if insert returns normally. If it
    // throws, setTransactionSuccessful is skipped and endTransaction in the finally block rolls
    // the insert back.
    __db.beginTransaction();
    try {
      // The row id that the insertion adapter can report is not returned, so callers cannot learn
      // it from this method.
      __insertionAdapterOfChat.insert(chat);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<Chat> chats) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted in one transaction, so it is all or nothing. If the fifth of
      // ten chats fails, the four already written are rolled back with it.
      __insertionAdapterOfChat.insert(chats);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteChat(final Chat... chats) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the delete once per chat, all inside this transaction. An
      // empty varargs array runs nothing and simply commits.
      __deletionAdapterOfChat.handleMultiple(chats);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Chat chat) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs a single UPDATE. The number of rows changed is discarded, so an update of a
      // missing chat is indistinguishable from a successful one.
      __updateAdapterOfChat.handle(chat);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void nukeTable() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction opens, so the finally block must
    // both end the transaction and hand the statement back.
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeTable.acquire();
    __db.beginTransaction();
    try {
      // Removes every row in the table. After the commit, the invalidation tracker sees chats
      // change, and active LiveData from getChats, getChat and getChatsByPage re-query and emit
      // their now-empty results.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction and inside finally, so the statement returns to its
      // shared slot even when the delete throws. Otherwise later nukeTable calls could not reuse
      // it.
      __preparedStmtOfNukeTable.release(_stmt);
    }
  }

  @Override
  public List<Chat> getChatsSync() {
    // Sorts by lastMessageDateSent descending, so the chat with the most recent last message comes
    // first. For example, values 300, 100 and 200 come back in the order 300, 200, 100.
    final String _sql = "SELECT * FROM chats ORDER BY lastMessageDateSent DESC";
    // RoomSQLiteQuery.acquire takes a pooled query object sized for 0 bound arguments. It must be
    // released once the cursor is done, which the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Unlike the write methods, this read opens no transaction of its own. Like the other methods
    // that run SQL directly, it must be called off the main thread unless the database was built
    // to allow main-thread queries.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so the loop reads by index.
      // Because the query is SELECT *, a column missing from the table makes this lookup throw
      // IllegalArgumentException.
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
      final int _cursorIndexOfDialogType = CursorUtil.getColumnIndexOrThrow(_cursor, "dialogType");
      final int _cursorIndexOfDialogId = CursorUtil.getColumnIndexOrThrow(_cursor, "dialogId");
      final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessage");
      final int _cursorIndexOfLastMessageDateSent = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageDateSent");
      final int _cursorIndexOfLastMessageUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageUserId");
      final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfRoomJid = CursorUtil.getColumnIndexOrThrow(_cursor, "roomJid");
      final int _cursorIndexOfUnreadMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadMessageCount");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfOccupantsIds = CursorUtil.getColumnIndexOrThrow(_cursor, "occupantsIds");
      final int _cursorIndexOfPinnedMessagesIds = CursorUtil.getColumnIndexOrThrow(_cursor, "pinnedMessagesIds");
      final int _cursorIndexOfAdminsIds = CursorUtil.getColumnIndexOrThrow(_cursor, "adminsIds");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfOccupantsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "occupantsCount");
      // The list is sized from the cursor's row count, so an empty table returns an empty list
      // rather than null.
      final List<Chat> _result = new ArrayList<Chat>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Chat _item;
        final String _tmpChatId;
        _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        final int _tmpDialogType;
        _tmpDialogType = _cursor.getInt(_cursorIndexOfDialogType);
        // chat_id and dialogType are the only values passed to the Chat constructor. Every other
        // field is filled through setters after the object exists.
        _item = new Chat(_tmpChatId,_tmpDialogType);
        final Long _tmpCreatedAt;
        // The isNull check comes first because getLong returns 0 for a NULL column. Skipping the
        // check would hand fromTimestamp a 0 in place of null for a date that was never set.
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmpCreatedAt = null;
        } else {
          _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreatedAt_1;
        _tmpCreatedAt_1 = __chatConverters.fromTimestamp(_tmpCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt_1);
        final Long _tmpUpdatedAt;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmpUpdatedAt = null;
        } else {
          _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        final Date _tmpUpdatedAt_1;
        _tmpUpdatedAt_1 = __chatConverters.fromTimestamp(_tmpUpdatedAt);
        _item.setUpdatedAt(_tmpUpdatedAt_1);
        final String _tmpDialogId;
        // String columns need no null check: getString returns null for a NULL value, and that
        // null goes straight into the setter.
        _tmpDialogId = _cursor.getString(_cursorIndexOfDialogId);
        _item.setDialogId(_tmpDialogId);
        final String _tmpLastMessage;
        _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
        _item.setLastMessage(_tmpLastMessage);
        final long _tmpLastMessageDateSent;
        // lastMessageDateSent is read as a primitive long with no null check, so a NULL stored
        // here comes back as 0.
        _tmpLastMessageDateSent = _cursor.getLong(_cursorIndexOfLastMessageDateSent);
        _item.setLastMessageDateSent(_tmpLastMessageDateSent);
        final Integer _tmpLastMessageUserId;
        // Boxed Integer fields check isNull because getInt would turn NULL into 0. This keeps an
        // absent lastMessageUserId separate from a real id of 0.
        if (_cursor.isNull(_cursorIndexOfLastMessageUserId)) {
          _tmpLastMessageUserId = null;
        } else {
          _tmpLastMessageUserId = _cursor.getInt(_cursorIndexOfLastMessageUserId);
        }
        _item.setLastMessageUserId(_tmpLastMessageUserId);
        final String _tmpPhoto;
        _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
        _item.setPhoto(_tmpPhoto);
        final Integer _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        final String _tmpRoomJid;
        _tmpRoomJid = _cursor.getString(_cursorIndexOfRoomJid);
        _item.setRoomJid(_tmpRoomJid);
        // unreadMessageCount keeps the same split: NULL comes back as null, while a stored 0 comes
        // back as 0, so callers can tell unknown from none unread.
        final Integer _tmpUnreadMessageCount;
        if (_cursor.isNull(_cursorIndexOfUnreadMessageCount)) {
          _tmpUnreadMessageCount = null;
        } else {
          _tmpUnreadMessageCount = _cursor.getInt(_cursorIndexOfUnreadMessageCount);
        }
        _item.setUnreadMessageCount(_tmpUnreadMessageCount);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmp;
        // The raw text, which is null when the column is NULL, is passed to fromIdsListString.
        // Whatever that converter makes of null or empty text becomes the occupantsIds list.
        _tmp = _cursor.getString(_cursorIndexOfOccupantsIds);
        final List<Integer> _tmpOccupantsIds;
        _tmpOccupantsIds = __chatConverters.fromIdsListString(_tmp);
        _item.setOccupantsIds(_tmpOccupantsIds);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfPinnedMessagesIds);
        final List<String> _tmpPinnedMessagesIds;
        // Pinned ids are parsed by the string-list converter, mirroring how toStringListString
        // wrote them.
        _tmpPinnedMessagesIds = __chatConverters.fromStringListString(_tmp_1);
        _item.setPinnedMessagesIds(_tmpPinnedMessagesIds);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfAdminsIds);
        final List<Integer> _tmpAdminsIds;
        // adminsIds is parsed by the same id-list converter as occupantsIds, because both were
        // written with toIdsListString.
        _tmpAdminsIds = __chatConverters.fromIdsListString(_tmp_2);
        _item.setAdminsIds(_tmpAdminsIds);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final Integer _tmpOccupantsCount;
        if (_cursor.isNull(_cursorIndexOfOccupantsCount)) {
          _tmpOccupantsCount = null;
        } else {
          _tmpOccupantsCount = _cursor.getInt(_cursorIndexOfOccupantsCount);
        }
        _item.setOccupantsCount(_tmpOccupantsCount);
        // Each row yields a fresh Chat, so the list is ordered exactly as the ORDER BY returned
        // the rows.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool, and both happen even
      // if mapping a row throws partway through.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Chat>> getChats() {
    // Same SQL and sort as getChatsSync, but here it runs inside the LiveData rather than on the
    // calling thread.
    final String _sql = "SELECT * FROM chats ORDER BY lastMessageDateSent DESC";
    // This pooled query is acquired once and then kept by the callable below for the LiveData's
    // whole life, instead of being released after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // createLiveData re-runs call whenever the invalidation tracker reports a change to chats
    // while the LiveData has active observers, and it runs the query on Room's background
    // executor. The false argument means call is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"chats"}, false, new Callable<List<Chat>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<Chat> call() throws Exception {
        // Each re-run opens and closes its own cursor over the shared statement, so one emission
        // never reads a cursor left over from another.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
          final int _cursorIndexOfDialogType = CursorUtil.getColumnIndexOrThrow(_cursor, "dialogType");
          final int _cursorIndexOfDialogId = CursorUtil.getColumnIndexOrThrow(_cursor, "dialogId");
          final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessage");
          final int _cursorIndexOfLastMessageDateSent = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageDateSent");
          final int _cursorIndexOfLastMessageUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageUserId");
          final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfRoomJid = CursorUtil.getColumnIndexOrThrow(_cursor, "roomJid");
          final int _cursorIndexOfUnreadMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadMessageCount");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfOccupantsIds = CursorUtil.getColumnIndexOrThrow(_cursor, "occupantsIds");
          final int _cursorIndexOfPinnedMessagesIds = CursorUtil.getColumnIndexOrThrow(_cursor, "pinnedMessagesIds");
          final int _cursorIndexOfAdminsIds = CursorUtil.getColumnIndexOrThrow(_cursor, "adminsIds");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfOccupantsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "occupantsCount");
          // The mapping from here on matches getChatsSync line for line. A change to how any
          // column is read must be repeated in all five read methods, or different callers will
          // see different Chat values.
          final List<Chat> _result = new ArrayList<Chat>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Chat _item;
            final String _tmpChatId;
            _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
            final int _tmpDialogType;
            _tmpDialogType = _cursor.getInt(_cursorIndexOfDialogType);
            _item = new Chat(_tmpChatId,_tmpDialogType);
            final Long _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            final Date _tmpCreatedAt_1;
            _tmpCreatedAt_1 = __chatConverters.fromTimestamp(_tmpCreatedAt);
            _item.setCreatedAt(_tmpCreatedAt_1);
            final Long _tmpUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmpUpdatedAt = null;
            } else {
              _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            final Date _tmpUpdatedAt_1;
            _tmpUpdatedAt_1 = __chatConverters.fromTimestamp(_tmpUpdatedAt);
            _item.setUpdatedAt(_tmpUpdatedAt_1);
            final String _tmpDialogId;
            _tmpDialogId = _cursor.getString(_cursorIndexOfDialogId);
            _item.setDialogId(_tmpDialogId);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            _item.setLastMessage(_tmpLastMessage);
            final long _tmpLastMessageDateSent;
            _tmpLastMessageDateSent = _cursor.getLong(_cursorIndexOfLastMessageDateSent);
            _item.setLastMessageDateSent(_tmpLastMessageDateSent);
            final Integer _tmpLastMessageUserId;
            if (_cursor.isNull(_cursorIndexOfLastMessageUserId)) {
              _tmpLastMessageUserId = null;
            } else {
              _tmpLastMessageUserId = _cursor.getInt(_cursorIndexOfLastMessageUserId);
            }
            _item.setLastMessageUserId(_tmpLastMessageUserId);
            final String _tmpPhoto;
            _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
            _item.setPhoto(_tmpPhoto);
            final Integer _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            }
            _item.setUserId(_tmpUserId);
            final String _tmpRoomJid;
            _tmpRoomJid = _cursor.getString(_cursorIndexOfRoomJid);
            _item.setRoomJid(_tmpRoomJid);
            final Integer _tmpUnreadMessageCount;
            if (_cursor.isNull(_cursorIndexOfUnreadMessageCount)) {
              _tmpUnreadMessageCount = null;
            } else {
              _tmpUnreadMessageCount = _cursor.getInt(_cursorIndexOfUnreadMessageCount);
            }
            _item.setUnreadMessageCount(_tmpUnreadMessageCount);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfOccupantsIds);
            final List<Integer> _tmpOccupantsIds;
            _tmpOccupantsIds = __chatConverters.fromIdsListString(_tmp);
            _item.setOccupantsIds(_tmpOccupantsIds);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfPinnedMessagesIds);
            final List<String> _tmpPinnedMessagesIds;
            _tmpPinnedMessagesIds = __chatConverters.fromStringListString(_tmp_1);
            _item.setPinnedMessagesIds(_tmpPinnedMessagesIds);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfAdminsIds);
            final List<Integer> _tmpAdminsIds;
            _tmpAdminsIds = __chatConverters.fromIdsListString(_tmp_2);
            _item.setAdminsIds(_tmpAdminsIds);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final Integer _tmpOccupantsCount;
            if (_cursor.isNull(_cursorIndexOfOccupantsCount)) {
              _tmpOccupantsCount = null;
            } else {
              _tmpOccupantsCount = _cursor.getInt(_cursorIndexOfOccupantsCount);
            }
            _item.setOccupantsCount(_tmpOccupantsCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The statement stays bound so the next invalidation can
          // run the same query again.
          _cursor.close();
        }
      }
    });
  }

  @Override
  public LiveData<Chat> getChat(final String chatId) {
    // Selects by chat_id with a single placeholder. Only one row is ever mapped from the result,
    // as the moveToFirst branch below shows.
    final String _sql = "SELECT * FROM chats WHERE chat_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null chatId binds NULL, and chat_id = NULL matches no row in SQL, so the LiveData then
    // emits null.
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
    }
    // The LiveData holds a single Chat or null, and it re-queries whenever any row in chats
    // changes, not only the row with this chatId.
    return __db.getInvalidationTracker().createLiveData(new String[] {"chats"}, false, new Callable<Chat>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public Chat call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
          final int _cursorIndexOfDialogType = CursorUtil.getColumnIndexOrThrow(_cursor, "dialogType");
          final int _cursorIndexOfDialogId = CursorUtil.getColumnIndexOrThrow(_cursor, "dialogId");
          final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessage");
          final int _cursorIndexOfLastMessageDateSent = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageDateSent");
          final int _cursorIndexOfLastMessageUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageUserId");
          final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfRoomJid = CursorUtil.getColumnIndexOrThrow(_cursor, "roomJid");
          final int _cursorIndexOfUnreadMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadMessageCount");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfOccupantsIds = CursorUtil.getColumnIndexOrThrow(_cursor, "occupantsIds");
          final int _cursorIndexOfPinnedMessagesIds = CursorUtil.getColumnIndexOrThrow(_cursor, "pinnedMessagesIds");
          final int _cursorIndexOfAdminsIds = CursorUtil.getColumnIndexOrThrow(_cursor, "adminsIds");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfOccupantsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "occupantsCount");
          final Chat _result;
          // moveToFirst maps only the first row. Any further rows the query returns are ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpChatId;
            _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
            final int _tmpDialogType;
            _tmpDialogType = _cursor.getInt(_cursorIndexOfDialogType);
            _result = new Chat(_tmpChatId,_tmpDialogType);
            final Long _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            final Date _tmpCreatedAt_1;
            _tmpCreatedAt_1 = __chatConverters.fromTimestamp(_tmpCreatedAt);
            _result.setCreatedAt(_tmpCreatedAt_1);
            final Long _tmpUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmpUpdatedAt = null;
            } else {
              _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            final Date _tmpUpdatedAt_1;
            _tmpUpdatedAt_1 = __chatConverters.fromTimestamp(_tmpUpdatedAt);
            _result.setUpdatedAt(_tmpUpdatedAt_1);
            final String _tmpDialogId;
            _tmpDialogId = _cursor.getString(_cursorIndexOfDialogId);
            _result.setDialogId(_tmpDialogId);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            _result.setLastMessage(_tmpLastMessage);
            final long _tmpLastMessageDateSent;
            _tmpLastMessageDateSent = _cursor.getLong(_cursorIndexOfLastMessageDateSent);
            _result.setLastMessageDateSent(_tmpLastMessageDateSent);
            final Integer _tmpLastMessageUserId;
            if (_cursor.isNull(_cursorIndexOfLastMessageUserId)) {
              _tmpLastMessageUserId = null;
            } else {
              _tmpLastMessageUserId = _cursor.getInt(_cursorIndexOfLastMessageUserId);
            }
            _result.setLastMessageUserId(_tmpLastMessageUserId);
            final String _tmpPhoto;
            _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
            _result.setPhoto(_tmpPhoto);
            final Integer _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            }
            _result.setUserId(_tmpUserId);
            final String _tmpRoomJid;
            _tmpRoomJid = _cursor.getString(_cursorIndexOfRoomJid);
            _result.setRoomJid(_tmpRoomJid);
            final Integer _tmpUnreadMessageCount;
            if (_cursor.isNull(_cursorIndexOfUnreadMessageCount)) {
              _tmpUnreadMessageCount = null;
            } else {
              _tmpUnreadMessageCount = _cursor.getInt(_cursorIndexOfUnreadMessageCount);
            }
            _result.setUnreadMessageCount(_tmpUnreadMessageCount);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _result.setName(_tmpName);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfOccupantsIds);
            final List<Integer> _tmpOccupantsIds;
            _tmpOccupantsIds = __chatConverters.fromIdsListString(_tmp);
            _result.setOccupantsIds(_tmpOccupantsIds);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfPinnedMessagesIds);
            final List<String> _tmpPinnedMessagesIds;
            _tmpPinnedMessagesIds = __chatConverters.fromStringListString(_tmp_1);
            _result.setPinnedMessagesIds(_tmpPinnedMessagesIds);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfAdminsIds);
            final List<Integer> _tmpAdminsIds;
            _tmpAdminsIds = __chatConverters.fromIdsListString(_tmp_2);
            _result.setAdminsIds(_tmpAdminsIds);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _result.setDescription(_tmpDescription);
            final Integer _tmpOccupantsCount;
            if (_cursor.isNull(_cursorIndexOfOccupantsCount)) {
              _tmpOccupantsCount = null;
            } else {
              _tmpOccupantsCount = _cursor.getInt(_cursorIndexOfOccupantsCount);
            }
            _result.setOccupantsCount(_tmpOccupantsCount);
          } else {
            // With no matching row the callable returns null, so observers receive null, for
            // example right after the chat is deleted or after nukeTable.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Chat getChatSync(final String chatId) {
    // The synchronous counterpart of getChat: same SQL and binding, but it runs at once on the
    // calling thread.
    final String _sql = "SELECT * FROM chats WHERE chat_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
    }
    // The suspending-transaction check runs after the argument is bound and before any SQL reaches
    // the database.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
      final int _cursorIndexOfDialogType = CursorUtil.getColumnIndexOrThrow(_cursor, "dialogType");
      final int _cursorIndexOfDialogId = CursorUtil.getColumnIndexOrThrow(_cursor, "dialogId");
      final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessage");
      final int _cursorIndexOfLastMessageDateSent = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageDateSent");
      final int _cursorIndexOfLastMessageUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageUserId");
      final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfRoomJid = CursorUtil.getColumnIndexOrThrow(_cursor, "roomJid");
      final int _cursorIndexOfUnreadMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadMessageCount");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfOccupantsIds = CursorUtil.getColumnIndexOrThrow(_cursor, "occupantsIds");
      final int _cursorIndexOfPinnedMessagesIds = CursorUtil.getColumnIndexOrThrow(_cursor, "pinnedMessagesIds");
      final int _cursorIndexOfAdminsIds = CursorUtil.getColumnIndexOrThrow(_cursor, "adminsIds");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfOccupantsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "occupantsCount");
      final Chat _result;
      // Only the first matching row becomes a Chat, the same single-row rule that getChat follows.
      if(_cursor.moveToFirst()) {
        final String _tmpChatId;
        _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        final int _tmpDialogType;
        _tmpDialogType = _cursor.getInt(_cursorIndexOfDialogType);
        _result = new Chat(_tmpChatId,_tmpDialogType);
        final Long _tmpCreatedAt;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmpCreatedAt = null;
        } else {
          _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreatedAt_1;
        _tmpCreatedAt_1 = __chatConverters.fromTimestamp(_tmpCreatedAt);
        _result.setCreatedAt(_tmpCreatedAt_1);
        final Long _tmpUpdatedAt;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmpUpdatedAt = null;
        } else {
          _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        final Date _tmpUpdatedAt_1;
        _tmpUpdatedAt_1 = __chatConverters.fromTimestamp(_tmpUpdatedAt);
        _result.setUpdatedAt(_tmpUpdatedAt_1);
        final String _tmpDialogId;
        _tmpDialogId = _cursor.getString(_cursorIndexOfDialogId);
        _result.setDialogId(_tmpDialogId);
        final String _tmpLastMessage;
        _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
        _result.setLastMessage(_tmpLastMessage);
        final long _tmpLastMessageDateSent;
        _tmpLastMessageDateSent = _cursor.getLong(_cursorIndexOfLastMessageDateSent);
        _result.setLastMessageDateSent(_tmpLastMessageDateSent);
        final Integer _tmpLastMessageUserId;
        if (_cursor.isNull(_cursorIndexOfLastMessageUserId)) {
          _tmpLastMessageUserId = null;
        } else {
          _tmpLastMessageUserId = _cursor.getInt(_cursorIndexOfLastMessageUserId);
        }
        _result.setLastMessageUserId(_tmpLastMessageUserId);
        final String _tmpPhoto;
        _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
        _result.setPhoto(_tmpPhoto);
        final Integer _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        }
        _result.setUserId(_tmpUserId);
        final String _tmpRoomJid;
        _tmpRoomJid = _cursor.getString(_cursorIndexOfRoomJid);
        _result.setRoomJid(_tmpRoomJid);
        final Integer _tmpUnreadMessageCount;
        if (_cursor.isNull(_cursorIndexOfUnreadMessageCount)) {
          _tmpUnreadMessageCount = null;
        } else {
          _tmpUnreadMessageCount = _cursor.getInt(_cursorIndexOfUnreadMessageCount);
        }
        _result.setUnreadMessageCount(_tmpUnreadMessageCount);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfOccupantsIds);
        final List<Integer> _tmpOccupantsIds;
        _tmpOccupantsIds = __chatConverters.fromIdsListString(_tmp);
        _result.setOccupantsIds(_tmpOccupantsIds);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfPinnedMessagesIds);
        final List<String> _tmpPinnedMessagesIds;
        _tmpPinnedMessagesIds = __chatConverters.fromStringListString(_tmp_1);
        _result.setPinnedMessagesIds(_tmpPinnedMessagesIds);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfAdminsIds);
        final List<Integer> _tmpAdminsIds;
        _tmpAdminsIds = __chatConverters.fromIdsListString(_tmp_2);
        _result.setAdminsIds(_tmpAdminsIds);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final Integer _tmpOccupantsCount;
        if (_cursor.isNull(_cursorIndexOfOccupantsCount)) {
          _tmpOccupantsCount = null;
        } else {
          _tmpOccupantsCount = _cursor.getInt(_cursorIndexOfOccupantsCount);
        }
        _result.setOccupantsCount(_tmpOccupantsCount);
      } else {
        // A missing chat is reported as a null return, not an exception, so callers have to check
        // for null before using the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // This query object is used only once, so unlike in the LiveData methods it goes back to the
      // pool right after its cursor closes.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Chat>> getChatsByPage(final int limit, final int skip) {
    // Returns up to limit rows after skipping skip rows. For example, limit 20 and skip 40 yield
    // rows 41 to 60 of the scan. There is no ORDER BY, so the rows come in whatever order SQLite
    // produces, unlike getChats.
    final String _sql = "SELECT * FROM chats LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The int arguments are widened to longs for binding. In SQLite a negative LIMIT means no
    // upper bound, so limit -1 returns every row after the offset.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, skip);
    // The page is recomputed on any change to chats, so inserts or deletes can shift which rows
    // land in the same limit and skip window between emissions.
    return __db.getInvalidationTracker().createLiveData(new String[] {"chats"}, false, new Callable<List<Chat>>() {
      @Override
      protected void finalize() {
        // As in getChats, the pooled statement lives as long as the callable and is released only
        // when the callable is finalized.
        _statement.release();
      }

      @Override
      public List<Chat> call() throws Exception {
        // Each emission queries afresh with the limit and offset bound at creation. To move to
        // another page, call getChatsByPage again and get a new LiveData.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
          final int _cursorIndexOfDialogType = CursorUtil.getColumnIndexOrThrow(_cursor, "dialogType");
          final int _cursorIndexOfDialogId = CursorUtil.getColumnIndexOrThrow(_cursor, "dialogId");
          final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessage");
          final int _cursorIndexOfLastMessageDateSent = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageDateSent");
          final int _cursorIndexOfLastMessageUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageUserId");
          final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfRoomJid = CursorUtil.getColumnIndexOrThrow(_cursor, "roomJid");
          final int _cursorIndexOfUnreadMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadMessageCount");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfOccupantsIds = CursorUtil.getColumnIndexOrThrow(_cursor, "occupantsIds");
          final int _cursorIndexOfPinnedMessagesIds = CursorUtil.getColumnIndexOrThrow(_cursor, "pinnedMessagesIds");
          final int _cursorIndexOfAdminsIds = CursorUtil.getColumnIndexOrThrow(_cursor, "adminsIds");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfOccupantsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "occupantsCount");
          // A page beyond the end of the table yields an empty list, not null. For example, skip
          // 100 on a table of 30 rows returns no items.
          final List<Chat> _result = new ArrayList<Chat>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Chat _item;
            final String _tmpChatId;
            _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
            final int _tmpDialogType;
            _tmpDialogType = _cursor.getInt(_cursorIndexOfDialogType);
            _item = new Chat(_tmpChatId,_tmpDialogType);
            final Long _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            final Date _tmpCreatedAt_1;
            _tmpCreatedAt_1 = __chatConverters.fromTimestamp(_tmpCreatedAt);
            _item.setCreatedAt(_tmpCreatedAt_1);
            final Long _tmpUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmpUpdatedAt = null;
            } else {
              _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            final Date _tmpUpdatedAt_1;
            _tmpUpdatedAt_1 = __chatConverters.fromTimestamp(_tmpUpdatedAt);
            _item.setUpdatedAt(_tmpUpdatedAt_1);
            final String _tmpDialogId;
            _tmpDialogId = _cursor.getString(_cursorIndexOfDialogId);
            _item.setDialogId(_tmpDialogId);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            _item.setLastMessage(_tmpLastMessage);
            final long _tmpLastMessageDateSent;
            _tmpLastMessageDateSent = _cursor.getLong(_cursorIndexOfLastMessageDateSent);
            _item.setLastMessageDateSent(_tmpLastMessageDateSent);
            final Integer _tmpLastMessageUserId;
            if (_cursor.isNull(_cursorIndexOfLastMessageUserId)) {
              _tmpLastMessageUserId = null;
            } else {
              _tmpLastMessageUserId = _cursor.getInt(_cursorIndexOfLastMessageUserId);
            }
            _item.setLastMessageUserId(_tmpLastMessageUserId);
            final String _tmpPhoto;
            _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
            _item.setPhoto(_tmpPhoto);
            final Integer _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            }
            _item.setUserId(_tmpUserId);
            final String _tmpRoomJid;
            _tmpRoomJid = _cursor.getString(_cursorIndexOfRoomJid);
            _item.setRoomJid(_tmpRoomJid);
            final Integer _tmpUnreadMessageCount;
            if (_cursor.isNull(_cursorIndexOfUnreadMessageCount)) {
              _tmpUnreadMessageCount = null;
            } else {
              _tmpUnreadMessageCount = _cursor.getInt(_cursorIndexOfUnreadMessageCount);
            }
            _item.setUnreadMessageCount(_tmpUnreadMessageCount);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfOccupantsIds);
            final List<Integer> _tmpOccupantsIds;
            _tmpOccupantsIds = __chatConverters.fromIdsListString(_tmp);
            _item.setOccupantsIds(_tmpOccupantsIds);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfPinnedMessagesIds);
            final List<String> _tmpPinnedMessagesIds;
            _tmpPinnedMessagesIds = __chatConverters.fromStringListString(_tmp_1);
            _item.setPinnedMessagesIds(_tmpPinnedMessagesIds);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfAdminsIds);
            final List<Integer> _tmpAdminsIds;
            _tmpAdminsIds = __chatConverters.fromIdsListString(_tmp_2);
            _item.setAdminsIds(_tmpAdminsIds);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final Integer _tmpOccupantsCount;
            if (_cursor.isNull(_cursorIndexOfOccupantsCount)) {
              _tmpOccupantsCount = null;
            } else {
              _tmpOccupantsCount = _cursor.getInt(_cursorIndexOfOccupantsCount);
            }
            _item.setOccupantsCount(_tmpOccupantsCount);
            _result.add(_item);
          }
          // The returned list holds only this page's rows, in the order the scan produced them.
          return _result;
        } finally {
          // Closing the cursor here leaves the statement bound and ready for the next invalidation
          // of chats.
          _cursor.close();
        }
      }
    });
  }

  @Override
  public void deleteChatsByIds(final String... ids) {
    __db.assertNotSuspendingTransaction();
    // The SQL is built per call because the IN list needs one placeholder per id. For example,
    // three ids give DELETE FROM chats WHERE chat_id in (?,?,?).
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM chats WHERE chat_id in (");
    // ids.length is read without a check, so passing a null array throws a NullPointerException
    // before any SQL runs.
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled outside the transaction because its text depends on how many ids
    // were passed, so it cannot be shared the way the nukeTable statement is.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Placeholders are numbered from 1, so the n-th id in the array binds to index n, matching the
    // order in which appendPlaceholders wrote them.
    for (String _item : ids) {
      // A null id binds NULL, and chat_id in (NULL) never matches, so null entries delete nothing
      // while the other ids still apply.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Only the execution sits inside the transaction. Every id is deleted in one statement, so
    // either all matching rows go or none do.
    __db.beginTransaction();
    try {
      // The count of deleted rows is discarded, so ids with no matching chat pass silently.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
