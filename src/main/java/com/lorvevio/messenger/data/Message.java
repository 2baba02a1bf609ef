package com.lorvevio.messenger.data;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import java.util.List;

/**
 * One row of the messages table, filled by MessageWithAttachmentsDao_Impl. Nothing writes messages
 * through Room yet, so there are only setters; fields are package-private for readers in this package.
 */
@Entity(tableName = "messages")
@TypeConverters(MessageConverters.class)
public class Message {
    // The key; attachments.messageId refers to this column.
    @PrimaryKey
    @NonNull
    final String id;
    // Column "_id" is a second id kept next to "id". The DAO impl hands it to setId (Room would have
    // called the setter setMessageId), so setId must fill this field and leave the key alone.
    @ColumnInfo(name = "_id")
    String messageId;
    String dialogId;
    long dateSent;
    String body;
    List<Integer> readIds;
    List<Integer> deliveredIds;
    Integer viewsCount;
    Integer recipientId;
    Integer senderId;
    boolean markable;
    int destroyAfter;

    public Message(@NonNull String id) {
        this.id = id;
    }

    /** Sets column "_id" (see {@link #messageId}), not the key passed to the constructor. */
    public void setId(String messageId) { this.messageId = messageId; }
    public void setDialogId(String dialogId) { this.dialogId = dialogId; }
    public void setDateSent(long dateSent) { this.dateSent = dateSent; }
    public void setBody(String body) { this.body = body; }
    public void setReadIds(List<Integer> readIds) { this.readIds = readIds; }
    public void setDeliveredIds(List<Integer> deliveredIds) { this.deliveredIds = deliveredIds; }
    public void setViewsCount(Integer viewsCount) { this.viewsCount = viewsCount; }
    public void setRecipientId(Integer recipientId) { this.recipientId = recipientId; }
    public void setSenderId(Integer senderId) { this.senderId = senderId; }
    public void setMarkable(boolean markable) { this.markable = markable; }
    public void setDestroyAfter(int destroyAfter) { this.destroyAfter = destroyAfter; }
}
