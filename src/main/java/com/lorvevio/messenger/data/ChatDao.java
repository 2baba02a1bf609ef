package com.lorvevio.messenger.data;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/** Chats table access; implemented by the committed ChatDao_Impl (no annotation processor runs). */
@Dao
public interface ChatDao {
    // REPLACE: a chat fetched again from the server overwrites the stored row whole.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Chat chat);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Chat> chats);

    @Delete
    void deleteChat(Chat... chats);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(Chat chat);

    @Query("DELETE FROM chats")
    void nukeTable();

    @Query("SELECT * FROM chats ORDER BY lastMessageDateSent DESC")
    List<Chat> getChatsSync();

    @Query("SELECT * FROM chats ORDER BY lastMessageDateSent DESC")
    LiveData<List<Chat>> getChats();

    @Query("SELECT * FROM chats WHERE chat_id = :chatId")
    LiveData<Chat> getChat(String chatId);

    @Query("SELECT * FROM chats WHERE chat_id = :chatId")
    Chat getChatSync(String chatId);

    // No ORDER BY: pages follow the table's storage order.
    @Query("SELECT * FROM chats LIMIT :limit OFFSET :skip")
    LiveData<List<Chat>> getChatsByPage(int limit, int skip);

    @Query("DELETE FROM chats WHERE chat_id in (:ids)")
    void deleteChatsByIds(String... ids);
}
