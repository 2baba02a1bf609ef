package com.lorvevio.messenger.data;

import androidx.room.TypeConverter;

import java.util.List;

/** Column forms for Message. Id lists use the same JSON form as chats, so one parser serves both. */
public class MessageConverters {
    private static final ChatConverters CHAT_FORMS = new ChatConverters();

    @TypeConverter
    public List<Integer> fromIdsCollectionString(String json) {
        return CHAT_FORMS.fromIdsListString(json);
    }
}
