package com.dorveno.ynybzbiz.cloud;

import android.text.TextUtils;

import com.dorveno.ynybzbiz.Logger;
import com.dorveno.ynybzbiz.data.AccountBean;
import com.dorveno.ynybzbiz.data.BizInfo;
import com.dorveno.ynybzbiz.data.CloudResultInfo;
import com.dorveno.ynybzbiz.data.CommentInfo;
import com.dorveno.ynybzbiz.data.CurrencyInfo;
import com.dorveno.ynybzbiz.data.HealthEntryInfo;
import com.dorveno.ynybzbiz.data.InboxInfo;
import com.dorveno.ynybzbiz.data.LatLngInfo;
import com.dorveno.ynybzbiz.data.OrderInfo;
import com.dorveno.ynybzbiz.data.ReportInfo;
import com.dorveno.ynybzbiz.data.ServiceDaysInfo;
import com.dorveno.ynybzbiz.data.ServiceInfo;
import com.dorveno.ynybzbiz.data.SubReportInfo;
import com.dorveno.ynybzbiz.data.SymptomInfo;
import com.dorveno.ynybzbiz.data.TargetInfo;
import com.dorveno.ynybzbiz.data.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static gateway for every request to the business server. Methods block on HTTP, so callers must
 * not run them on the UI thread. Almost every reply is JSON whose "status" field must equal 200
 * before its data is used; a missing status reads as -1.
 */
public class CloudManager {

