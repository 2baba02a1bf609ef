/*
 * Represents a chat as its stored row. Through ChatConverters, the two Date fields become
 * epoch-millisecond INTEGER columns and the three id lists become JSON TEXT columns. Null values
 * map to SQL NULL in both directions, and each field maps to one column.
 */
package com.lorvevio.messenger.data;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import java.util.Date;
import java.util.List;

/** One row of the chats table. Id and dialog type come in through the constructor and never change. */
@Entity(tableName = "chats")
@TypeConverters(ChatConverters.class)
public class Chat {
    /**
     * Null stays null through the converter. A set date is stored as its getTime millis.
     */
    private Date createdAt;
    private Date updatedAt;
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "chat_id")
    private final String chatId;
    private final int dialogType;
    private String dialogId;
    private String lastMessage;
    /**
     * A primitive long, so it is 0 until set. The chat lists sort on this column in descending
     * order, so an unset chat sorts after every chat with a positive value.
     */
    private long lastMessageDateSent;
    private Integer lastMessageUserId;
    private String photo;
    private Integer userId;
    private String roomJid;
    // Boxed like the other counts and ids: null means "not known", which is not the same as 0.
    private Integer unreadMessageCount;
    private String name;
    /**
     * Stored as a JSON array, for example [3,7]. An empty list is stored as "[]", which differs
     * from a null list.
     */
    private List<Integer> occupantsIds;
    private List<String> pinnedMessagesIds;
    private List<Integer> adminsIds;
    private String description;
    private Integer occupantsCount;

    /**
     * chatId must be non-null because it is the primary key.
     */
    public Chat(@NonNull String chatId, int dialogType) {
        this.chatId = chatId;
        this.dialogType = dialogType;
    }

    @NonNull
    public String getChatId() { return chatId; }
    public int getDialogType() { return dialogType; }

    public Date getCreatedAt() { return createdAt; }
    public void setCreatedAt(Date createdAt) { this.createdAt = createdAt; }
    public Date getUpdatedAt() { return updatedAt; }
    public void setUpdatedAt(Date updatedAt) { this.updatedAt = updatedAt; }
    public String getDialogId() { return dialogId; }
    public void setDialogId(String dialogId) { this.dialogId = dialogId; }
    public String getLastMessage() { return lastMessage; }
    public void setLastMessage(String lastMessage) { this.lastMessage = lastMessage; }
    public long getLastMessageDateSent() { return lastMessageDateSent; }
    public void setLastMessageDateSent(long lastMessageDateSent) { this.lastMessageDateSent = lastMessageDateSent; }
    public Integer getLastMessageUserId() { return lastMessageUserId; }
    public void setLastMessageUserId(Integer lastMessageUserId) { this.lastMessageUserId = lastMessageUserId; }
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }
    public Integer getUserId() { return userId; }
    public void setUserId(Integer userId) { this.userId = userId; }
    public String getRoomJid() { return roomJid; }
    public void setRoomJid(String roomJid) { this.roomJid = roomJid; }
    public Integer getUnreadMessageCount() { return unreadMessageCount; }
    public void setUnreadMessageCount(Integer unreadMessageCount) { this.unreadMessageCount = unreadMessageCount; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /**
     * Each list getter returns the stored reference itself, so changes made by a caller change
     * this chat.
     */
    public List<Integer> getOccupantsIds() { return occupantsIds; }
    public void setOccupantsIds(List<Integer> occupantsIds) { this.occupantsIds = occupantsIds; }
    public List<String> getPinnedMessagesIds() { return pinnedMessagesIds; }
    public void setPinnedMessagesIds(List<String> pinnedMessagesIds) { this.pinnedMessagesIds = pinnedMessagesIds; }
    public List<Integer> getAdminsIds() { return adminsIds; }
    public void setAdminsIds(List<Integer> adminsIds) { this.adminsIds = adminsIds; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public Integer getOccupantsCount() { return occupantsCount; }
    public void setOccupantsCount(Integer occupantsCount) { this.occupantsCount = occupantsCount; }
}
