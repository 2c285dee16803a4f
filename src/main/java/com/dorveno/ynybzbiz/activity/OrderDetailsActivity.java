/*
 * Finds the order in OrderCache by id and tab, fills the detail text views from it, and shows
 * accept and reject buttons for new orders. Each button asks for confirmation in a dialog;
 * handleOrder then sends the choice in a SaveTask. On code 200 the screen closes with RESULT_OK
 * and no data; a failed call leaves it open and shows the message. If the order is no longer in
 * the cache, a toast shows and the screen closes at once.
 */
package com.dorveno.ynybzbiz.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.cache.OrderCache;
import com.dorveno.ynybzbiz.calendar.CalendarUtils;
import com.dorveno.ynybzbiz.cloud.CloudManager;
import com.dorveno.ynybzbiz.cloud.CloudPrefs;
import com.dorveno.ynybzbiz.data.CloudResultInfo;
import com.dorveno.ynybzbiz.data.OrderInfo;
import com.dorveno.ynybzbiz.util.AppUtils;

/**
 * Details of a cached order, found by the orderid extra in the tab given by ordertype (0 new,
 * 1 in service, 2 completed). A new order can be accepted or rejected here; that returns RESULT_OK
 * so the caller reloads its list.
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    private OrderInfo order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        findViewById(R.id.tv_back).setOnClickListener(this);
        // Defaults to 0, so a missing extra is treated as a new order and the action buttons show.
        int orderType = getIntent().getIntExtra("com.dorveno.ynybzbiz.ordertype", 0);
        order = OrderCache.getInstance().findOrder(getIntent().getStringExtra("com.dorveno.ynybzbiz.orderid"), orderType);
        if (order == null) {
            AppUtils.showToast(this, R.string.order_details_not_found);
            finish();
            return;
        }
        showOrder();
        if (orderType == 0) {
            findViewById(R.id.ll_order_actions).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_confirm).setOnClickListener(this);
            findViewById(R.id.btn_cancel).setOnClickListener(this);
        }
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    private void showOrder() {
        setText(R.id.tv_order_no, String.format(getString(R.string.order_details_no), order.getOrderNo()));
        // Service info and target info are optional. Without them, those views keep the layout's
        // text.
        if (order.getServiceInfo() != null) {
            setText(R.id.tv_service_content, String.format(getString(R.string.order_details_service),
                    order.getServiceInfo().getServiceName()));
        }
        // Same wording as the order lists: mode 0 books a day slot by the hour, other modes a
        // range of days.
        String time;
        String duration;
        if (order.getMode() == 0) {
            // A night slot shows fixed night wording. Otherwise the hours string is filled from
            // getDayCount.
            time = order.getDay() + " " + order.getTimeSlotText(this);
            duration = order.isNightSlot() ? getString(R.string.night_duration)
                    : String.format(getString(R.string.hours), order.getDayCount());
        } else {
            // The start and end dates are shortened to month and day by CalendarUtils.
            time = String.format(getString(R.string.daytoday), CalendarUtils.toMonthDay(order.getStartDate()),
                    CalendarUtils.toMonthDay(order.getEndDate()));
            duration = String.format(getString(R.string.days), order.getDayCount());
        }
        setText(R.id.tv_service_time, String.format(getString(R.string.service_time), time));
        setText(R.id.tv_service_duration, String.format(getString(R.string.service_duration), duration));
        if (order.getTargetInfo() != null) {
            setText(R.id.tv_customer, String.format(getString(R.string.order_details_customer),
                    order.getTargetInfo().getName()));
            setText(R.id.tv_service_address, String.format(getString(R.string.service_address),
                    order.getTargetInfo().getAddress()));
        }
        setText(R.id.tv_mobile, String.format(getString(R.string.order_details_mobile), order.getMobile()));
        setText(R.id.tv_remark, String.format(getString(R.string.order_details_remark), order.getRemark()));
        setText(R.id.tv_price, String.format(getString(R.string.order_details_price), order.getTotalPrice()));
        // The comment line is filled only when the order has a comment, with the score first and
        // then the content.
        if (order.hasComment()) {
            setText(R.id.tv_comment, String.format(getString(R.string.order_details_comment),
                    order.getCommentInfo().getScore(), order.getCommentInfo().getContent()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_confirm:
                AppUtils.showConfirmDialog(this, R.string.confirm_order_tips, null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handleOrder(true);
                            }
                        });
                break;
            case R.id.btn_cancel:
                // The tip text takes three arguments in order: the literal "3", the cancel count
                // from CloudPrefs, and "3" again.
                AppUtils.showTextConfirmDialog(this, String.format(getString(R.string.cancel_order_tips),
                        "3", CloudPrefs.getCancelCount(), "3"), null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handleOrder(false);
                            }
                        });
                break;
        }
    }

    /**
     * true accepts the order and false rejects it; both go through the same server call.
     */
    private void handleOrder(final boolean confirm) {
        // No result data is passed, so the caller gets only RESULT_OK.
        new SaveTask(this, null) {
            @Override
            protected CloudResultInfo doInBackground(Void... params) {
                return CloudManager.confirmOrder(order.getOrderNo(), confirm);
            }

        }.execute();
    }
}
