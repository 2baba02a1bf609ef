package com.lorvevio.messenger.data;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The messenger's Room database (file chats.db). No annotation processor runs, so the class Room
 * would generate, ChatDatabase_Impl, is written by hand next to this one.
 */
@Database(entities = {Chat.class, Message.class, Attachment.class}, version = 1, exportSchema = false)
public abstract class ChatDatabase extends RoomDatabase {
    private static ChatDatabase instance;

    public abstract ChatDao chatDao();

    public abstract MessageWithAttachmentsDao messageWithAttachmentsDao();

    /**
     * One instance per process: LiveData queries only see writes made through the same instance's
     * invalidation tracker, and each instance holds its own connection pool.
     */
    public static synchronized ChatDatabase getInstance(Context context) {
        if (instance == null) {
            // The builder instantiates ChatDatabase_Impl by name, as it would Room's generated class.
            // The application context keeps an Activity from leaking through the static field.
            instance = Room.databaseBuilder(context.getApplicationContext(), ChatDatabase.class, "chats.db")
                    .build();
        }
        return instance;
    }
}
