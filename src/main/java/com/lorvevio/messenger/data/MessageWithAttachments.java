package com.lorvevio.messenger.data;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

/** A message row with the attachments whose messageId equals its "id"; the list is never null. */
public class MessageWithAttachments {
    // Null only for an all-NULL row, which the DAO impl maps to no message.
    @Embedded
    final Message message;
    @Relation(parentColumn = "id", entityColumn = "messageId")
    final List<Attachment> attachments;

    public MessageWithAttachments(Message message, List<Attachment> attachments) {
        this.message = message;
        this.attachments = attachments;
    }
}