    /**
     * Process-wide account shared by all callers; it is replaced only through setCurrentAccount.
     */
    public static AccountBean currentAccount;

    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.getDefault());

    public static void setCurrentAccount(AccountBean account) {
        currentAccount = account;
    }

    /**
     * Login runs on a LoginTask, so this returns at once and the outcome arrives through the
     * callback.
     */
    public static void submitAccount(AccountBean account, ResultCallback callback) {
        LoginTask task = new LoginTask(account, callback);
        task.execute();
    }

    /**
     * Returns the orders parsed so far, never null. Any parse error stops the loop but keeps the
     * orders already added, so a bad fifth element yields a list of four. An empty reply or a
     * non-200 status gives an empty list.
     */
    public static List<OrderInfo> getOrderList(int type, int offset, int limit) {
        List<OrderInfo> list = new ArrayList<OrderInfo>();
        String result = HttpRequestUtils.get("http://203.0.113.9:8000/biz/order/list?type=" + type
                + "&offset=" + offset + "&limit=" + limit);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("status", -1);
                if (code == 200) {
                    JSONArray orderArray = jsonObject.getJSONArray("orders");
                    for (int i = 0; i < orderArray.length(); i++) {
                        // A non-object element comes back null, and the toString call below then
                        // throws, ending the loop at that index.
                        JSONObject obj = orderArray.optJSONObject(i);
                        Logger.info("CloudManager", "order list index " + i + " : "
                                + obj.toString());
                        OrderInfo order = new OrderInfo();
                        order.setOrderNo(obj.optString("id"));
                        order.setQuantity(obj.optInt("status"));
                        order.setServiceStatus(obj.optInt("service_status"));
                        order.setPayStatus(obj.optInt("pay_status"));
                        order.setMobile(obj.optString("mobile"));
                        order.setDay(obj.optString("day"));
                        order.setTimeSlot(obj.optString("time"));
                        order.setRemark(obj.optString("remark"));
                        order.setBookTime(obj.optString("created_time"));
                        order.setExpectedTime(obj.optString("expected_time"));
                        order.setUnitPrice((float) obj.optDouble("total_price"));
                        order.setTotalPrice((float) obj.optDouble("really_price"));
                        order.setMode(obj.optInt("smode"));
                        order.setStartDate(obj.optString("start"));
                        order.setEndDate(obj.optString("end"));

                        JSONObject bizObj = obj.optJSONObject("biz");
                        if (bizObj != null) {
                            BizInfo biz = new BizInfo();
                            biz.setId(bizObj.optInt("id"));
                            biz.setName(bizObj.optString("name"));
                            biz.setPortrait(bizObj.optString("portrait"));
                            biz.setStar(bizObj.optInt("star"));
                            biz.setFavorite(bizObj.optBoolean("isfavorite"));
                            biz.setAddress(bizObj.optString("address"));
                            JSONArray serviceArray = bizObj.optJSONArray("services");
                            // A missing "services" array gives the business an empty, non-null
                            // service array.
                            ServiceInfo[] serviceInfos = new ServiceInfo[serviceArray == null ? 0 : serviceArray.length()];
                            for (int j = 0; j < serviceInfos.length; j++) {
                                JSONObject serviceObj = serviceArray.optJSONObject(j);
                                ServiceInfo serviceInfo = new ServiceInfo();
                                serviceInfo.setServiceId(serviceObj.optInt("id"));
                                serviceInfo.setServiceName(serviceObj.optString("name"));
                                serviceInfo.setServiceLevel(serviceObj.optInt("level"));
                                serviceInfo.setPrice((float) serviceObj.optDouble("price"));
                                serviceInfos[j] = serviceInfo;
                            }
                            biz.setServices(serviceInfos);
                            order.setBizInfo(biz);
                        }

                        // The nested biz, service, target and comment objects are each optional;
                        // when one is absent its setter is never called.
                        JSONObject serviceObj = obj.optJSONObject("service");
                        if (serviceObj != null) {
                            ServiceInfo service = new ServiceInfo();
                            service.setServiceId(serviceObj.optInt("id"));
                            service.setServiceName(serviceObj.optString("name"));
                            service.setServiceLevel(serviceObj.optInt("level"));
                            service.setPrice((float) serviceObj.optDouble("price"));
                            order.setServiceInfo(service);
                        }

                        JSONObject targetObj = obj.optJSONObject("target");
                        if (targetObj != null) {
                            TargetInfo target = new TargetInfo();
                            target.setId(targetObj.optInt("id"));
                            target.setName(targetObj.optString("name"));
                            target.setAddress(targetObj.optString("address"));
                            order.setTargetInfo(target);
                        }

                        JSONObject commentObj = obj.optJSONObject("comment");
                        if (commentObj != null) {
                            CommentInfo comment = new CommentInfo();
                            comment.setId(commentObj.optInt("id"));
                            comment.setCreatedTime(commentObj.optString("created_time"));
                            // optDouble returns NaN for a missing score, and the float cast keeps
                            // it as NaN rather than 0.
                            comment.setScore((float) commentObj.optDouble("star_service"));
                            comment.setAttitudeScore((float) commentObj.optDouble("star_attitude"));
                            comment.setTimeScore((float) commentObj.optDouble("star_time"));
                            comment.setContent(commentObj.optString("text"));
                            order.setCommentInfo(comment);
                        }
                        list.add(order);
                    }
                }

            } catch (Exception ex) {
            }
        }

        return list;
    }

    /**
     * Same contract as getOrderList: a partial list on a parse error, an empty list on failure,
     * never null.
     */
    public static List<InboxInfo> getInboxList(int offset, int limit) {
        List<InboxInfo> list = new ArrayList<InboxInfo>();
        String result = HttpRequestUtils.get("http://203.0.113.9:8000/biz/inbox?offset=" + offset
                + "&limit=" + limit);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("status", -1);
                if (code == 200) {
                    JSONArray inboxArray = jsonObject.getJSONArray("inbox");
                    for (int i = 0; i < inboxArray.length(); i++) {
                        JSONObject obj = inboxArray.optJSONObject(i);
                        Logger.info("CloudManager", "inbox list index " + i + " : "
                                + obj.toString());
                        InboxInfo info = new InboxInfo();
                        info.setId(obj.optString("id"));
                        info.setContent(obj.optString("text"));
                        // create_time is read as epoch milliseconds. A missing value becomes 0,
                        // which formats as the start of the epoch in the device's time zone.
                        info.setDate(timeFormat.format(new Date(obj.optLong("create_time"))));
                        list.add(info);
                    }
                }
            } catch (Exception ex) {
            }
        }
        return list;
    }

    /**
     * startTime goes into the query string exactly as passed. The result is never null and keeps
     * entries parsed before any error.
     */
    public static List<ServiceDaysInfo> getBookedDays(String startTime) {
        List<ServiceDaysInfo> list = new ArrayList<ServiceDaysInfo>();
        String result = HttpRequestUtils.get("http://203.0.113.9:8000/biz/fdserver/booked?start=" + startTime);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("status", -1);
                if (code == 200) {
                    JSONArray daysArray = jsonObject.getJSONArray("booked");
                    for (int i = 0; i < daysArray.length(); i++) {
                        JSONObject obj = daysArray.optJSONObject(i);
                        Logger.info("CloudManager", "days list index " + i + " : " + obj.toString());
                        ServiceDaysInfo info = new ServiceDaysInfo();
                        info.setStartDay(obj.optString("start"));
                        info.setEndDay(obj.optString("end"));
                        list.add(info);
                    }
                }

            } catch (Exception ex) {
            }
        }
        return list;
    }

    /**
     * Returns -1 when there is no reply, the reply does not parse, or the status is not 200. A 200
     * reply without "service_status" yields 0.
     */
    public static int getServiceStatus() {
        int status = -1;
        String result = HttpRequestUtils.get("http://203.0.113.9:8000/biz/service/status");
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("status", -1);
                if (code == 200) {
                    status = jsonObject.optInt("service_status");
                }
            } catch (Exception ex) {
            }
        }

        return status;
    }

    /**
     * Returns null on any failure, never a partial array. A missing "times" array throws inside
     * the try and ends as null.
     */
    public static int[] getServiceTimes() {
        int[] serviceTimes = null;
        String result = HttpRequestUtils.get("http://203.0.113.9:8000/biz/service_time");
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("status", -1);
                if (code == 200) {
                    JSONArray timeArray = jsonObject.optJSONArray("times");
                    serviceTimes = new int[timeArray.length()];
                    for (int i = 0; i < serviceTimes.length; i++) {
                        // Each element must be a JSON integer. A string such as "9", or a
                        // fraction, throws ClassCastException and the whole result becomes null.
                        serviceTimes[i] = (Integer) timeArray.get(i);
                    }
                }
            } catch (Exception ex) {
                serviceTimes = null;
            }
        }

        return serviceTimes;
    }

    /**
     * Returns null both when there is no reply and when the status is not 200. Amounts missing
     * from a 200 reply come through as NaN.
     */
    public static CurrencyInfo getCurrency() {
        String result = HttpRequestUtils.get("http://203.0.113.9:8000/biz/account/currency");
        if (!TextUtils.isEmpty(result)) {
            CurrencyInfo currency = null;
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("status", -1);
                if (code == 200) {
                    currency = new CurrencyInfo();
                    currency.setCurrent((float) jsonObject.optDouble("current"));
                    currency.setTotal((float) jsonObject.optDouble("total"));
                    currency.setSettled((float) jsonObject.optDouble("settle"));
                }
            } catch (Exception ex) {
            }

            return currency;
        }

        return null;
    }

    /**
     * Only the first element of "settle" is used; every other CurrencyInfo field is left unset.
     */
    public static CurrencyInfo getCurrencyHistory(String start, String end) {
        String result = HttpRequestUtils.get("http://203.0.113.9:8000/biz/account/currency/history?start="
                + start + "&end=" + end);
        if (!TextUtils.isEmpty(result)) {
            CurrencyInfo currency = null;
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("status", -1);
                if (code == 200) {
                    JSONArray settleArray = jsonObject.optJSONArray("settle");
                    // An empty "settle" array returns null. A missing one throws here and also
                    // returns null.
                    if (settleArray.length() > 0) {
                        currency = new CurrencyInfo();
                        currency.setSettled((float) settleArray.getDouble(0));
                    }
                }
            } catch (Exception ex) {
            }

            return currency;
        }

        return null;
    }

    /**
     * Post methods share one contract: code -1 with an empty message when there is no reply or any
     * exception, otherwise the server's status and status_text.
     */
    public static CloudResultInfo deleteInboxMessage(String msgId) {
        CloudResultInfo info = new CloudResultInfo(-1, "");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", msgId);
            String result = HttpRequestUtils.post("http://203.0.113.9:8000/biz/inbox/delete", jsonObject.toString(),
                    true);
            if (!TextUtils.isEmpty(result)) {
                info = parseCloudResult(result);
                return info;
            }
        } catch (Exception ex) {
        }

        return info;
    }

    /**
     * Posts the same body to the same endpoint as deleteInboxMessage, so the two calls have the
     * same effect.
     */
    public static CloudResultInfo removeInboxMessage(String msgId) {
        CloudResultInfo info = new CloudResultInfo(-1, "");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", msgId);
            String result = HttpRequestUtils.post("http://203.0.113.9:8000/biz/inbox/delete", jsonObject.toString(),
                    true);
            if (!TextUtils.isEmpty(result)) {
                info = parseCloudResult(result);
                return info;
            }
        } catch (Exception ex) {
        }

        return info;
    }

    public static CloudResultInfo updateServiceStatus(int status) {
        CloudResultInfo info = new CloudResultInfo(-1, "");
        try {
            JSONObject jsonObject = new JSONObject();
            // The status is sent as a JSON string ("3"), not a number, unlike the integers
            // switchMode sends.
            jsonObject.put("status", status + "");
            String result = HttpRequestUtils.post("http://203.0.113.9:8000/biz/service/status",
                    jsonObject.toString(), true);
            if (!TextUtils.isEmpty(result)) {
                info = parseCloudResult(result);
                return info;
            }
        } catch (Exception ex) {
        }

        return info;
    }

    public static CloudResultInfo switchMode(int status, int newStatus) {
        CloudResultInfo info = new CloudResultInfo(-1, "");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("current", status);
            jsonObject.put("new", newStatus);
            String result = HttpRequestUtils.post("http://203.0.113.9:8000/biz/account/swmode",
                    jsonObject.toString(), true);
            if (!TextUtils.isEmpty(result)) {
                info = parseCloudResult(result);
                return info;
            }
        } catch (Exception ex) {
        }

        return info;
    }

    /**
     * A null latLng throws inside the try and gives the -1 result.
     */
    public static CloudResultInfo uploadLocation(LatLngInfo latLng) {
        CloudResultInfo info = new CloudResultInfo(-1, "");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lat", latLng.getLat());
            jsonObject.put("lon", latLng.getLon());
            String result = HttpRequestUtils.post("http://203.0.113.9:8000/biz/location",
                    jsonObject.toString(), true);
            if (!TextUtils.isEmpty(result)) {
                info = parseCloudResult(result);
                return info;
            }
        } catch (Exception ex) {
        }
        return info;
    }

    /**
     * The times are sent as one comma-joined string, not a JSON array. For example, {9, 10, 14}
     * becomes "9,10,14", and an empty array becomes "". A null array gives the -1 result.
     */
    public static CloudResultInfo updateServiceTimes(int[] serviceTimes) {
        CloudResultInfo info = new CloudResultInfo(-1, "");
        try {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < serviceTimes.length; i++) {
                buffer.append(serviceTimes[i]);
                if (i != serviceTimes.length - 1) {
                    buffer.append(',');
                }
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("times", buffer);
            String result = HttpRequestUtils.post("http://203.0.113.9:8000/biz/service_time",
                    jsonObject.toString(), true);
            if (!TextUtils.isEmpty(result)) {
                info = parseCloudResult(result);
                return info;
            }
        } catch (Exception ex) {
        }
        return info;
    }

    public static CloudResultInfo updateBankCard(String bankCard, String bankName) {
        CloudResultInfo info = new CloudResultInfo(-1, "");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bankcard", bankCard);
            jsonObject.put("bankname", bankName);
            String result = HttpRequestUtils.post("http://203.0.113.9:8000/biz/account/bank",
                    jsonObject.toString(), true);
            if (!TextUtils.isEmpty(result)) {
                info = parseCloudResult(result);
                return info;
            }
        } catch (Exception ex) {
        }

        return info;
    }

    public static CloudResultInfo updateAddress(String city, String address) {
        CloudResultInfo info = new CloudResultInfo(-1, "");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("city", city);
            jsonObject.put("address", address);
            String result = HttpRequestUtils.post("http://203.0.113.9:8000/biz/account/address",
                    jsonObject.toString(), true);
            if (!TextUtils.isEmpty(result)) {
                info = parseCloudResult(result);
                return info;
            }
        } catch (Exception ex) {
        }

        return info;
    }

    public static CloudResultInfo editOrderHour(OrderInfo orderInfo, int hour) {
        CloudResultInfo info = new CloudResultInfo(-1, "");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderid", orderInfo.getOrderNo());
            jsonObject.put("hour", hour);
            String result = HttpRequestUtils.post("http://203.0.113.9:8000/biz/order/edit", jsonObject.toString(),
                    true);
            if (!TextUtils.isEmpty(result)) {
                info = parseCloudResult(result);
                return info;
            }
        } catch (Exception ex) {
        }

        return info;
    }

    /**
     * Unlike the other posts this parses the reply itself, so the remaining-cancellation count can
     * travel back in the result's data field.
     */
    public static CloudResultInfo confirmOrder(String orderId, boolean confirm) {
        CloudResultInfo info = new CloudResultInfo(-1, "");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderid", orderId);
            jsonObject.put("confirm", confirm);
            String result = HttpRequestUtils.post("http://203.0.113.9:8000/biz/order/confirm", jsonObject.toString(),
                    true);
            Logger.info("CloudManager", "confirm order response : " + result);
            if (!TextUtils.isEmpty(result)) {
                // A reply that is not JSON throws here and leaves the default -1 result.
                jsonObject = new JSONObject(result);
                int status = jsonObject.optInt("status", -1);
                String text = jsonObject.optString("status_text");
                String cancelCount = jsonObject.optString("cancel_count");
                // The result is filled in before the cancel count is parsed. A non-numeric
                // cancel_count therefore still returns the server's status and message, but
                // nothing is stored.
                info.setCode(status);
                info.setMessage(text);
                info.setData(cancelCount);

                // Only a decline updates the stored count. For example, cancel_count "1" stores
                // "2", and "4" would store "-1" because nothing clamps it.
                if (!confirm) {
                    if (!TextUtils.isEmpty(cancelCount)) {
                        // store how many cancellations remain out of 3
                        CloudPrefs.setCancelCount(String.valueOf(3 - Integer.parseInt(cancelCount)));
                    }
                }
                return info;
            }
        } catch (Exception ex) {
        }

        return info;
    }

    /**
     * A null report throws inside the try and gives the -1 result.
     */
    public static CloudResultInfo completeOrder(String orderId, ReportInfo report) {
        CloudResultInfo info = new CloudResultInfo(-1, "");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderid", orderId);
            jsonObject.put("report", report.toJsonArray());
            String result = HttpRequestUtils.post("http://203.0.113.9:8000/biz/order/complete",
                    jsonObject.toString(), true);
            if (!TextUtils.isEmpty(result)) {
                info = parseCloudResult(result);
                return info;
            }
        } catch (Exception ex) {
        }

        return info;
    }

    /**
     * Returns null when there is no reply, when the status is not 200, and when the reply does not
     * parse. Missing string fields become "", missing numbers 0, and missing ratings NaN.
     */
    public static UserInfo getUserInfo() {
        String result = HttpRequestUtils.get("http://203.0.113.9:8000/biz/account/info");
        if (!TextUtils.isEmpty(result)) {
            UserInfo user = null;
            try {
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.optInt("status", -1);
                if (status == 200) {

                    user = new UserInfo();
                    user.setUserName(jsonObject.optString("name"));
                    user.setGender(jsonObject.optInt("gender"));
                    user.setBirthDate(jsonObject.optString("birthday"));
                    user.setAvatarUrl(jsonObject.optString("portrait"));
                    user.setCredentials(jsonObject.optString("certificate"));
                    user.setDetailAddress(jsonObject.optString("address"));
                    user.setIdCardFront(jsonObject.optString("idcard1"));
                    user.setIdCardBack(jsonObject.optString("idcard2"));
                    user.setBankCardNumber(jsonObject.optString("bankcard"));
                    user.setCityArea(jsonObject.optString("city"));
                    user.setServiceArea(jsonObject.optString("service_region"));
                    user.setDepositBank(jsonObject.optString("bankname"));
                    user.setOverallRating((float) jsonObject.optDouble("star"));
                    user.setServiceRating((float) jsonObject.optDouble("star_service"));
                    user.setTimeRating((float) jsonObject.optDouble("star_time"));
                    user.setAttitudeRating((float) jsonObject.optDouble("star_attitude"));
                    user.setServiceMode(jsonObject.optInt("server_mode"));
                    user.setNativePlace(jsonObject.optString("native_place"));
                    user.setWorkingYears(jsonObject.optInt("working_life"));
                    user.setCertificateNo(jsonObject.optString("certificate_no"));
                }

                return user;
            } catch (Exception e) {
                return user;
            }
        }

        return null;
    }

    /**
     * Unlike most of the posts above, this passes false as the last argument to post, as
     * sendVerification does.
     */
    public static CloudResultInfo registerUser(UserInfo user) {
        CloudResultInfo info = new CloudResultInfo(-1, "");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", user.getUserName());
            jsonObject.put("gender", user.getGender());
            jsonObject.put("birthday", user.getBirthDate());
            jsonObject.put("portrait", user.getAvatarUrl());
            jsonObject.put("certificate", user.getCredentials());
            jsonObject.put("mobile", user.getPhone());
            jsonObject.put("service_region", user.getServiceArea());
            jsonObject.put("city", user.getCityArea());
            jsonObject.put("address", user.getDetailAddress());
            jsonObject.put("idcard1", user.getIdCardFront());
            jsonObject.put("idcard2", user.getIdCardBack());
            jsonObject.put("bankcard", user.getBankCardNumber());
            jsonObject.put("bankname", user.getDepositBank());
            jsonObject.put("native_place", user.getNativePlace());
            jsonObject.put("server_mode", user.getServiceMode());
            jsonObject.put("working_life", user.getWorkingYears());
            jsonObject.put("certificate_no", user.getCertificateNo());
            String result = HttpRequestUtils.post("http://203.0.113.9:8000/biz/register", jsonObject.toString(),
                    false);
            if (!TextUtils.isEmpty(result)) {
                info = parseCloudResult(result);
                return info;
            }
        } catch (Exception ex) {
        }

        return info;
    }

    /**
     * Any parse error discards the whole report, returning null after logging the stack trace. A
     * 200 reply with an empty "report" array gives a report whose setSubReports was never called.
     */
    public static ReportInfo getReportMeta() {
        ReportInfo report = null;
        String result = HttpRequestUtils.get("http://203.0.113.9:8000/biz/report/meta");
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.optInt("status", -1);
                if (status == 200) {
                    report = new ReportInfo();
                    JSONArray report_array = jsonObject.getJSONArray("report");
                    SubReportInfo[] subReports = new SubReportInfo[report_array.length()];
                    for (int i = 0; i < report_array.length(); i++) {
                        JSONObject j_sub_report = report_array.optJSONObject(i);
                        // A non-object element leaves a null slot in subReports at that index, and
                        // the same goes for entries and symptoms below.
                        if (j_sub_report != null) {
                            SubReportInfo sub_report = new SubReportInfo();
                            sub_report.setSubReportId(j_sub_report.optInt("id"));
                            sub_report.setSubReportName(j_sub_report.optString("name"));

                            // getJSONArray throws when "children" is missing, so one sub-report
                            // without it voids the whole report.
                            JSONArray entry_array = j_sub_report.getJSONArray("children");
                            HealthEntryInfo[] entrys = new HealthEntryInfo[entry_array.length()];
                            for (int j = 0; j < entrys.length; j++) {
                                JSONObject j_entry = entry_array.optJSONObject(j);
                                if (j_entry != null) {
                                    HealthEntryInfo entry = new HealthEntryInfo();
                                    entry.setId(j_entry.optInt("id"));
                                    entry.setName(j_entry.optString("name"));
                                    entry.setType(j_entry.optString("type"));
                                    entry.setUnit(j_entry.optString("unit"));
                                    // Types other than "text" and "radio" expect "value" to be an
                                    // array of JSON integers; if it is absent, setValues is never
                                    // called for the entry.
                                    if (!"text".equals(entry.getType())
                                            && !"radio".equals(entry.getType())) {
                                        JSONArray values_array = j_entry.optJSONArray("value");
                                        if (values_array != null) {
                                            int[] values = new int[values_array.length()];
                                            for (int k = 0; k < values.length; k++) {
                                                // A non-integer element throws ClassCastException,
                                                // which voids the whole report.
                                                values[k] = (Integer) values_array.get(k);
                                            }
                                            entry.setValues(values);
                                        }
                                    } else {
                                        // A text or radio entry always gets a one-element array,
                                        // holding 0 when "value" is missing.
                                        int[] values = new int[1];
                                        values[0] = j_entry.optInt("value");
                                        entry.setValues(values);
                                    }
                                    // Symptoms come from the plural key "values", separate from
                                    // the "value" key read above.
                                    JSONArray symptom_array = j_entry.optJSONArray("values");
                                    if (symptom_array != null) {
                                        SymptomInfo[] symptoms = new SymptomInfo[symptom_array
                                                                                 .length()];
                                        for (int k = 0; k < symptom_array.length(); k++) {
                                            JSONObject j_symptom = symptom_array.optJSONObject(k);
                                            if (j_symptom != null) {
                                                SymptomInfo symptom = new SymptomInfo();
                                                symptom.setSymptomId(j_symptom.optInt("id"));
                                                symptom.setSymptomName(j_symptom.optString("name"));
                                                symptoms[k] = symptom;
                                            }
                                        }
                                        entry.setSymptoms(symptoms);
                                    }
                                    entrys[j] = entry;
                                }
                            }
                            sub_report.setEntries(entrys);
                            subReports[i] = sub_report;
                            // Set on every pass with the same array, so the report holds all slots
                            // even while later ones are still null.
                            report.setSubReports(subReports);
                        }
                    }
                }

                return report;
            } catch (Exception e) {
                e.printStackTrace();
                report = null;
            }
        }

        return report;
    }

    /**
     * A public request sends no bucket parameter; any other request names the bucket. Returns null
     * on no reply, non-200, or a parse error.
     */
    public static String getQiniuToken(boolean isPublic) {
        String bucket = "ynybz";
        String result = HttpRequestUtils.request("http://203.0.113.9:8000/account/qiniutoken"
                + (isPublic ? "" : ("?bucket=" + bucket)), false);
        if (!TextUtils.isEmpty(result)) {
            String token = null;
            try {
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.optInt("status", -1);
                if (status == 200) {
                    // A 200 reply without "uptoken" gives "" rather than null.
                    token = jsonObject.optString("uptoken");

                }

                return token;
            } catch (Exception e) {
            }
        }

        return null;
    }

    public static CloudResultInfo sendVerification(String phone) {
        CloudResultInfo info = new CloudResultInfo(-1, "");

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", phone);
            String result = HttpRequestUtils.post("http://203.0.113.9:8000/account/verification",
                    jsonObject.toString(), false);
            if (!TextUtils.isEmpty(result)) {
                info = parseCloudResult(result);
                return info;
            }
        } catch (Exception ex) {
        }

        return info;
    }

    /**
     * Always returns a non-null result, starting as code -1 with an empty message. Those stay in
     * place if the text is empty or does not parse, and a reply without "status" also reads as -1.
     */
    private static CloudResultInfo parseCloudResult(String result) {
        CloudResultInfo info = new CloudResultInfo();
        int code = -1;
        String message = "";

        info.setCode(code);
        info.setMessage(message);

        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                code = jsonObject.optInt("status", -1);
                message = jsonObject.optString("status_text");
                info.setCode(code);
                info.setMessage(message);
            } catch (Exception ex) {
            }
        }

        return info;
    }
}
