/*
 * Shows a list of orders taken from OrderCache, a switch between two service panels, and a button
 * that starts or stops taking orders. Each server or cache call runs in a BaseAsyncTask: progress
 * is shown first, and the views are updated afterwards. The fragment owns the orders list and
 * imageLoader, and OrderAdapter reads both fields directly. loadOrders and loadMoreOrders replace
 * orders with a fresh copy of the cache before they notify the adapter. onCreateView must build
 * every panel before it calls updateSwitch, because updateSwitch uses them without null checks.
 */
package com.dorveno.ynybzbiz.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorveno.ynybzbiz.AppPrefs;
import com.dorveno.ynybzbiz.Logger;
import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.activity.OrderDetailsActivity;
import com.dorveno.ynybzbiz.cache.OrderCache;
import com.dorveno.ynybzbiz.cloud.CloudManager;
import com.dorveno.ynybzbiz.data.CloudResultInfo;
import com.dorveno.ynybzbiz.data.OrderInfo;
import com.dorveno.ynybzbiz.data.UserInfo;
import com.dorveno.ynybzbiz.ui.CalendarPanel;
import com.dorveno.ynybzbiz.ui.OnCheckedChangeListener;
import com.dorveno.ynybzbiz.ui.ServiceTimeView;
import com.dorveno.ynybzbiz.ui.SwitchView;
import com.dorveno.ynybzbiz.ui.TitleBar;
import com.dorveno.ynybzbiz.util.AppUtils;
import com.dorveno.ynybzbiz.util.BaseAsyncTask;
import com.dorveno.ynybzbiz.util.SlotImageLoader;
import com.dorveno.ynybzbiz.util.SlotProvider;
import com.dorveno.ynybzbiz.widget.XListViewListener;
import com.dorveno.ynybzbiz.widget.XListView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomeFragment extends BaseFragment implements OnClickListener {

	private TitleBar titleBar;

	SwitchView switchView;
	private LinearLayout switchViewLayout;

	ServiceTimeView serviceTimeView;
	CalendarPanel calendarView;

	View noOrderTips;

	XListView orderList;
	OrderAdapter adapter;
	/**
	 * Replaced rather than edited by loadOrders and loadMoreOrders; OrderAdapter maps its row
	 * index straight onto this list.
	 */
	List<OrderInfo> orders = new ArrayList<OrderInfo>();
	ImageView topButton;
	SlotImageLoader imageLoader;
	/**
	 * 1 means the switch is checked and the calendar panel is shown; 0 shows the service time
	 * view. setOnlineStatus sends it to the server as the current mode.
	 */
	int serviceMode = 0;

	TextView orderSwitcher;
	/**
	 * Stays -1 until loadOrderSwitch stores a status, and toggleOrderSwitch does nothing while it
	 * is negative. A value of 0 shows the stop_order text and any other value shows start_order.
	 */
	int switchState = -1;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 11 is the one used when OrderDetailsActivity is opened from a row, so
		// changes made there appear in the list.
		if (resultCode == Activity.RESULT_OK && requestCode == 11) {
			loadOrders();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// No view uses this listener directly; each button sets its own.
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		titleBar = new TitleBar(getActivity(), view.findViewById(R.id.rl_top_bar));
		titleBar.setTitleText(R.string.app_name);
		switchViewLayout = (LinearLayout) view.findViewById(R.id.switch_view_layout);
		switchView = new SwitchView(getActivity());
		switchViewLayout.addView(switchView);
		
		serviceTimeView = new ServiceTimeView(getActivity(), view.findViewById(R.id.service_time_sliding));

		calendarView = new CalendarPanel(getActivity(), view.findViewById(R.id.service_calendar_sliding));

		noOrderTips = view.findViewById(R.id.no_pending_order_tips);

		// When the loader reports that an image is ready, onPositionReady posts message 1 only if
		// none is already queued, so several ready images lead to a single invalidateViews pass.
		imageLoader = new SlotImageLoader(getActivity(), new SlotProvider() {

			@Override
			public void onPositionReady(int position) {
				if (!handler.hasMessages(1)) {
					handler.sendEmptyMessage(1);
				}
			}

			@Override
			public String getPath(int position) {
				return adapter.getPortraitPath(position);
			}
		});

		orderList = (XListView) view.findViewById(R.id.list);
		// Pulling past the footer calls onLoadMore, which runs loadMoreOrders.
		orderList.setPullLoadEnable(true);
		orderList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Logger.info("Homeframent", "click order i : " + position);
				// position 0 is the list header
				if (position < 1 || position > orders.size())
					return;

				// List position 1 is the first row under the header, so it maps to orders index 0.
				OrderInfo order = orders.get(position - 1);
				Intent intent = new Intent();
				intent.putExtra("com.dorveno.ynybzbiz.orderid", order.getOrderNo());
				intent.putExtra("com.dorveno.ynybzbiz.ordertype", 0);
				intent.setClass(getActivity(), OrderDetailsActivity.class);
				getActivity().startActivityForResult(intent, 11);
			}
		});
		orderList.setDivider(null);
		if (AppUtils.getSdkVersion() >= Build.VERSION_CODES.GINGERBREAD) {
			// 去除ListView卷边的效果
			orderList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		// The first refresh label is the creation time in the locale's short date and time format;
		// updateRefreshTime replaces it after each load.
		orderList.setRefreshTime(DateFormat.getDateTimeInstance(
				DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault())
				.format(System.currentTimeMillis()).toString());
		orderList.setXListViewListener(new XListViewListener() {

			@Override
			public void onRefresh() {
				loadOrders();
			}

			@Override
			public void onLoadMore() {
				loadMoreOrders();
			}
		});
		adapter = new OrderAdapter(this);
		orderList.setAdapter(adapter);
		// The adapter also listens to scrolling so it can tell the image loader which rows are
		// visible.
		orderList.setOnScrollListener(adapter);

		topButton = (ImageView) view.findViewById(R.id.btn_top);
		topButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				orderList.setSelection(0);
			}
		});

		orderSwitcher = (TextView) view.findViewById(R.id.btn_order_switcher);
		// Stays hidden until loadOrderSwitch has a status to show.
		orderSwitcher.setVisibility(View.GONE);
		orderSwitcher.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleOrderSwitch();
			}
		});

		loadOrders();

		// Shows the calendar panel until loadUserInfo applies the stored mode in onPreExecute and
		// then the server's mode.
		updateSwitch(true);
		loadUserInfo(false);
		loadOrderSwitch();
		return view;
	}

	@Override
	public void onDestroy() {
		// Nulling the panels lets loadUserInfo's late callback see that the page is gone and skip
		// updateSwitch.
		if (serviceTimeView != null) {
			serviceTimeView.reset();
			serviceTimeView = null;
		}

		if (calendarView != null) {
			calendarView.onPanelReset();
			calendarView = null;
		}

		imageLoader.reset();
		super.onDestroy();
	}

	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				orderList.invalidateViews();
				break;

			default:
				break;
			}
			// Returning false leaves the message unhandled by this callback, so Handler's own
			// handleMessage also runs.
			return false;
		}
	});

	/**
	 * Applies the mode stored in AppPrefs at once, then replaces it with the server's mode if a
	 * UserInfo arrives; on a null reply the stored mode stays. fullProgress decides whether a
	 * progress indicator is shown, but hideProgress is called either way.
	 */
	private void loadUserInfo(final boolean fullProgress) {
		new BaseAsyncTask<Void, Void, UserInfo>() {

			@Override
			protected UserInfo doInBackground(Void... params) {
				return CloudManager.getUserInfo();
			}

			@Override
			protected void onPreExecute() {
				serviceMode = AppPrefs.getServiceMode(getActivity());
				if (switchView != null) {
					updateSwitch(serviceMode == 1);
				}
				if (fullProgress)
					showProgress();
			}

			@Override
			protected void onPostExecute(UserInfo result) {
				hideProgress();
				if (result != null) {
					serviceMode = result.getServiceMode();
				}
				// onDestroy clears the panels when the page is left before the reply arrives.
				if (switchView != null && serviceTimeView != null) {
					updateSwitch(serviceMode == 1);
				}
			}

		}.execute();
	}

	/**
	 * Sends confirm true to accept an order and false to cancel it. A code of 200 reloads the
	 * list; any other code shows the server message, or the generic fail text when that message is
	 * empty.
	 */
	void handleOrder(final OrderInfo order, final boolean confirm) {
		new BaseAsyncTask<Void, Void, CloudResultInfo>() {

			@Override
			protected CloudResultInfo doInBackground(Void... params) {
				return CloudManager.confirmOrder(order.getOrderNo(), confirm);
			}

			@Override
			protected void onPreExecute() {
				showProgress();
			}

			@Override
			protected void onPostExecute(CloudResultInfo result) {
				hideProgress();
				if (result.getCode() == 200) {
					loadOrders();
				} else {
					AppUtils.showMessage(
							getActivity(),
							TextUtils.isEmpty(result.getMessage()) ? getString(R.string.fail)
									: result.getMessage());
				}

			}
		}.execute();
	}

	/**
	 * When checked is true, the calendar panel is shown and the service time view is hidden. The
	 * listener is removed before setChecked so that this programmatic change sends nothing to the
	 * server, and then it is attached again so that taps by the user do.
	 */
	void updateSwitch(boolean checked) {
		serviceTimeView.setVisibility(checked ? View.GONE : View.VISIBLE);
		calendarView.setPanelVisibility(!checked ? View.GONE : View.VISIBLE);
		switchView.setOnCheckedChangeListener(null);
		switchView.setChecked(checked);
		switchView.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(boolean checked) {
				// A tap by the user swaps the panels at once; setOnlineStatus swaps them back if
				// the server refuses.
				serviceTimeView.setVisibility(checked ? View.GONE : View.VISIBLE);
				calendarView.setPanelVisibility(!checked ? View.GONE : View.VISIBLE);
				setOnlineStatus(checked);
			}
		});
	}

	/**
	 * Sends the current serviceMode with the target mode, 1 for checked and 0 for unchecked.
	 */
	void setOnlineStatus(final boolean checked) {
		new BaseAsyncTask<Void, Void, CloudResultInfo>() {

			@Override
			protected CloudResultInfo doInBackground(Void... params) {
				// Example: with serviceMode 0, checking the switch calls switchMode(0, 1).
				return CloudManager.switchMode(serviceMode, checked ? 1 : 0);
			}

			@Override
			protected void onPreExecute() {
				showProgress();
			}

			@Override
			protected void onPostExecute(CloudResultInfo result) {
				hideProgress();
				if (result.getCode() == 200) {
					// serviceMode changes only after the server accepts, and it is the current mode
					// sent with the next switchMode call.
					serviceMode = checked ? 1 : 0;
				} else {
					// On failure the panels return to their state before the tap.
					// updateSwitch(!checked) puts the switch back without firing its listener; for
					// example, a failed check leads to updateSwitch(false), which shows the
					// service time view again.
					serviceTimeView.setVisibility(!checked ? View.GONE : View.VISIBLE);
					calendarView.setPanelVisibility(checked ? View.GONE : View.VISIBLE);
					updateSwitch(checked ? false : true);
					AppUtils.showMessage(
							getActivity(),
							TextUtils.isEmpty(result.getMessage()) ? getString(R.string.fail)
									: result.getMessage());
				}

			}
		}.execute();
	}

	/**
	 * Stops both the pull-to-refresh and the load-more indicators, because either one may have
	 * started the load, and stamps the current time.
	 */
	void updateRefreshTime() {
		orderList.stopRefresh();
		orderList.stopLoadMore();
		orderList.setRefreshTime(DateFormat.getDateTimeInstance(
				DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault())
				.format(System.currentTimeMillis()).toString());
	}

	void loadOrders() {
		new BaseAsyncTask<Void, Void, List<OrderInfo>>() {

			@Override
			protected List<OrderInfo> doInBackground(Void... params) {
				// The cache is refilled on the background thread; the task returns null because
				// onPostExecute reads the cache itself.
				OrderCache.getInstance().reload(0);
				return null;
			}

			@Override
			protected void onPreExecute() {
				showProgress();
			}

			@Override
			protected void onPostExecute(List<OrderInfo> result) {
				// Copying the cache list keeps later cache changes out of the adapter until the
				// next load.
				orders = new ArrayList<OrderInfo>(OrderCache.getInstance().getOrders(0));
				orderList.setVisibility(orders.size() > 0 ? View.VISIBLE
						: View.GONE);
				topButton.setVisibility(orders.size() > 0 ? View.VISIBLE
						: View.GONE);
				noOrderTips.setVisibility(orders.size() > 0 ? View.GONE
						: View.VISIBLE);
				// refreshCount runs before notifyDataSetChanged so that the image loader has the
				// new count before rows are drawn again.
				adapter.refreshCount();
				adapter.notifyDataSetChanged();
				hideProgress();
				updateRefreshTime();
			}
		}.execute();
	}

	/**
	 * Fetches the status in the background with no progress indicator, then shows the switcher
	 * button.
	 */
	private void loadOrderSwitch() {
		new BaseAsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				return CloudManager.getServiceStatus();
			}

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(Integer result) {
				// Skip updates once the fragment is detached or the activity is finishing.
				if (getActivity() == null || getActivity().isFinishing())
					return;
				
				// A negative result counts as a failed read, so the last stored status is used.
				// Example: the server returns -1 and the prefs hold 1, so switchState becomes 1
				// and the button shows start_order.
				if(result >= 0){
					switchState = result;
					AppPrefs.setServiceStatus(getActivity(), switchState);
				}

				switchState = AppPrefs.getServiceStatus(getActivity());
				orderSwitcher.setVisibility(View.VISIBLE);
				orderSwitcher
						.setText(switchState == 0 ? R.string.stop_order
								: R.string.start_order);
			}

		}.execute();
	}

	/**
	 * Sends the opposite of switchState and flips the field only when the server returns 200, so
	 * the button text follows the server. Example: state 0 sends 1; on success the state becomes 1
	 * and the text becomes start_order.
	 */
	void toggleOrderSwitch() {
		if (switchState < 0)
			return;

		new BaseAsyncTask<Void, Void, CloudResultInfo>() {

			@Override
			protected CloudResultInfo doInBackground(Void... params) {
				return CloudManager.updateServiceStatus(switchState == 0 ? 1
						: 0);
			}

			@Override
			protected void onPreExecute() {
				showProgress();
			}

			@Override
			protected void onPostExecute(CloudResultInfo result) {
				hideProgress();
				if (getActivity() == null || getActivity().isFinishing())
					return;
				
				if (result.getCode() == 200) {
					switchState = (switchState == 0 ? 1 : 0);
					orderSwitcher
							.setText(switchState == 0 ? R.string.stop_order
									: R.string.start_order);
				} else {
					AppUtils.showMessage(
							getActivity(),
							TextUtils.isEmpty(result.getMessage()) ? getString(R.string.fail)
									: result.getMessage());
				}
			}

		}.execute();
	}

	/**
	 * Works like loadOrders but calls the cache's loadMore(0) instead of reload(0); the views are
	 * then updated in the same way.
	 */
	void loadMoreOrders() {
		new BaseAsyncTask<Void, Void, List<OrderInfo>>() {

			@Override
			protected List<OrderInfo> doInBackground(Void... params) {
				OrderCache.getInstance().loadMore(0);
				return null;
			}

			@Override
			protected void onPreExecute() {
				showProgress();
			}

			@Override
			protected void onPostExecute(List<OrderInfo> result) {
				orders = new ArrayList<OrderInfo>(OrderCache.getInstance().getOrders(0));
				orderList.setVisibility(orders.size() > 0 ? View.VISIBLE
						: View.GONE);
				topButton.setVisibility(orders.size() > 0 ? View.VISIBLE
						: View.GONE);
				noOrderTips.setVisibility(orders.size() > 0 ? View.GONE
						: View.VISIBLE);
				adapter.refreshCount();
				adapter.notifyDataSetChanged();
				hideProgress();
				updateRefreshTime();
			}
		}.execute();
	}
}
