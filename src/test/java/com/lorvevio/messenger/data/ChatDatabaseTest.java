/*
 * Exercises ChatDatabase's two DAOs on a Robolectric JVM: chats are written, read back field by
 * field, ordered, paged and watched through LiveData, and messages are read with their attachments
 * and paged per dialog. setUp installs an ArchTaskExecutor delegate that runs disk work
 * synchronously on one executor thread, then empties every table; tearDown removes it. The helpers
 * onDisk and fromDisk send each write or query through that delegate, observed keeps a LiveData
 * active so it computes values, and idle drains the main looper. So a test must call idle after
 * writes before reading any LiveData value.
 */
package com.lorvevio.messenger.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.sqlite.db.SupportSQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Robolectric supplies the Android classes the database and LiveData need on the JVM, such as
 * Looper, Handler and the application context.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatDatabaseTest {
    // Room refuses queries on the main thread and LiveData insists on it. So, as in the app, database
    // work runs on a disk thread; the main thread waits for each piece, so steps happen in order, and
    // what the disk thread posts to the main thread waits on the looper until idle() delivers it.
    private volatile Thread diskThread;
    /**
     * One thread, so disk work runs one piece at a time in submission order; the factory records
     * that thread so executeOnDiskIO can recognise calls made from it.
     */
    private final ExecutorService disk = Executors.newSingleThreadExecutor(work -> diskThread = new Thread(work));
    /**
     * No-op observer: only an observed LiveData is active, and without it the Room queries behind
     * getValue would not be filled in.
     */
    private final Observer<Object> keepActive = value -> { };
    /**
     * setUp clears all its tables before each test, so rows from one test never reach another.
     */
    private ChatDatabase db;

    @Before
    public void setUp() {
        // Routes the disk and main-thread work of Room and LiveData through this test's executor
        // and the Robolectric main looper.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable work) {
                // Work already on the disk thread runs inline; submitting it and waiting would
                // leave the single thread blocked waiting on itself.
                if (Thread.currentThread() == diskThread) {
                    work.run();  // e.g. the invalidation refresh after a commit made on the disk thread
                    return;
                }
                try {
                    // Blocks the caller until the work has finished, so each onDisk step completes
                    // before the next line of the test runs.
                    disk.submit(work).get();
                } catch (InterruptedException | ExecutionException e) {
                    // Unchecked wrapper, so a failing database call fails the test at the call
                    // site instead of being lost on the disk thread.
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void postToMainThread(Runnable work) {
                // A new Handler per call is enough: each one targets the same main looper queue,
                // so posted work keeps its order.
                new Handler(Looper.getMainLooper()).post(work);
            }

            @Override
            public boolean isMainThread() {
                // The test thread is the main looper's thread under Robolectric, so LiveData's
                // main-thread checks pass there.
                return Looper.getMainLooper().isCurrentThread();
            }
        });
        db = ChatDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Runs on the disk thread because Room rejects clearAllTables on the main thread.
        onDisk(db::clearAllTables);
    }

    @After
    public void tearDown() {
        // Restores the default executor, so later tests do not route through this test's executor
        // after it is shut down.
        ArchTaskExecutor.getInstance().setDelegate(null);
        // Lets the disk thread end; JUnit builds a new instance, and so a new executor, for each
        // test.
        disk.shutdown();
    }

    @Test
    public void chatsAreStoredReadBackAndObserved() throws Exception {
        ChatDao dao = db.chatDao();
        // Observed before any row exists, so the later asserts show the values updating after
        // writes, not only on first load.
        LiveData<List<Chat>> all = observed(dao.getChats());
        LiveData<Chat> chatA = observed(dao.getChat("a"));
        // Delivers the first query results: an empty list for all and null for the absent chat a.
        idle();
        assertEquals(Collections.emptyList(), all.getValue());
        assertNull(chatA.getValue());

        // a sets every field (dates, lists with awkward text, 0 vs null); b and c leave the nullable ones null.
        Chat a = chat("a", 300);
        // The 123 milliseconds make the fields comparison fail if the stored date loses
        // millisecond precision.
        a.setCreatedAt(new Date(1_600_000_000_123L));
        a.setDialogId("dlg-a");
        a.setLastMessage("hi");
        a.setLastMessageUserId(7);
        a.setPhoto("p.png");
        a.setUserId(8);
        a.setRoomJid("a@muc");
        a.setUnreadMessageCount(0);
        a.setName("Alpha");
        a.setOccupantsIds(Arrays.asList(1, 2, 3));
        // A comma and a double quote inside ids, so a list encoding that split on commas or quoted
        // naively would read back different elements.
        a.setPinnedMessagesIds(Arrays.asList("m,1", "m\"2"));
        // An empty list, which must read back empty rather than null.
        a.setAdminsIds(Collections.<Integer>emptyList());
        a.setDescription("desc");
        a.setOccupantsCount(3);
        // lastMessageDateSent is 300 for a, 100 for b and 200 for c, so newest first gives a, c,
        // b.
        Chat b = chat("b", 100);
        Chat c = chat("c", 200);
        onDisk(() -> dao.insert(a));
        onDisk(() -> dao.insertAll(Arrays.asList(b, c)));
        // Lets the refreshed results posted from the disk thread reach all and chatA.
        idle();

        assertEquals(Arrays.asList("a", "c", "b"), ids(fromDisk(dao::getChatsSync)));
        assertEquals(Arrays.asList("a", "c", "b"), ids(all.getValue()));
        // Compares every stored field, so dates, lists and zero counts must all survive the round
        // trip.
        assertEquals(fields(a), fields(chatA.getValue()));
        assertEquals(fields(b), fields(fromDisk(() -> dao.getChatSync("b"))));
        // An id with no row yields null rather than an exception.
        assertNull(fromDisk(() -> dao.getChatSync("missing")));
        // The two pages must hold two chats and then the rest, together all three with none
        // repeated.
        LiveData<List<Chat>> page1 = observed(dao.getChatsByPage(2, 0));
        LiveData<List<Chat>> page2 = observed(dao.getChatsByPage(2, 2));
        idle();
        List<String> paged = new ArrayList<>(ids(page1.getValue()));
        paged.addAll(ids(page2.getValue()));
        // Sorted before comparing, so the check ignores the pages' internal order and only proves
        // each chat appears exactly once.
        Collections.sort(paged);
        assertEquals(2, page1.getValue().size());
        assertEquals(Arrays.asList("a", "b", "c"), paged);

        // Changes reach the LiveData values once the main looper runs.
        a.setName("Renamed");
        // Date 50 drops a below c (200) and b (100), so the observed order becomes c, b, a.
        a.setLastMessageDateSent(50);
        onDisk(() -> dao.update(a));
        idle();
        assertEquals("Renamed", chatA.getValue().getName());
        assertEquals(Arrays.asList("c", "b", "a"), ids(all.getValue()));

        onDisk(() -> dao.deleteChat(c));
        // The id "missing" matches no row and is ignored without error, while a is removed.
        onDisk(() -> dao.deleteChatsByIds("a", "missing"));
        idle();
        assertNull(chatA.getValue());
        assertEquals(Collections.singletonList("b"), ids(all.getValue()));
        // page1 is observed too, so it refreshes after the deletes and now holds only b.
        assertEquals(Collections.singletonList("b"), ids(page1.getValue()));

        // After nukeTable the observed list becomes an empty list, not null.
        onDisk(dao::nukeTable);
        idle();
        assertEquals(Collections.emptyList(), all.getValue());
    }

    @Test
    public void messagesComeWithTheirAttachments() throws Exception {
        // No DAO writes messages yet, so rows go in as plain SQL, id lists in the converters' text form.
        SupportSQLiteDatabase sql = db.getOpenHelper().getWritableDatabase();
        // Built with the app's own converter, so the test does not depend on the text format the
        // converter uses.
        String readIds = new ChatConverters().toIdsListString(Arrays.asList(4, 5));
        String message = "INSERT INTO messages (id, _id, dialogId, dateSent, body, readIds, deliveredIds,"
                + " viewsCount, recipientId, senderId, markable, destroyAfter) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
        // m1 fills every column; markable 1 must read back as true and dateSent 10 as a long.
        sql.execSQL(message, new Object[] {"m1", "local-1", "d1", 10, "first", readIds, null, null, 9, 4, 1, 30});
        // m2 stores deliveredIds as the text [], which must read back as an empty list, and has no
        // attachments.
        sql.execSQL(message, new Object[] {"m2", null, "d1", 20, "second", null, "[]", 3, null, 5, 0, 0});
        // m3 belongs to dialog d2, so the d1 paging below must leave it out.
        sql.execSQL(message, new Object[] {"m3", null, "d2", 30, "elsewhere", null, null, null, null, 5, 0, 0});
        String attachment = "INSERT INTO attachments (attachment_id, messageId, attachmentType, name, contentType,"
                + " type, url, id, data, size, height, width, duration) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // x1 and x2 belong to m1, x3 to m3 and none to m2, covering several, one and no
        // attachments per message.
        sql.execSQL(attachment, new Object[] {"x1", "m1", "photo", "a.jpg", "image/jpeg", "image", "http://h/a",
                "srv-1", null, 2.5, 480, 640, 0});
        sql.execSQL(attachment, new Object[] {"x2", "m1", "audio", null, null, null, null, null, null, 0, 0, 0, 12});
        sql.execSQL(attachment, new Object[] {"x3", "m3", "photo", null, null, null, null, null, null, 0, 0, 0, 0});

        MessageWithAttachmentsDao dao = db.messageWithAttachmentsDao();
        // The asserts below rely on rows coming back in the order m1, m2, m3.
        List<MessageWithAttachments> rows = fromDisk(dao::getMessagesWithAttachments);
        assertEquals(3, rows.size());
        MessageWithAttachments m1 = rows.get(0);
        assertEquals(Arrays.asList("m1", "local-1", "d1", 10L, "first", Arrays.asList(4, 5), null, null, 9, 4,
                true, 30), Arrays.asList(m1.message.id, m1.message.messageId, m1.message.dialogId,
                m1.message.dateSent, m1.message.body, m1.message.readIds, m1.message.deliveredIds,
                m1.message.viewsCount, m1.message.recipientId, m1.message.senderId, m1.message.markable,
                m1.message.destroyAfter));
        assertEquals(Arrays.asList("x1", "x2"), attachmentIds(m1));
        Attachment x1 = m1.attachments.get(0);
        assertEquals(Arrays.asList("m1", "photo", "a.jpg", "image/jpeg", "image", "http://h/a", "srv-1", null,
                2.5, 480, 640, 0), Arrays.asList(x1.messageId, x1.attachmentType, x1.name, x1.contentType,
                x1.type, x1.url, x1.id, x1.data, x1.size, x1.height, x1.width, x1.duration));
        assertEquals(Collections.emptyList(), rows.get(1).message.deliveredIds);
        // A message without attachments gets an empty list, not null.
        assertEquals(Collections.emptyList(), rows.get(1).attachments);
        assertEquals(Collections.singletonList("x3"), attachmentIds(rows.get(2)));

        // Paging over one dialog, newest first; each page brings its messages' attachments.
        LimitOffsetDataSource<MessageWithAttachments> posts =
                (LimitOffsetDataSource<MessageWithAttachments>) dao.postsByDialogId("d1").create();
        // Only m1 and m2 are in d1, so the count is 2.
        assertEquals(2, (int) fromDisk(posts::countItems));
        List<MessageWithAttachments> page = fromDisk(() -> posts.loadRange(0, 10));
        // dateSent 20 (m2) comes before 10 (m1).
        assertEquals(Arrays.asList("m2", "m1"), Arrays.asList(page.get(0).message.id, page.get(1).message.id));
        // Offset 1 with size 1 gives m1 alone, and its two attachments still come with it.
        List<MessageWithAttachments> second = fromDisk(() -> posts.loadRange(1, 1));
        assertEquals(Arrays.asList("x1", "x2"), attachmentIds(second.get(0)));
        // A change to attachments alone invalidates the pages.
        onDisk(() -> db.runInTransaction(() -> sql.execSQL(attachment, new Object[] {"x4", "m2", "photo",
                null, null, null, null, null, null, 0, 0, 0, 0})));
        // Checked right after onDisk with no idle: the invalidation refresh runs inline on the
        // disk thread, so the flag is already set.
        assertTrue(posts.isInvalid());
    }

    /**
     * Every test chat gets the same second constructor argument, 2; only its id and
     * lastMessageDateSent differ.
     */
    private static Chat chat(String id, long lastMessageDateSent) {
        Chat chat = new Chat(id, 2);
        chat.setLastMessageDateSent(lastMessageDateSent);
        return chat;
    }

    /** Every stored field of a chat, for comparing a chat with what was read back. */
    private static List<Object> fields(Chat c) {
        // Lists compare element by element with equals, so dates and lists compare by value and a
        // null matches only a null.
        return Arrays.asList(c.getChatId(), c.getDialogType(), c.getCreatedAt(), c.getUpdatedAt(), c.getDialogId(),
                c.getLastMessage(), c.getLastMessageDateSent(), c.getLastMessageUserId(), c.getPhoto(),
                c.getUserId(), c.getRoomJid(), c.getUnreadMessageCount(), c.getName(), c.getOccupantsIds(),
                c.getPinnedMessagesIds(), c.getAdminsIds(), c.getDescription(), c.getOccupantsCount());
    }

    /**
     * Keeps the chats' order, so callers can assert on ordering.
     */
    private static List<String> ids(List<Chat> chats) {
        List<String> ids = new ArrayList<>();
        for (Chat chat : chats) {
            ids.add(chat.getChatId());
        }
        return ids;
    }

    private static List<String> attachmentIds(MessageWithAttachments row) {
        List<String> ids = new ArrayList<>();
        for (Attachment attachment : row.attachments) {
            ids.add(attachment.attachmentId);
        }
        return ids;
    }

    /**
     * Returns the same LiveData so a query can be observed and kept in one expression; the
     * observer stays attached for the rest of the test.
     */
    private <T> LiveData<T> observed(LiveData<T> live) {
        live.observeForever(keepActive);
        return live;
    }

    private static void onDisk(Runnable work) {
        // Goes through the installed delegate, so the caller waits until the work has run on the
        // disk thread.
        ArchTaskExecutor.getInstance().executeOnDiskIO(work);
    }

    private static <T> T fromDisk(Callable<T> query) throws Exception {
        // FutureTask is a Runnable, so it fits onDisk; since onDisk has already waited, get
        // returns at once with the result or throws ExecutionException wrapping the query's
        // failure.
        FutureTask<T> task = new FutureTask<>(query);
        onDisk(task);
        return task.get();
    }

    private static void idle() {
        // Runs the messages due on the main looper, including any posted while it runs, until none
        // are left.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
