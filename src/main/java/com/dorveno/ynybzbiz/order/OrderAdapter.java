/*
 * Turns HomeFragment's orders into list rows, reading the fragment's orders and imageLoader fields
 * rather than keeping its own copy. Each row caches its views in an OrderViewHolder stored as the
 * view tag. Binding sets the portrait, the service time, the service name and the address, and
 * wires confirm and cancel buttons that open a dialog and then call fragment.handleOrder. As the
 * scroll listener, it passes the visible range to the image loader. refreshCount must follow each
 * replacement of orders so that the loader's count matches getCount.
 */
package com.dorveno.ynybzbiz.order;

import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorveno.ynybzbiz.Logger;
import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.calendar.CalendarUtils;
import com.dorveno.ynybzbiz.cloud.CloudPrefs;
import com.dorveno.ynybzbiz.data.OrderInfo;
import com.dorveno.ynybzbiz.util.AppUtils;

public class OrderAdapter extends BaseAdapter implements OnScrollListener {

	final HomeFragment fragment;

	public OrderAdapter(HomeFragment fragment) {
		super();
		this.fragment = fragment;
	}

	/**
	 * Returns an empty path, rather than throwing, for any index at or past the end of the list.
	 */
	public String getPortraitPath(int index) {
		if (index >= fragment.orders.size())
			return "";

		return fragment.orders.get(index).getBizInfo().getPortrait();
	}

	public void refreshCount() {
		if (fragment.imageLoader != null) {
			fragment.imageLoader.setCount(getCount());
		}
	}

	@Override
	public int getCount() {
		return fragment.orders.size();
	}

	@Override
	public Object getItem(int position) {
		return fragment.orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder;

		OrderInfo orderInfo = (OrderInfo) getItem(position);
		Logger.error("Homeframent", "getview position " + position + "  "
				+ orderInfo);

		if (orderInfo == null) {
			convertView = null;
		}

		else {
			if (convertView == null) {
				convertView = fragment.getActivity()
						.getLayoutInflater()
						.inflate(R.layout.new_order_list_item, null);
				holder = new OrderViewHolder(this);
				holder.pic = (ImageView) convertView.findViewById(R.id.order_pic);
				holder.serviceTimeText = (TextView) convertView
						.findViewById(R.id.tv_service_time);
				holder.contentText = (TextView) convertView
						.findViewById(R.id.order_content);
				holder.addressText = (TextView) convertView
						.findViewById(R.id.order_address);

				holder.confirmButton = (Button) convertView
						.findViewById(R.id.btn_confirm);
				holder.cancelButton = (Button) convertView
						.findViewById(R.id.btn_cancel);
				// Keeping the holder in the tag lets recycled rows skip findViewById.
				convertView.setTag(holder);
			} else {
				holder = (OrderViewHolder) convertView.getTag();
			}

			fragment.imageLoader.display(position, holder.pic, R.drawable.default_portrait);

			// Mode 0 shows the day and its time slot; any other mode shows a start to end
			// month-day range, built with daytoday, inside service_time.
			if (orderInfo.getMode() == 0) {
				holder.serviceTimeText.setText(String.format(
						fragment.getString(R.string.service_time),
						orderInfo.getDay() + " "
								+ orderInfo.getTimeSlotText(fragment.getActivity())));
			} else {
				holder.serviceTimeText
						.setText(String.format(
								fragment.getActivity().getString(
										R.string.service_time),
								String.format(
										fragment.getActivity().getString(
												R.string.daytoday),
										CalendarUtils.toMonthDay(orderInfo
												.getStartDate()),
										CalendarUtils.toMonthDay(orderInfo
												.getEndDate()))));
			}

			if (orderInfo.getServiceInfo() != null) {
				holder.contentText.setText(orderInfo.getServiceInfo().getServiceName());
			} else {
				// Blanking the text keeps a recycled row from showing the previous order's service
				// name.
				holder.contentText.setText("");
			}

			if (orderInfo.getTargetInfo() != null) {
				holder.addressText.setText(String.format(
						fragment.getString(R.string.service_address),
						orderInfo.getTargetInfo().getAddress()));
			} else {
				holder.addressText.setText("");
			}

			// The order is read back from the tag when the button is clicked, so the listener acts
			// on whichever order the recycled row shows at that moment.
			holder.confirmButton.setTag(orderInfo);
			holder.confirmButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final OrderInfo tag = (OrderInfo) v.getTag();
					AppUtils.showConfirmDialog(fragment.getActivity(),
							R.string.confirm_order_tips,
							new DialogInterface.OnClickListener() {

								// The first dialog listener is empty; only the second one calls
								// handleOrder.
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									fragment.handleOrder(tag, true);
								}
							});
				}
			});
			holder.cancelButton.setTag(orderInfo);
			holder.cancelButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final OrderInfo tag = (OrderInfo) v.getTag();
					AppUtils.showTextConfirmDialog(fragment.getActivity(), String.format(
							fragment.getString(R.string.cancel_order_tips),
							"3", CloudPrefs.getCancelCount(), "3"),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									fragment.handleOrder(tag, false);
								}
							});
				}
			});
		}

		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: with first visible item 2 and 5 visible items, the loader gets the range 2 to
		// 7.
		fragment.imageLoader.setVisibleRange(firstVisibleItem, firstVisibleItem
				+ visibleItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
