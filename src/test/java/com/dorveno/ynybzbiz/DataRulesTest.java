package com.dorveno.ynybzbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.dorveno.ynybzbiz.cloud.CloudManager;
import com.dorveno.ynybzbiz.cloud.CloudPrefs;
import com.dorveno.ynybzbiz.data.AccountBean;
import com.dorveno.ynybzbiz.data.OrderInfo;
import com.dorveno.ynybzbiz.data.ProductInfo;
import com.dorveno.ynybzbiz.data.ServiceInfo;
import com.dorveno.ynybzbiz.data.UserInfo;
import com.dorveno.ynybzbiz.util.FileDownloader;
import com.dorveno.ynybzbiz.util.SlotImageLoader;
import com.dorveno.ynybzbiz.util.SlotProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Data rules, the replies CloudManager turns into results, and the image pipeline. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /** Per path {code, body}; other paths get 404. */
    private final Map<String, Object[]> replies = new ConcurrentHashMap<>();
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private HttpServer http;

    @Before
    public void setUp() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            hits.merge(path, 1, Integer::sum);
            Object[] reply = replies.getOrDefault(path, new Object[] {404, new byte[0]});
            byte[] body = (byte[]) reply[1];
            ex.sendResponseHeaders((Integer) reply[0], body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        System.setProperty("ynybz.server", "http://127.0.0.1:" + http.getAddress().getPort());
        CloudManager.setCurrentAccount(new AccountBean());
    }

    @After
    public void tearDown() {
        http.stop(0);
        System.clearProperty("ynybz.server");
        CloudManager.setCurrentAccount(null);
    }

    private void reply(String path, int code, String body) {
        replies.put(path, new Object[] {code, body.getBytes()});
    }

    /** Text fields in the order the register form checks them. */
    private static List<Consumer<String>> texts(UserInfo u) {
        return Arrays.asList(u::setUserName, u::setAvatarUrl, u::setBirthDate, u::setPhone, u::setBankCardNumber,
                u::setDepositBank, u::setCityArea, u::setDetailAddress, u::setServiceArea, u::setCredentials,
                u::setIdCardFront, u::setIdCardBack, u::setNativePlace, u::setCertificateNo);
    }

    @Test
    public void missingFieldIsTheFirstEmptyOneInFormOrder() {
        UserInfo u = new UserInfo();
        List<Consumer<String>> fields = texts(u);
        int[] named = {R.string.name, R.string.portrait, R.string.birth_day, R.string.phone_number,
                R.string.bank_card_number, R.string.deposit_bank, R.string.city_area, R.string.detail_address,
                R.string.service_area, R.string.credentials, R.string.id_card, R.string.id_card,
                R.string.native_place, R.string.certificate_no};
        fields.forEach(f -> f.accept("x"));
        assertTrue(u.isInfoComplete());
        assertEquals(-1, u.getMissingFieldResId());
        // Emptied from the last back: the one just emptied is named, ahead of the later ones.
        for (int i = fields.size() - 1; i >= 0; i--) {
            fields.get(i).accept(i % 2 == 0 ? null : "");
            assertFalse(u.isInfoComplete());
            assertEquals(named[i], u.getMissingFieldResId());
        }
    }

    @Test
    public void orderDurationCountsHalfPriceUnitsOrInclusiveDaysAndNamesItsSlot() {
        OrderInfo order = new OrderInfo();
        ServiceInfo service = new ServiceInfo();
        service.setPrice(200);
        order.setServiceInfo(service);
        order.setTotalPrice(300);
        assertEquals(3, order.getDayCount());
        order.setMode(1);
        order.setStartDate("2016-02-27");
        order.setEndDate("2016-03-01");
        assertEquals(4, order.getDayCount());

        order.setTimeSlot("1");
        assertEquals("下午", order.getTimeSlotText(app));
        assertFalse(order.isNightSlot());
        order.setTimeSlot("3");
        assertEquals("夜间", order.getTimeSlotText(app));
        assertTrue(order.isNightSlot());
        order.setTimeSlot("9:00-11:00");
        assertEquals("9:00-11:00", order.getTimeSlotText(app));
        order.setTimeSlot(null);
        assertEquals("", order.getTimeSlotText(app));
    }

    @Test
    public void cancelCountIsResetOnlyOnceADay() {
        CloudPrefs.resetCancelCountIfNewDay();
        CloudPrefs.setCancelCount("1");
        CloudPrefs.resetCancelCountIfNewDay();
        assertEquals("1", CloudPrefs.getCancelCount());
    }

    @Test
    public void productsSortByPriceEvenWhenItDiffersByLessThanOne() {
        List<ProductInfo> products = Arrays.asList(new ProductInfo(1, "a", "", 9.8, 1, ""),
                new ProductInfo(2, "b", "", 9.2, 1, ""));
        Collections.sort(products);
        assertEquals("[ProductInfo [id=2], ProductInfo [id=1]]", products.toString());
    }

    @Test
    public void errorRepliesBecomeFailureCodesAndRepliesWithoutTheirFieldsGiveNoData() {
        reply("/biz/account/bank", 504, "");
        assertEquals(1000, CloudManager.updateBankCard("6222", "工商银行").getCode());
        reply("/biz/account/address", 200, "<html>proxy</html>");
        assertEquals(-1, CloudManager.updateAddress("北京市", "朝阳路1号").getCode());
        reply("/biz/account/info", 504, "");
        assertNull(CloudManager.getUserInfo());
        reply("/biz/service/status", 200, "{\"status\":403,\"service_status\":1}");
        assertEquals(-1, CloudManager.getServiceStatus());
        CloudPrefs.setCancelCount("1");
        reply("/biz/order/confirm", 504, "");
        assertEquals(1000, CloudManager.confirmOrder("SO1", false).getCode());
        assertEquals("1", CloudPrefs.getCancelCount());

        for (String path : new String[] {"/biz/order/list", "/biz/service_time", "/biz/account/currency/history"}) {
            reply(path, 200, "{\"status\":200}");
        }
        assertTrue(CloudManager.getOrderList(0, 0, 20).isEmpty());
        assertNull(CloudManager.getServiceTimes());
        assertNull(CloudManager.getCurrencyHistory("2016-01-01", "2016-01-31"));
    }

    @Test
    public void imageLoaderFillsEveryVisibleSlotAndGivesUpOnABrokenUrl() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final String base = "/img" + System.nanoTime() + "/";
        for (int i = 0; i < 6; i++) {
            if (i != 2) {
                replies.put(base + i, new Object[] {200, png.toByteArray()});
            }
        }
        final Set<Integer> ready = ConcurrentHashMap.newKeySet();
        SlotImageLoader loader = new SlotImageLoader(app, new SlotProvider() {
            @Override
            public String getPath(int position) {
                return "http://cdn1.example" + base + position;
            }

            @Override
            public void onPositionReady(int slot) {
                ready.add(slot);
            }
        });
        loader.setCount(6);
        loader.setVisibleRange(0, 5);
        // Two loads at a time, the rest as they finish; a broken URL is tried three times, then left.
        TestSupport.waitFor("visible slots", () -> ready.size() == 4 && hits.getOrDefault(base + 2, 0) >= 3);
        settle();
        loader.setVisibleRange(1, 5);
        settle();
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 3, 4)), ready);
        assertEquals(3, (int) hits.get(base + 2));
        File out = new File(app.getCacheDir(), "broken.png");
        assertFalse(new FileDownloader("http://cdn1.example" + base + 2, 0, out, null, null).download());
        assertFalse(out.exists());
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 3; i++, Thread.sleep(150)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
