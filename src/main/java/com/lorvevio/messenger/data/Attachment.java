/*
 * Holds one attachment record: three identifying values fixed at construction, and the other
 * fields filled afterwards one setter at a time.
 */
package com.lorvevio.messenger.data;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of the attachments table, belonging to the message whose "id" equals messageId. Read-only
 * through Room for now (only setters); fields are package-private for readers in this package.
 */
@Entity(tableName = "attachments")
public class Attachment {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "attachment_id")
    final String attachmentId;
    /**
     * Matched against messages.id by MessageWithAttachments, which is how an attachment is grouped
     * under its message.
     */
    final String messageId;
    final String attachmentType;
    String name;
    String contentType;
    String type;
    String url;
    String id;
    String data;
    /**
     * The primitives default to 0 when never set. Their columns are NOT NULL, so a missing size,
     * height, width or duration is stored as 0.
     */
    double size;
    int height;
    int width;
    int duration;

    /**
     * attachmentId is the non-null key of the table. The other two values may be null.
     */
    public Attachment(@NonNull String attachmentId, String messageId, String attachmentType) {
        this.attachmentId = attachmentId;
        this.messageId = messageId;
        this.attachmentType = attachmentType;
    }

    public void setName(String name) { this.name = name; }
    public void setContentType(String contentType) { this.contentType = contentType; }
    public void setType(String type) { this.type = type; }
    public void setUrl(String url) { this.url = url; }
    public void setId(String id) { this.id = id; }
    public void setData(String data) { this.data = data; }
    public void setSize(double size) { this.size = size; }
    public void setHeight(int height) { this.height = height; }
    public void setWidth(int width) { this.width = width; }
    public void setDuration(int duration) { this.duration = duration; }
}
