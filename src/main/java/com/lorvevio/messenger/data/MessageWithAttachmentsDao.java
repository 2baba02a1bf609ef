package com.lorvevio.messenger.data;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

/** Reads messages with their attachments; implemented by the committed MessageWithAttachmentsDao_Impl. */
@Dao
public interface MessageWithAttachmentsDao {
    @Query("SELECT * from messages")
    List<MessageWithAttachments> getMessagesWithAttachments();

    // Newest first; the data source is invalidated by changes to messages or attachments.
    @Query("SELECT * FROM messages WHERE dialogId = :dialogId ORDER BY dateSent DESC")
    DataSource.Factory<Integer, MessageWithAttachments> postsByDialogId(String dialogId);
}
