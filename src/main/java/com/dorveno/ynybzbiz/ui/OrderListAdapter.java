/*
 * Adapts the owning fragment's orders list to the order list view, reading owner.orders on every
 * call so it follows whatever list the fragment last assigned. Each row shows the order number, a
 * portrait fetched by the owner's image loader by row position, time and duration text chosen by
 * the order's mode, the service name, and a finish button that calls owner.tryFinishOrder. As the
 * list's scroll listener it tells the loader which rows are visible. The fragment calls
 * refreshLoaderCount after replacing orders so the loader's count matches the list.
 */
package com.dorveno.ynybzbiz.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorveno.ynybzbiz.Logger;
import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.calendar.CalendarUtils;
import com.dorveno.ynybzbiz.data.OrderInfo;

public class OrderListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	final ServiceOrderFragment owner;

	public OrderListAdapter(ServiceOrderFragment owner) {
		this.owner = owner;
	}

	/**
	 * Out-of-range rows give an empty path rather than throwing.
	 */
	public String getPortraitPath(int i) {
		return (i < owner.orders.size()) ? owner.orders.get(i).getBizInfo()
				.getPortrait() : "";
	}

	/**
	 * The check lets this run before the fragment has created its loader.
	 */
	public void refreshLoaderCount() {
		if (owner.imageLoader != null) {
			owner.imageLoader.setCount(getCount());
		}
	}

	@Override
	public int getCount() {
		return owner.orders.size();
	}

	@Override
	public Object getItem(int position) {
		return owner.orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they are not stable across reloads.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder = null;
		final OrderInfo item = (OrderInfo) getItem(position);
		Logger.error("OrderListPage", "getview position " + position + "  "
				+ item);
		if (item == null) {
			return null;
		}
		// Views are looked up once per inflated row and kept in a holder tag; recycled rows reuse
		// them.
		if (convertView == null) {
			convertView = owner.activity.getLayoutInflater()
					.inflate(R.layout.service_order_list_item, null);
			holder = new OrderViewHolder(this);
			holder.portrait = (ImageView) convertView
					.findViewById(R.id.order_pic);
			holder.orderIdView = (TextView) convertView
					.findViewById(R.id.order_id);
			holder.serviceTimeView = (TextView) convertView
					.findViewById(R.id.tv_service_time);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.order_content);
			holder.durationView = (TextView) convertView
					.findViewById(R.id.order_duration);
			holder.finishButton = (Button) convertView
					.findViewById(R.id.btn_finish);
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}
		holder.orderIdView.setText(item.getOrderNo());

		// The loader is keyed by position and shows the default portrait until the image is ready.
		owner.imageLoader.display(position, holder.portrait,
				R.drawable.default_portrait);

		// Mode 0 is one day plus a time slot, and its duration is the night text when the slot
		// text equals the night string ignoring case, otherwise the hours format. Other modes show
		// a month-day range and a day count.
		if (item.getMode() == 0) {
			holder.serviceTimeView
					.setText(String.format(
							owner.activity.getString(R.string.service_time),
							item.getDay() + " "
									+ item.getTimeSlotText(owner.activity)));

			String duration = owner.activity.getString(R.string.night)
					.equalsIgnoreCase(
							item.getTimeSlotText(owner.activity)) ? owner.activity
					.getString(R.string.night_duration) : String
					.format(owner.activity.getString(R.string.hours),
							item.getDayCount());
			holder.durationView.setText(String.format(
					owner.activity.getString(R.string.service_duration),
					duration));
		} else {
			String serviceTimeStr = String.format(
					owner.activity.getString(R.string.daytoday),
					CalendarUtils.toMonthDay(item.getStartDate()),
					CalendarUtils.toMonthDay(item.getEndDate()));
			holder.serviceTimeView.setText(String.format(
					owner.activity.getString(R.string.service_time),
					serviceTimeStr));
			holder.durationView.setText(String.format(
					owner.activity.getString(R.string.service_duration),
					String.format(owner.activity.getString(R.string.days),
							item.getDayCount())));
		}
		// With no service info the content view is cleared, so a recycled row shows no other
		// order's service.
		if (item.getServiceInfo() != null) {
			holder.contentView.setText(item.getServiceInfo().getServiceName());
		} else {
			holder.contentView.setText("");
		}

		// INVISIBLE rather than GONE keeps the row layout the same for both order types.
		holder.finishButton
				.setVisibility(owner.orderType == 0 ? View.VISIBLE
						: View.INVISIBLE);
		// Finishing needs a service status of at least 1.
		holder.finishButton.setEnabled(item.getServiceStatus() >= 1);
		// The click reads the order from the button's tag, so it acts on the order bound last to
		// this recycled row.
		holder.finishButton.setTag(item);
		holder.finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderInfo item = (OrderInfo) v.getTag();
				owner.tryFinishOrder(item);
			}
		});
		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int from, int count, int total) {
		// With first visible row 3 and 5 rows visible the loader gets 3 to 8.
		owner.imageLoader.setVisibleRange(from, from + count);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
