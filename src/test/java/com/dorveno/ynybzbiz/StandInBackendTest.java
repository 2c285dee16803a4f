package com.dorveno.ynybzbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dorveno.ynybzbiz.cloud.CloudManager;
import com.dorveno.ynybzbiz.cloud.CloudPrefs;
import com.dorveno.ynybzbiz.cloud.ResultCallback;
import com.dorveno.ynybzbiz.data.AccountBean;
import com.dorveno.ynybzbiz.data.CloudResultInfo;
import com.dorveno.ynybzbiz.data.InboxInfo;
import com.dorveno.ynybzbiz.data.OrderInfo;
import com.dorveno.ynybzbiz.data.UserInfo;
import com.dorveno.ynybzbiz.data.Vector3;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** Drives CloudManager and LoginTask through the running stand-in backend (issue 3). */
@RunWith(RobolectricTestRunner.class)
public class StandInBackendTest {
    private static final String MOBILE = "13800001111";
    private StandInServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        CloudManager.setCurrentAccount(null);
    }

    @Test
    public void providerRegistersSignsInAndWorksOrdersInboxAndIncome() throws Exception {
        server = TestSupport.startServer();
        UserInfo user = new UserInfo();
        user.setUserName("张阿姨");
        user.setBirthDate("1980-05-01");
        user.setAvatarUrl("http://storage.example/portrait.jpg");
        user.setCredentials("http://storage.example/certificate.jpg");
        user.setPhone(MOBILE);
        user.setServiceArea("朝阳区");
        user.setCityArea("北京市 北京市");
        user.setDetailAddress("朝阳路1号");
        user.setNation("http://storage.example/id1.jpg");
        user.setOccupation("http://storage.example/id2.jpg");
        user.setBankCardNumber("6222000011112222");
        user.setDepositBank("工商银行");
        user.setNativePlace("河北");
        user.setCertificateNo("A123");
        assertEquals(200, CloudManager.registerUser(user).getCode());

        // a wrong SMS code is refused with a message; the issued one signs in and keeps the session cookie
        assertEquals(200, CloudManager.sendVerification(MOBILE).getCode());
        AccountBean account = new AccountBean();
        account.setNickname(MOBILE);
        account.setPhone("");
        account.setEmail("0000".equals(server.lastCode()) ? "1111" : "0000");
        CloudResultInfo refused = login(account);
        assertNotEquals(200, refused.getCode());
        assertFalse(refused.getMessage().isEmpty());
        account.setEmail(server.lastCode());
        assertEquals(200, login(account).getCode());
        assertTrue(CloudPrefs.getCloudCookie().startsWith("sessionid="));
        // the password handed out at that login signs in again
        assertEquals(200, login(account).getCode());
        CloudManager.setCurrentAccount(account);

        UserInfo info = CloudManager.getUserInfo();
        assertEquals("张阿姨", info.getUserName());
        assertEquals(4.7f, info.getHeight(), 0.001f);
        assertEquals(4.5f, info.getWeight(), 0.001f);

        List<OrderInfo> fresh = CloudManager.getOrderList(0, 0, 20);
        assertEquals(3, fresh.size());
        assertEquals(2, CloudManager.getOrderList(0, 1, 20).size());
        String taken = fresh.get(0).getOrderNo();
        assertEquals(200, CloudManager.confirmOrder(taken, true).getCode());
        assertEquals(200, CloudManager.confirmOrder(fresh.get(1).getOrderNo(), false).getCode());
        assertEquals("2", CloudPrefs.getCancelCount());
        assertTrue(ids(CloudManager.getOrderList(1, 0, 20)).contains(taken));

        Vector3 before = CloudManager.getCurrency();
        assertEquals(200, CloudManager.completeOrder(taken, CloudManager.getReportMeta()).getCode());
        assertTrue(ids(CloudManager.getOrderList(2, 0, 20)).contains(taken));
        assertFalse(ids(CloudManager.getOrderList(1, 0, 20)).contains(taken));
        float price = fresh.get(0).getTotalPrice();
        Vector3 after = CloudManager.getCurrency();
        assertEquals(before.getX() + price, after.getX(), 0.01f);
        assertEquals(before.getY() + price, after.getY(), 0.01f);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(price, CloudManager.getCurrencyHistory(today, today).getZ(), 0.01f);

        List<InboxInfo> inbox = CloudManager.getInboxList(0, 20);
        assertEquals(4, inbox.size());
        String gone = inbox.get(0).getTitle() + "," + inbox.get(2).getTitle();
        assertEquals(200, CloudManager.deleteInboxMessage(gone).getCode());
        List<InboxInfo> left = CloudManager.getInboxList(0, 20);
        assertEquals(2, left.size());
        assertEquals(inbox.get(1).getTitle(), left.get(0).getTitle());
        assertEquals(inbox.get(3).getTitle(), left.get(1).getTitle());
    }

    private static CloudResultInfo login(AccountBean account) throws Exception {
        final AtomicReference<CloudResultInfo> result = new AtomicReference<CloudResultInfo>();
        CloudManager.submitAccount(account, new ResultCallback() {
            @Override
            public void onResult(CloudResultInfo info, AccountBean bean) {
                result.set(info);
            }
        });
        TestSupport.waitFor("login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.get() != null;
            }
        });
        return result.get();
    }

    private static String ids(List<OrderInfo> orders) {
        StringBuilder out = new StringBuilder();
        for (OrderInfo order : orders) {
            out.append(order.getOrderNo()).append(' ');
        }
        return out.toString();
    }
}
