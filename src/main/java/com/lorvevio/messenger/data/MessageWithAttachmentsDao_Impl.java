/*
 * Loads message rows together with their attachment rows into MessageWithAttachments objects,
 * either as one full list or as a pageable source filtered by dialog. Both read paths work the
 * same way in two passes. The first pass over the message cursor collects each distinct value of
 * the id column as a key mapped to an empty list. A helper then fills those lists with an IN query
 * on the attachments messageId column, and a second pass over the rewound cursor builds each
 * Message and pairs it with its list. The helper splits key sets larger than 999 into batches and
 * calls itself on each.
 */
package com.lorvevio.messenger.data;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.paging.DataSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class MessageWithAttachmentsDao_Impl implements MessageWithAttachmentsDao {
  /**
   * Database handle shared by every query here; the paging source also uses it to watch the
   * messages and attachments tables for changes.
   */
  private final RoomDatabase __db;

  /**
   * Turns the stored text of the readIds and deliveredIds columns into List<Integer> values. One
   * instance is reused for every row of every query.
   */
  private final MessageConverters __messageConverters = new MessageConverters();

  public MessageWithAttachmentsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * Reads every row of messages in one blocking call and returns one MessageWithAttachments per
   * row, in cursor order. An empty table yields an empty list, and the attachment helper then
   * returns at once because its key set is empty.
   */
  @Override
  public List<MessageWithAttachments> getMessagesWithAttachments() {
    final String _sql = "SELECT * from messages";
    // Zero bound arguments, since the statement has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The third argument asks Room's query helper to copy the cursor when needed; the cursor is
    // closed in the finally block whatever happens.
    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
    try {
      // The OrThrow lookups make a missing message column fail right away. The attachment helper
      // instead tolerates missing columns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDialogId = CursorUtil.getColumnIndexOrThrow(_cursor, "dialogId");
      final int _cursorIndexOfDateSent = CursorUtil.getColumnIndexOrThrow(_cursor, "dateSent");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfReadIds = CursorUtil.getColumnIndexOrThrow(_cursor, "readIds");
      final int _cursorIndexOfDeliveredIds = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveredIds");
      final int _cursorIndexOfViewsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewsCount");
      final int _cursorIndexOfRecipientId = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientId");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
      final int _cursorIndexOfIsMarkable = CursorUtil.getColumnIndexOrThrow(_cursor, "markable");
      final int _cursorIndexOfDestroyAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "destroyAfter");
      // Maps each message id value to the list that will receive its attachments. Rows sharing an
      // id share one list, so each of them gets the same attachments.
      final ArrayMap<String, ArrayList<Attachment>> _collectionAttachments = new ArrayMap<String, ArrayList<Attachment>>();
      while (_cursor.moveToNext()) {
        final String _key;
        _key = _cursor.getString(_cursorIndexOfId);
        // Adds a key only once; a second row with the same id keeps the existing list.
        if (_collectionAttachments.get(_key) == null) {
          _collectionAttachments.put(_key, new ArrayList<Attachment>());
        }
      }
      // Rewinds to before the first row so the second loop starts from row zero; without this the
      // second loop would find the cursor exhausted and return an empty result.
      _cursor.moveToPosition(-1);
      // Must run before the second pass, because that pass only looks lists up and expects them
      // already filled.
      __fetchRelationshipattachmentsAscomLorvevioMessengerDataAttachment(_collectionAttachments);
      // Presized to the row count, since exactly one item is added per row.
      final List<MessageWithAttachments> _result = new ArrayList<MessageWithAttachments>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MessageWithAttachments _item;
        final Message _tmpMessage;
        // A Message is built unless all twelve columns are null. Only an all-null row yields a
        // null message, which is still paired with an attachment list.
        if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfMessageId) && _cursor.isNull(_cursorIndexOfDialogId) && _cursor.isNull(_cursorIndexOfDateSent) && _cursor.isNull(_cursorIndexOfBody) && _cursor.isNull(_cursorIndexOfReadIds) && _cursor.isNull(_cursorIndexOfDeliveredIds) && _cursor.isNull(_cursorIndexOfViewsCount) && _cursor.isNull(_cursorIndexOfRecipientId) && _cursor.isNull(_cursorIndexOfSenderId) && _cursor.isNull(_cursorIndexOfIsMarkable) && _cursor.isNull(_cursorIndexOfDestroyAfter))) {
          final String _tmpId;
          _tmpId = _cursor.getString(_cursorIndexOfId);
          // The id column goes into the constructor, while the _id column is stored separately
          // through setId.
          _tmpMessage = new Message(_tmpId);
          final String _tmpMessageId;
          _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
          _tmpMessage.setId(_tmpMessageId);
          final String _tmpDialogId;
          _tmpDialogId = _cursor.getString(_cursorIndexOfDialogId);
          _tmpMessage.setDialogId(_tmpDialogId);
          final long _tmpDateSent;
          _tmpDateSent = _cursor.getLong(_cursorIndexOfDateSent);
          _tmpMessage.setDateSent(_tmpDateSent);
          final String _tmpBody;
          _tmpBody = _cursor.getString(_cursorIndexOfBody);
          _tmpMessage.setBody(_tmpBody);
          final String _tmpReadIds;
          _tmpReadIds = _cursor.getString(_cursorIndexOfReadIds);
          final List<Integer> _tmpReadIds_1;
          // The converter gets the raw column text, which may be null; how it treats null or empty
          // text is decided there.
          _tmpReadIds_1 = __messageConverters.fromIdsCollectionString(_tmpReadIds);
          _tmpMessage.setReadIds(_tmpReadIds_1);
          final String _tmpDeliveredIds;
          _tmpDeliveredIds = _cursor.getString(_cursorIndexOfDeliveredIds);
          final List<Integer> _tmpDeliveredIds_1;
          _tmpDeliveredIds_1 = __messageConverters.fromIdsCollectionString(_tmpDeliveredIds);
          _tmpMessage.setDeliveredIds(_tmpDeliveredIds_1);
          final Integer _tmpViewsCount;
          // viewsCount, recipientId and senderId stay null when the column is null, rather than
          // becoming 0.
          if (_cursor.isNull(_cursorIndexOfViewsCount)) {
            _tmpViewsCount = null;
          } else {
            _tmpViewsCount = _cursor.getInt(_cursorIndexOfViewsCount);
          }
          _tmpMessage.setViewsCount(_tmpViewsCount);
          final Integer _tmpRecipientId;
          if (_cursor.isNull(_cursorIndexOfRecipientId)) {
            _tmpRecipientId = null;
          } else {
            _tmpRecipientId = _cursor.getInt(_cursorIndexOfRecipientId);
          }
          _tmpMessage.setRecipientId(_tmpRecipientId);
          final Integer _tmpSenderId;
          if (_cursor.isNull(_cursorIndexOfSenderId)) {
            _tmpSenderId = null;
          } else {
            _tmpSenderId = _cursor.getInt(_cursorIndexOfSenderId);
          }
          _tmpMessage.setSenderId(_tmpSenderId);
          final boolean _tmpIsMarkable;
          // Any nonzero stored value counts as true: 1 gives true, 0 gives false.
          _tmpIsMarkable = _cursor.getInt(_cursorIndexOfIsMarkable) != 0;
          _tmpMessage.setMarkable(_tmpIsMarkable);
          final int _tmpDestroyAfter;
          _tmpDestroyAfter = _cursor.getInt(_cursorIndexOfDestroyAfter);
          _tmpMessage.setDestroyAfter(_tmpDestroyAfter);
        }  else  {
          _tmpMessage = null;
        }
        ArrayList<Attachment> _tmpAttachmentsCollection;
        final String _tmpKey;
        // The key is read again from the same id column used in the first pass, so the lookup
        // finds the list filled by the helper.
        _tmpKey = _cursor.getString(_cursorIndexOfId);
        _tmpAttachmentsCollection = _collectionAttachments.get(_tmpKey);
        // Falls back to a fresh empty list so the pair never holds a null collection.
        if (_tmpAttachmentsCollection == null) {
          _tmpAttachmentsCollection = new ArrayList<Attachment>();
        }
        _item = new MessageWithAttachments(_tmpMessage,_tmpAttachmentsCollection);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the query object to Room's pool; this runs after the cursor is closed and on every
      // exit path.
      _statement.release();
    }
  }

  /**
   * Builds a paging factory over one dialog's messages, newest dateSent first. The statement is
   * bound once, here, and each source the factory creates runs it with Room's limit and offset
   * paging.
   */
  @Override
  public DataSource.Factory<Integer, MessageWithAttachments> postsByDialogId(String dialogId) {
    final String _sql = "SELECT * FROM messages WHERE dialogId = ? ORDER BY dateSent DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Binding null yields dialogId = NULL, which matches no row in SQL, so a null dialogId gives
    // an empty source.
    if (dialogId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, dialogId);
    }
    return new DataSource.Factory<Integer, MessageWithAttachments>() {
      @Override
      public LimitOffsetDataSource<MessageWithAttachments> create() {
        // The false argument means page loads are not wrapped in a transaction by the source.
        // Listing both tables makes a change to either one invalidate the source, so attachment
        // edits also refresh loaded pages.
        return new LimitOffsetDataSource<MessageWithAttachments>(__db, _statement, false, "attachments","messages") {
          @Override
          protected List<MessageWithAttachments> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            final int _cursorIndexOfDialogId = CursorUtil.getColumnIndexOrThrow(cursor, "dialogId");
            final int _cursorIndexOfDateSent = CursorUtil.getColumnIndexOrThrow(cursor, "dateSent");
            final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(cursor, "body");
            final int _cursorIndexOfReadIds = CursorUtil.getColumnIndexOrThrow(cursor, "readIds");
            final int _cursorIndexOfDeliveredIds = CursorUtil.getColumnIndexOrThrow(cursor, "deliveredIds");
            final int _cursorIndexOfViewsCount = CursorUtil.getColumnIndexOrThrow(cursor, "viewsCount");
            final int _cursorIndexOfRecipientId = CursorUtil.getColumnIndexOrThrow(cursor, "recipientId");
            final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(cursor, "senderId");
            final int _cursorIndexOfIsMarkable = CursorUtil.getColumnIndexOrThrow(cursor, "markable");
            final int _cursorIndexOfDestroyAfter = CursorUtil.getColumnIndexOrThrow(cursor, "destroyAfter");
            final ArrayMap<String, ArrayList<Attachment>> _collectionAttachments = new ArrayMap<String, ArrayList<Attachment>>();
            while (cursor.moveToNext()) {
              final String _key;
              _key = cursor.getString(_cursorIndexOfId);
              if (_collectionAttachments.get(_key) == null) {
                _collectionAttachments.put(_key, new ArrayList<Attachment>());
              }
            }
            // Same rewind as in the full-list read; the page cursor must be back before its first
            // row before the building loop.
            cursor.moveToPosition(-1);
            __fetchRelationshipattachmentsAscomLorvevioMessengerDataAttachment(_collectionAttachments);
            final List<MessageWithAttachments> _result = new ArrayList<MessageWithAttachments>(cursor.getCount());
            while(cursor.moveToNext()) {
              final MessageWithAttachments _item;
              final Message _tmpMessage;
              // Same all-null rule as the full-list read: only a fully null row produces a null
              // Message.
              if (! (cursor.isNull(_cursorIndexOfId) && cursor.isNull(_cursorIndexOfMessageId) && cursor.isNull(_cursorIndexOfDialogId) && cursor.isNull(_cursorIndexOfDateSent) && cursor.isNull(_cursorIndexOfBody) && cursor.isNull(_cursorIndexOfReadIds) && cursor.isNull(_cursorIndexOfDeliveredIds) && cursor.isNull(_cursorIndexOfViewsCount) && cursor.isNull(_cursorIndexOfRecipientId) && cursor.isNull(_cursorIndexOfSenderId) && cursor.isNull(_cursorIndexOfIsMarkable) && cursor.isNull(_cursorIndexOfDestroyAfter))) {
                final String _tmpId;
                _tmpId = cursor.getString(_cursorIndexOfId);
                _tmpMessage = new Message(_tmpId);
                final String _tmpMessageId;
                _tmpMessageId = cursor.getString(_cursorIndexOfMessageId);
                _tmpMessage.setId(_tmpMessageId);
                final String _tmpDialogId;
                _tmpDialogId = cursor.getString(_cursorIndexOfDialogId);
                _tmpMessage.setDialogId(_tmpDialogId);
                final long _tmpDateSent;
                _tmpDateSent = cursor.getLong(_cursorIndexOfDateSent);
                _tmpMessage.setDateSent(_tmpDateSent);
                final String _tmpBody;
                _tmpBody = cursor.getString(_cursorIndexOfBody);
                _tmpMessage.setBody(_tmpBody);
                final String _tmpReadIds;
                _tmpReadIds = cursor.getString(_cursorIndexOfReadIds);
                final List<Integer> _tmpReadIds_1;
                _tmpReadIds_1 = __messageConverters.fromIdsCollectionString(_tmpReadIds);
                _tmpMessage.setReadIds(_tmpReadIds_1);
                final String _tmpDeliveredIds;
                _tmpDeliveredIds = cursor.getString(_cursorIndexOfDeliveredIds);
                final List<Integer> _tmpDeliveredIds_1;
                _tmpDeliveredIds_1 = __messageConverters.fromIdsCollectionString(_tmpDeliveredIds);
                _tmpMessage.setDeliveredIds(_tmpDeliveredIds_1);
                final Integer _tmpViewsCount;
                if (cursor.isNull(_cursorIndexOfViewsCount)) {
                  _tmpViewsCount = null;
                } else {
                  _tmpViewsCount = cursor.getInt(_cursorIndexOfViewsCount);
                }
                _tmpMessage.setViewsCount(_tmpViewsCount);
                final Integer _tmpRecipientId;
                if (cursor.isNull(_cursorIndexOfRecipientId)) {
                  _tmpRecipientId = null;
                } else {
                  _tmpRecipientId = cursor.getInt(_cursorIndexOfRecipientId);
                }
                _tmpMessage.setRecipientId(_tmpRecipientId);
                final Integer _tmpSenderId;
                if (cursor.isNull(_cursorIndexOfSenderId)) {
                  _tmpSenderId = null;
                } else {
                  _tmpSenderId = cursor.getInt(_cursorIndexOfSenderId);
                }
                _tmpMessage.setSenderId(_tmpSenderId);
                final boolean _tmpIsMarkable;
                final int _tmp;
                // Nonzero means markable, for example 1 gives true.
                _tmp = cursor.getInt(_cursorIndexOfIsMarkable);
                _tmpIsMarkable = _tmp != 0;
                _tmpMessage.setMarkable(_tmpIsMarkable);
                final int _tmpDestroyAfter;
                _tmpDestroyAfter = cursor.getInt(_cursorIndexOfDestroyAfter);
                _tmpMessage.setDestroyAfter(_tmpDestroyAfter);
              }  else  {
                _tmpMessage = null;
              }
              ArrayList<Attachment> _tmpAttachmentsCollection;
              final String _tmpKey;
              _tmpKey = cursor.getString(_cursorIndexOfId);
              _tmpAttachmentsCollection = _collectionAttachments.get(_tmpKey);
              // Keeps the attachment list non-null even if the id was never registered.
              if (_tmpAttachmentsCollection == null) {
                _tmpAttachmentsCollection = new ArrayList<Attachment>();
              }
              _item = new MessageWithAttachments(_tmpMessage,_tmpAttachmentsCollection);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Fills the lists in _map in place with Attachment rows whose messageId equals a key. It returns
   * nothing, and callers read the results through the same list objects they put in the map. Keys
   * with no matching attachment keep their empty lists.
   */
  private void __fetchRelationshipattachmentsAscomLorvevioMessengerDataAttachment(
      final ArrayMap<String, ArrayList<Attachment>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // With no keys there is nothing to select, and an empty IN list is avoided.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Keeps each IN list to at most 999 bound parameters. For example, 2500 keys are fetched as
    // batches of 999, 999 and 502.
    if (_map.size() > 999) {
      // Split large key sets into batches of 999 and fetch each batch separately.
      ArrayMap<String, ArrayList<Attachment>> _tmpInnerMap = new ArrayMap<String, ArrayList<Attachment>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Copies the key together with the caller's own list object, so filling the batch map also
        // fills the lists in _map.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // Once a batch reaches 999 entries it is fetched and replaced with a fresh map; the
        // counter restarts at zero.
        if (_tmpIndex == 999) {
          __fetchRelationshipattachmentsAscomLorvevioMessengerDataAttachment(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<Attachment>>(999);
          _tmpIndex = 0;
        }
      }
      // Flushes the final partial batch. When the size is an exact multiple of 999 the counter is
      // 0 here, so no empty batch is sent.
      if (_tmpIndex > 0) {
        __fetchRelationshipattachmentsAscomLorvevioMessengerDataAttachment(_tmpInnerMap);
      }
      // The recursive calls did all the work, so the single-query path below is skipped.
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `attachment_id`,`messageId`,`attachmentType`,`name`,`contentType`,`type`,`url`,`id`,`data`,`size`,`height`,`width`,`duration` FROM `attachments` WHERE `messageId` IN (");
    final int _inputSize = __mapKeySet.size();
    // Appends one placeholder per key, so the placeholder count equals the number of values bound
    // below.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The only arguments are the keys; no other parameters precede them.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds keys in key-set iteration order, matching placeholders one to one. A null key is bound
    // as NULL, which IN never matches, so its list stays empty.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // No copy and no cancellation signal; the cursor is closed in the finally block.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Without the messageId column no row can be matched to a list, so the method returns and
      // leaves every list as it was.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "messageId");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Unlike the message read, these lookups return -1 for an absent column instead of throwing.
      // Each field below is then left unset, or passed as null to the constructor.
      final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndex(_cursor, "attachment_id");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndex(_cursor, "messageId");
      final int _cursorIndexOfAttachmentType = CursorUtil.getColumnIndex(_cursor, "attachmentType");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndex(_cursor, "contentType");
      final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "type");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "url");
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfData = CursorUtil.getColumnIndex(_cursor, "data");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndex(_cursor, "size");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndex(_cursor, "height");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndex(_cursor, "width");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndex(_cursor, "duration");
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_itemKeyIndex);
        // Rows whose messageId has no list in the map are skipped rather than added under a new
        // key.
        final ArrayList<Attachment> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final Attachment _item_1;
          final String _tmpAttachmentId;
          if (_cursorIndexOfAttachmentId == -1) {
            _tmpAttachmentId = null;
          } else {
            _tmpAttachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
          }
          final String _tmpMessageId;
          if (_cursorIndexOfMessageId == -1) {
            _tmpMessageId = null;
          } else {
            _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
          }
          final String _tmpAttachmentType;
          if (_cursorIndexOfAttachmentType == -1) {
            _tmpAttachmentType = null;
          } else {
            _tmpAttachmentType = _cursor.getString(_cursorIndexOfAttachmentType);
          }
          // Only attachment_id, messageId and attachmentType go through the constructor; the
          // remaining columns are applied through setters when present.
          _item_1 = new Attachment(_tmpAttachmentId,_tmpMessageId,_tmpAttachmentType);
          if (_cursorIndexOfName != -1) {
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item_1.setName(_tmpName);
          }
          if (_cursorIndexOfContentType != -1) {
            final String _tmpContentType;
            _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            _item_1.setContentType(_tmpContentType);
          }
          if (_cursorIndexOfType != -1) {
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _item_1.setType(_tmpType);
          }
          if (_cursorIndexOfUrl != -1) {
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            _item_1.setUrl(_tmpUrl);
          }
          if (_cursorIndexOfId != -1) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item_1.setId(_tmpId);
          }
          if (_cursorIndexOfData != -1) {
            final String _tmpData;
            _tmpData = _cursor.getString(_cursorIndexOfData);
            _item_1.setData(_tmpData);
          }
          if (_cursorIndexOfSize != -1) {
            final double _tmpSize;
            // Size is read as a double, unlike the integer height, width and duration columns.
            _tmpSize = _cursor.getDouble(_cursorIndexOfSize);
            _item_1.setSize(_tmpSize);
          }
          if (_cursorIndexOfHeight != -1) {
            final int _tmpHeight;
            _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
            _item_1.setHeight(_tmpHeight);
          }
          if (_cursorIndexOfWidth != -1) {
            final int _tmpWidth;
            _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
            _item_1.setWidth(_tmpWidth);
          }
          if (_cursorIndexOfDuration != -1) {
            final int _tmpDuration;
            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            _item_1.setDuration(_tmpDuration);
          }
          // Appends in the order the attachments query returns rows; the query has no ORDER BY.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // The statement is not released here, only the cursor is closed.
      _cursor.close();
    }
  }
}
