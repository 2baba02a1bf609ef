package com.lorvevio.messenger.data;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

/**
 * Column forms for Chat: dates as epoch millis, lists as JSON arrays. JSON rather than a comma list
 * because string ids may themselves contain commas. Every to/from pair round-trips, null to null.
 */
public class ChatConverters {
    // Gson is thread-safe, and DAO impls share one converter instance across threads.
    private static final Gson GSON = new Gson();
    private static final Type INT_LIST = new TypeToken<List<Integer>>() { }.getType();
    private static final Type STRING_LIST = new TypeToken<List<String>>() { }.getType();

    @TypeConverter
    public Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public Date fromTimestamp(Long millis) {
        return millis == null ? null : new Date(millis);
    }

    // The null checks matter: Gson writes a null list as the text "null", not as SQL NULL.
    @TypeConverter
    public String toIdsListString(List<Integer> ids) {
        return ids == null ? null : GSON.toJson(ids, INT_LIST);
    }

    @TypeConverter
    public List<Integer> fromIdsListString(String json) {
        return json == null ? null : GSON.<List<Integer>>fromJson(json, INT_LIST);
    }

    @TypeConverter
    public String toStringListString(List<String> ids) {
        return ids == null ? null : GSON.toJson(ids, STRING_LIST);
    }

    @TypeConverter
    public List<String> fromStringListString(String json) {
        return json == null ? null : GSON.<List<String>>fromJson(json, STRING_LIST);
    }
}
