/*
 * A page listing orders of one type, where orderType 0 selects cache category 1 and any other
 * value category 2. Loads run on background tasks that fill OrderCache, then the UI thread copies
 * the cache's list into orders, which the adapter reads. Pull-to-refresh reloads, pull-up loads
 * more, and an OK result from the report editor (request 10) or details page (request 11) reloads
 * too. Finishing an order goes through an extra-hours picker or a confirm dialog and ends in the
 * report editor. createView must run first, since it builds every view and helper the other
 * methods use.
 */
package com.dorveno.ynybzbiz.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorveno.ynybzbiz.Logger;
import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.activity.OrderDetailsActivity;
import com.dorveno.ynybzbiz.activity.ReportEditActivity;
import com.dorveno.ynybzbiz.cache.OrderCache;
import com.dorveno.ynybzbiz.cloud.CloudManager;
import com.dorveno.ynybzbiz.data.CloudResultInfo;
import com.dorveno.ynybzbiz.data.OrderInfo;
import com.dorveno.ynybzbiz.util.AppUtils;
import com.dorveno.ynybzbiz.util.BaseAsyncTask;
import com.dorveno.ynybzbiz.util.DialogCompat;
import com.dorveno.ynybzbiz.util.SlotImageLoader;
import com.dorveno.ynybzbiz.util.SlotProvider;
import com.dorveno.ynybzbiz.widget.XListView;
import com.dorveno.ynybzbiz.widget.XListViewListener;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class ServiceOrderFragment extends BasePage {

	private LayoutInflater inflater;
	private View rootView;
	final int orderType;
	/**
	 * Replaced wholesale after each load rather than changed in place; the adapter reads it
	 * directly.
	 */
	List<OrderInfo> orders = new ArrayList<OrderInfo>();
	TextView emptyTipView;
	XListView listView;
	OrderListAdapter adapter;
	SlotImageLoader imageLoader;

	private ExtraServicePicker choiceDialog;
	private AlertDialog confirmDialog;

	public ServiceOrderFragment(Activity activity, int orderType) {
		super(activity, null);
		this.orderType = orderType;
	}

	/**
	 * Message 1 redraws the visible rows without rebinding data, which lets newly loaded portraits
	 * appear.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				listView.invalidateViews();
				break;

			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Daytime mode-0 orders ask for extra hours: a negative option cancels, a positive one is
	 * submitted as hours before the report, and 0 opens the report directly. Every other order
	 * gets a plain confirm dialog.
	 */
	final void tryFinishOrder(final OrderInfo info) {
		if (info.getMode() == 0 && !info.isNightSlot()) {
			this.choiceDialog.show(new OptionSelectListener() {
				@Override
				public void onOptionSelected(int option) {
					if (option < 0)
						return;
					else if (option > 0) {
						submitFinishOrder(info, option);
					} else {
						openReportEditor(info);
					}
				}
			});
		} else {
			showConfirmDialog(
					info,
					activity.getResources().getString(R.string.app_name),
					activity.getResources().getString(
							R.string.are_you_sure_completed_order));
		}
	}

	/**
	 * The report editor opens only after the server answers 200; otherwise a toast shows the
	 * server message, or a generic failure text when that message is empty.
	 */
	final void submitFinishOrder(final OrderInfo info, final int hours) {
		new BaseAsyncTask<Void, Void, CloudResultInfo>() {
			@Override
			protected CloudResultInfo doInBackground(Void... params) {
				return CloudManager.editOrderHour(info, hours);
			}

			@Override
			protected void onPreExecute() {
				showProgress();
			}

			@Override
			protected void onPostExecute(CloudResultInfo result) {
				dismissProgress();
				if (result.getCode() == 200) {
					openReportEditor(info);
				} else {
					AppUtils.showToast(
							activity,
							TextUtils.isEmpty(result.getMessage()) ? activity
									.getString(R.string.fail) : result
									.getMessage());
				}
			}
		}.execute();
	}

	private void showConfirmDialog(final OrderInfo info, String title,
			String msg) {
		// Any earlier confirm dialog is closed first, so at most one is open.
		if (confirmDialog != null) {
			confirmDialog.dismiss();
			confirmDialog = null;
		}
		confirmDialog = DialogCompat
				.newAlertDialogBuilder(activity)
				.setTitle(title)
				.setMessage(msg)
				.setNegativeButton(
						activity.getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(
						activity.getResources()
								.getString(R.string.confirm),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								openReportEditor(info);
							}
						}).create();
		confirmDialog.setCancelable(false);
		confirmDialog.show();
	}

	/**
	 * Request code 10 comes back through onOrderActivityResult and triggers a reload.
	 */
	final void openReportEditor(OrderInfo info) {
		Intent in = new Intent(activity, ReportEditActivity.class);
		in.putExtra("com.dorveno.ynybzbiz.orderid", info.getOrderNo());
		this.activity.startActivityForResult(in, 10);
	}

	private void initViews() {
		this.emptyTipView = (TextView) this.rootView
				.findViewById(R.id.no_pending_order_tips);
		if (orderType == 0) {
			this.emptyTipView.setText(R.string.no_service_order);
		} else if (orderType == 1) {
			this.emptyTipView.setText(R.string.no_completed_order);
		}
		imageLoader = new SlotImageLoader(activity, new SlotProvider() {
			@Override
			public void onPositionReady(int position) {
				// At most one redraw message is queued, so many portraits arriving together cause
				// one invalidate.
				if (!handler.hasMessages(1)) {
					handler.sendEmptyMessage(1);
				}
			}

			@Override
			public String getPath(int position) {
				// The loader looks up each image by the business portrait of the order at that row.
				return adapter.getPortraitPath(position);
			}
		});
		this.listView = (XListView) this.rootView.findViewById(R.id.list);
		this.listView.setPullLoadEnable(true);
		this.listView.setPullRefreshEnable(true);
		this.listView.setDivider(null);
		if (AppUtils.getSdkVersion() >= Build.VERSION_CODES.GINGERBREAD) {
			this.listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		this.listView.setRefreshTime(DateFormat.getDateTimeInstance(
				DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault())
				.format(System.currentTimeMillis()).toString());
		this.listView.setXListViewListener(new XListViewListener() {
			@Override
			public void onRefresh() {
				loadOrders();
			}

			@Override
			public void onLoadMore() {
				loadMoreOrders();
			}
		});
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Logger.info("OrderListPage", "click order i : " + position);
				// row 0 is the list header, orders start at row 1
				if (position < 1 || position > orders.size())
					return;

				// The list header takes row 0, so row position maps to order position - 1.
				OrderInfo order = orders.get(position - 1);
				Intent in = new Intent();

				in.putExtra("com.dorveno.ynybzbiz.orderid", order.getOrderNo());
				// The detail type extra mirrors the cache category: 1 for orderType 0, else 2.
				in.putExtra("com.dorveno.ynybzbiz.ordertype",
						(orderType == 0) ? 1 : 2);
				in.setClass(activity, OrderDetailsActivity.class);
				activity.startActivityForResult(in, 11);
			}
		});
		// The adapter is created after the list and loader it uses, and loadOrders runs last
		// because its result step touches all of them.
		adapter = new OrderListAdapter(this);
		this.listView.setAdapter(adapter);
		this.listView.setOnScrollListener(this.adapter);
		this.choiceDialog = new ExtraServicePicker(activity);
		loadOrders();
	}

	/**
	 * Stops both pull indicators whichever load finished and stamps the current time.
	 */
	final void onLoadFinished() {
		this.listView.stopRefresh();
		this.listView.stopLoadMore();
		this.listView.setRefreshTime(DateFormat.getDateTimeInstance(
				DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault())
				.format(System.currentTimeMillis()).toString());
	}

	final void loadOrders() {
		new BaseAsyncTask<Void, Void, List<OrderInfo>>() {
			@Override
			protected List<OrderInfo> doInBackground(Void... params) {
				// The fetched orders stay in the cache; the null return is ignored and
				// onPostExecute reads the cache instead.
				OrderCache.getInstance().reload(
						orderType == 0 ? 1 : 2);
				return null;
			}

			@Override
			protected void onPreExecute() {
				showProgress();
			}

			@Override
			protected void onPostExecute(List<OrderInfo> ret) {
				// A copy: the cache refills its own list off the UI thread, which the list view
				// must not see before notifyDataSetChanged.
				orders = new ArrayList<OrderInfo>(OrderCache
						.getInstance()
						.getOrders(
								orderType == 0 ? 1 : 2));
				// An empty result hides the list and shows the tip text for this order type.
				listView.setVisibility(orders.size() > 0 ? View.VISIBLE
						: View.GONE);
				emptyTipView.setVisibility(orders.size() > 0 ? View.GONE
						: View.VISIBLE);
				// The loader count is updated before notifyDataSetChanged so rows bound next have
				// matching positions.
				adapter.refreshLoaderCount();
				adapter.notifyDataSetChanged();
				dismissProgress();
				onLoadFinished();
			}
		}.execute();
	}

	final void loadMoreOrders() {
		new BaseAsyncTask<Void, Void, List<OrderInfo>>() {
			@Override
			protected List<OrderInfo> doInBackground(Void... params) {
				// Asks the cache for more orders of the same category, then rebuilds orders from
				// the cache's full list exactly as loadOrders does.
				OrderCache.getInstance().loadMore(
						orderType == 0 ? 1 : 2);
				return null;
			}

			@Override
			protected void onPreExecute() {
				showProgress();
			}

			@Override
			protected void onPostExecute(List<OrderInfo> ret) {
				// A copy: the cache refills its own list off the UI thread, which the list view
				// must not see before notifyDataSetChanged.
				orders = new ArrayList<OrderInfo>(OrderCache
						.getInstance()
						.getOrders(
								orderType == 0 ? 1 : 2));
				listView.setVisibility(orders.size() > 0 ? View.VISIBLE
						: View.GONE);
				emptyTipView.setVisibility(orders.size() > 0 ? View.GONE
						: View.VISIBLE);
				adapter.refreshLoaderCount();
				adapter.notifyDataSetChanged();
				dismissProgress();
				onLoadFinished();
			}
		}.execute();
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onOrderActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and cancelled results leave the list as is.
		if (resultCode == Activity.RESULT_OK &&
				(requestCode == 10 || requestCode == 11)) {
			loadOrders();
		}
	}

	@Override
	public View createView() {
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; the caller attaches the returned root view.
		this.rootView = this.inflater.inflate(R.layout.fragment_service_order, null);
		this.initViews();
		return rootView;
	}

	@Override
	public void reload() {
		loadOrders();
	}

	@Override
	public View getRootView() {
		return rootView;
	}
}
