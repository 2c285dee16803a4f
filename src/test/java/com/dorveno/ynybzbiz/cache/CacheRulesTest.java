/*
 * Tests the order and inbox caches against a local HttpServer that pages out generated items, the
 * cache-record content provider through CacheRepository and raw ContentResolver calls, and where
 * StorageDirs places thumbnails. The server reads offset and limit from each query, records the
 * offset, and answers with up to limit items below the count held in orders or messages; a test
 * sets the count, then checks both the cache contents and the recorded offsets. The app finds the
 * server through the ynybz.server system property, and a signed-in account is set before each test
 * and cleared after it.
 */
package com.dorveno.ynybzbiz.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.Environment;

import com.dorveno.ynybzbiz.StorageDirs;
import com.dorveno.ynybzbiz.cloud.CloudManager;
import com.dorveno.ynybzbiz.data.AccountBean;
import com.dorveno.ynybzbiz.data.CacheRecord;
import com.dorveno.ynybzbiz.data.InboxInfo;
import com.dorveno.ynybzbiz.data.OrderInfo;
import com.dorveno.ynybzbiz.database.CacheDataProvider;
import com.dorveno.ynybzbiz.database.CacheRepository;
import com.dorveno.ynybzbiz.database.CacheTable;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Paging of the order and inbox caches, the thumbnail cache table, and the storage paths. */
@RunWith(RobolectricTestRunner.class)
public class CacheRulesTest {
    /**
     * Bound to loopback on port 0, so each test gets a free port of its own.
     */
    private HttpServer server;
    /** Items the local server pages out, and the offsets asked for. */
    private volatile int orders, messages;
    /**
     * A CopyOnWriteArrayList because the server's handler thread adds to it while the test thread
     * reads it.
     */
    private final List<Integer> offsets = new CopyOnWriteArrayList<Integer>();
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String q = ex.getRequestURI().getQuery();
            // Offset and limit are taken from the query string, so every request the caches send
            // must carry both as numbers.
            int offset = Integer.parseInt(q.replaceAll(".*offset=(\\d+).*", "$1"));
            int limit = Integer.parseInt(q.replaceAll(".*limit=(\\d+).*", "$1"));
            // Only the /biz/inbox path serves messages; every other path serves orders.
            boolean inbox = ex.getRequestURI().getPath().equals("/biz/inbox");
            offsets.add(offset);
            StringBuilder items = new StringBuilder();
            // Serves items from offset up to the lesser of the count and offset + limit; with 45
            // orders and a limit of 20, offset 40 yields SO40 to SO44 and offset 45 yields an
            // empty array.
            for (int i = offset; i < (inbox ? messages : orders) && i < offset + limit; i++) {
                // Order ids carry an SO prefix and inbox ids are the bare index; create_time is
                // the index as well.
                items.append(i > offset ? "," : "").append("{\"id\":\"").append(inbox ? "" : "SO").append(i)
                        .append("\",\"create_time\":").append(i).append('}');
            }
            byte[] body = ("{\"status\":200,\"" + (inbox ? "inbox" : "orders") + "\":[" + items + "]}")
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // The port is read back from the server, since port 0 was replaced by a free one.
        System.setProperty("ynybz.server", "http://127.0.0.1:" + server.getAddress().getPort());
        AccountBean account = new AccountBean();
        account.setToken("");
        CloudManager.setCurrentAccount(account);
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("ynybz.server");
        CloudManager.setCurrentAccount(null);
    }

    @Test
    public void orderPagesFollowOnFromTheCachedCountAndReloadStartsAfresh() {
        orders = 45;
        OrderCache cache = OrderCache.getInstance();
        List<String> events = new ArrayList<String>();
        OrderCacheListener listener = (tabId, finish) -> events.add(tabId + (finish ? " done" : ""));
        cache.addListener(listener);
        cache.reload(1);
        cache.removeListener(listener);
        // Pages of 20 at offsets 0, 20 and 40 return 20, 20 and 5 items, and the empty reply at 45
        // ends the reload; each request raises one listener event, and only the last has finish
        // set.
        assertEquals("[0, 20, 40, 45]", offsets.toString());
        assertEquals("[1, 1, 1, 1 done]", events.toString());
        List<OrderInfo> tab = cache.getOrders(1);
        assertEquals(45, tab.size());
        assertEquals("SO44", tab.get(44).getOrderNo());

        // Nothing new: loadMore asks after the 45 held and adds none; three new ones are appended.
        cache.loadMore(1);
        assertEquals(45, tab.size());
        orders = 48;
        cache.loadMore(1);
        assertEquals(48, tab.size());
        assertEquals("SO45", tab.get(45).getOrderNo());
        // The list read earlier now holds 48, not 96, so reload starts again from offset 0 and
        // refills that same list in place.
        cache.reload(1);
        assertEquals(48, tab.size());

        // Found in its own tab, ignoring case; not in another tab nor under an unknown tab id.
        assertEquals("SO7", cache.findOrder("so7", 1).getOrderNo());
        assertNull(cache.findOrder("SO7", 2));
        assertNull(cache.findOrder("SO7", 3));
    }

    @Test
    public void inboxReloadPagesThenServerDownLeavesItEmpty() {
        messages = 25;
        InboxCache cache = InboxCache.getInstance();
        cache.reload();
        List<InboxInfo> inbox = cache.getInboxes();
        assertEquals(25, inbox.size());
        assertEquals("24", inbox.get(24).getId());

        // With the server stopped, the reload fails and the cache is left empty instead of keeping
        // the earlier 25.
        server.stop(0);
        cache.reload();
        assertTrue(cache.getInboxes().isEmpty());
    }

    @Test
    public void cacheRowsRoundTripByPathAndAreUpdatedAndDeletedByParameters() {
        // The quote in the path has to survive the round trip through the provider's lookup by
        // path.
        String path = "http://cdn.example/it's.png";
        long before = System.currentTimeMillis();
        // 12345678901 is beyond the int range, so the size has to be stored and read back as a
        // long.
        CacheRecord first = record(path, "/sd/a.png", 12345678901L);
        first.setSaveStatus(2);
        first.setReadTime("1");
        CacheRepository.insertRecord(resolver, first);
        CacheRepository.insertRecord(resolver, record(path, "/sd/b.png", 5));
        CacheRepository.insertRecord(resolver, record("http://cdn.example/other.png", "/sd/c.png", 7));

        // The first of two rows for the path, every column in place, read time stamped now.
        CacheRecord found = CacheRepository.findByPath(resolver, path);
        assertEquals("/sd/a.png", found.getSavePath());
        assertEquals(path, found.getPath());
        assertEquals(12345678901L, found.getSaveSize());
        assertEquals(2, found.getSaveStatus());
        assertTrue(Long.parseLong(found.getReadTime()) >= before);

        // updateReadTime returns the number of rows changed: 1 for the row's own id, 0 once the id
        // is moved 1000 past it.
        assertEquals(1, CacheRepository.updateReadTime(resolver, found));
        found.setId(found.getId() + 1000);
        assertEquals(0, CacheRepository.updateReadTime(resolver, found));
        // Both rows for the path go at once: the lookup afterwards finds none and a second delete
        // reports false, while the other path's row stays.
        assertTrue(CacheRepository.deleteByPath(resolver, path));
        assertNull(CacheRepository.findByPath(resolver, path));
        assertFalse(CacheRepository.deleteByPath(resolver, path));
        assertEquals("/sd/c.png", CacheRepository.findByPath(resolver, "http://cdn.example/other.png").getSavePath());
    }

    @Test
    public void batchIsAllOrNothingAndForeignUrisAreRefused() throws Exception {
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        // The update's selection of id -1 matches no row but expects one, so the batch throws and
        // the insert before it must be rolled back too.
        batch.add(ContentProviderOperation.newInsert(CacheTable.CONTENT_URI)
                .withValue(CacheTable.Column.PATH, "http://cdn.example/batch.png").build());
        batch.add(ContentProviderOperation.newUpdate(CacheTable.CONTENT_URI)
                .withValue(CacheTable.Column.READ_TIME, "0")
                .withSelection(CacheTable.Column._ID + "=?", new String[] {"-1"}).withExpectedCount(1).build());
        try {
            resolver.applyBatch(CacheDataProvider.AUTHORITY, batch);
            fail("batch");
        } catch (OperationApplicationException expected) {
        }
        assertNull(CacheRepository.findByPath(resolver, "http://cdn.example/batch.png"));

        // A path the provider does not serve: delete reports 0 rows, while query throws
        // IllegalArgumentException.
        Uri foreign = Uri.parse("content://" + CacheDataProvider.AUTHORITY + "/other");
        assertEquals(0, resolver.delete(foreign, null, null));
        try {
            resolver.query(foreign, null, null, null, null);
            fail("query");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void thumbnailsGoUnderTheAppRootWithoutCardAndUnderTheCardWithIt() {
        // Before the storage state is set to mounted, the thumbnail folder is under the app's
        // files dir; in both cases the path ends with a separator.
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        assertEquals(new File(files, "thumbicon").getAbsolutePath() + File.separator, StorageDirs.getThumbIconDir());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Ynybz/thumbicon") + File.separator,
                StorageDirs.getThumbIconDir());
    }

    /**
     * Fills only path, save path and size; id, status and read time keep the record's defaults.
     */
    private static CacheRecord record(String path, String savePath, long size) {
        CacheRecord record = new CacheRecord();
        record.setPath(path);
        record.setSavePath(savePath);
        record.setSaveSize(size);
        return record;
    }
}
