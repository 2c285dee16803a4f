/*
 * Manages an inbox screen. It loads messages from InboxCache in the background, lists them in a
 * swipeable list, and deletes them one at a time or in bulk through cloud calls. inboxList and
 * selectedList are shared with InboxAdapter, which renders the rows and fills selectedList from
 * the checkboxes. editMode, toggled by a long press, shows those checkboxes. Each async task shows
 * progress first; then, on the UI thread, it updates the lists, the count label, the empty tips
 * and the trash button, and notifies the adapter.
 */
package com.dorveno.ynybzbiz.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.TextView;

import com.dorveno.ynybzbiz.Logger;
import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.cache.InboxCache;
import com.dorveno.ynybzbiz.cloud.CloudManager;
import com.dorveno.ynybzbiz.data.CloudResultInfo;
import com.dorveno.ynybzbiz.data.InboxInfo;
import com.dorveno.ynybzbiz.util.AppUtils;
import com.dorveno.ynybzbiz.util.BaseAsyncTask;
import com.dorveno.ynybzbiz.widget.slidelistview.SimpleSwipeListener;
import com.dorveno.ynybzbiz.widget.slidelistview.SwipeListView;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
@SuppressLint("NewApi")
public class InboxPage extends BasePage {
	/**
	 * loadInbox replaces this list wholesale with the cache's list, and the adapter always reads
	 * this field rather than a saved copy.
	 */
	List<InboxInfo> inboxList = new ArrayList<InboxInfo>();
	/**
	 * Filled by the adapter's checkbox listener and emptied by reset or by a successful bulk
	 * delete.
	 */
	List<InboxInfo> selectedList = new ArrayList<InboxInfo>();
	
	SwipeListView listView;
	InboxAdapter adapter;
	TextView pushCount;
	TextView emptyTips;
	View trashButton;
	boolean editMode = false;
	
	private View rootView;
	private int screenHeight;
	private int screenWidth;
	private float density;
	
	/**
	 * Matches by id reference identity, not equals, so only entries sharing the same id
	 * object count as selected.
	 */
	final boolean isSelected(InboxInfo info) {
		for (InboxInfo selected : selectedList) {
			if (selected.getId() == info.getId()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * On code 200, removes the message from both lists and closes any swiped-open rows. Any other
	 * code shows the server message, or the generic fail text when that message is empty.
	 */
	final void deleteInbox(final InboxInfo info) {
		new BaseAsyncTask<Void, Void, CloudResultInfo>(){
			@Override
			protected CloudResultInfo doInBackground(Void... params) {
				return InboxCache.getInstance().deleteInbox(info);
			}
			@Override
			protected void onPreExecute() {
				showProgress();
			}
			@Override
			protected void onPostExecute(CloudResultInfo result) {
				dismissProgress();
				if (result.getCode() == 200) {
					inboxList.remove(info);
					selectedList.remove(info);
					
					// An empty string blanks the count when no messages remain. INVISIBLE rather
					// than GONE keeps the label's space in the layout.
					pushCount.setText(inboxList.size() > 0 ? ""+inboxList.size() : "");
					pushCount.setVisibility(inboxList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
					listView.setVisibility(inboxList.size() > 0 ? View.VISIBLE : View.GONE);
					trashButton.setVisibility(inboxList.size() > 0 ? View.VISIBLE : View.GONE);
					emptyTips.setVisibility(inboxList.size() > 0 ? View.GONE : View.VISIBLE);
					adapter.notifyDataSetChanged();
					listView.closeOpenedItems();
				}
				else {
					AppUtils.showToast(activity, TextUtils.isEmpty(result.getMessage()) ? activity.getString(R.string.fail) : result.getMessage());
				}
			}
		}.execute();
	}

	private void initViews() {
		trashButton = rootView.findViewById(R.id.btn_trash);
		trashButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteSelected();
			}
		});
		
		pushCount = (TextView)rootView.findViewById(R.id.push_count);
		emptyTips = (TextView)rootView.findViewById(R.id.no_pending_order_tips);
		
		listView = (SwipeListView) rootView.findViewById(R.id.list);
		// Screen width minus 70 dp converted to pixels; at 1080 px wide and density 3 this is 1080
		// - 210 = 870.
		listView.setLeftOffset(screenWidth - (70 * density));
		listView.setDivider(null);
		
		if (AppUtils.getSdkVersion() >= Build.VERSION_CODES.GINGERBREAD) {
			listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {		
				Logger.info("InboxListPage", "click order i : " + index);
				if (index < 1 || index > inboxList.size()) // account for the header row
					return;
				InboxInfo i = inboxList.get(index - 1);
			}
		});
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any long press flips edit mode for the whole list, not just the pressed row.
				// invalidateViews rebinds the rows so checkbox visibility follows the new mode.
				editMode = !editMode;
				listView.invalidateViews();
				return true;
			}
		});
		listView.setSwipeListViewListener(new SimpleSwipeListener() {
			@Override
			public void onOpened(int position) {
			}

			@Override
			public void onClosed(int position) {
				listView.closeOpenedItems();
			}

			@Override
			public void onDismiss(int[] reverseSortedPositions) {
				
			}
		});
		
		adapter = new InboxAdapter(this);
		listView.setAdapter(adapter);
	}
	
	private void loadInbox() {
		new BaseAsyncTask<Void, Void, List<InboxInfo>>(){
			@Override
			protected List<InboxInfo> doInBackground(Void... params) {
				// The task returns null; onPostExecute reads the reloaded list from the cache on
				// the UI thread instead.
				InboxCache.getInstance().reload();
				return null;
			}
			
			@Override
			protected void onPreExecute() {
				showProgress();
			}
			@Override
			protected void onPostExecute(List<InboxInfo> result) {
				// Swaps the list reference but does not rebuild selectedList, which is why reset
				// clears the selection before calling this.
				inboxList = InboxCache.getInstance().getInboxes();
				pushCount.setText(inboxList.size() > 0 ? ""+inboxList.size() : "");
				pushCount.setVisibility(inboxList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
				listView.setVisibility(inboxList.size() > 0 ? View.VISIBLE : View.GONE);
				trashButton.setVisibility(inboxList.size() > 0 ? View.VISIBLE : View.GONE);
				emptyTips.setVisibility(inboxList.size() > 0 ? View.GONE : View.VISIBLE);
				adapter.notifyDataSetChanged();
				dismissProgress();
			}
		}.execute();
	}
	
	/**
	 * Does nothing when nothing is checked. Sends all selected ids in one request, joined with
	 * commas, e.g. "a,b,c".
	 */
	final void deleteSelected() {
		if (selectedList.size() == 0) return;
		new BaseAsyncTask<Void, Void, CloudResultInfo>(){
			@Override
			protected CloudResultInfo doInBackground(Void... params) {
				StringBuffer sb = new StringBuffer();
				InboxInfo[] selected = selectedList.toArray(new InboxInfo[selectedList.size()]);
				for (int i = 0; i < selected.length; ++i) {
					if (i != selected.length - 1) sb.append(selected[i].getId()).append(",");
					else sb.append(selected[i].getId());
				}
				return CloudManager.removeInboxMessage(sb.toString());
			}
			@Override
			protected void onPreExecute() {
				showProgress();
			}
			@Override
			protected void onPostExecute(CloudResultInfo result) {
				dismissProgress();
				if (result.getCode() == 200) {
					// Removes each selected message from inboxList, then clears the selection so
					// no removed message stays marked.
					for (InboxInfo info : selectedList) {
						inboxList.remove(info);
					}
					selectedList.clear();

					pushCount.setText(inboxList.size() > 0 ? ""+inboxList.size() : "");
					pushCount.setVisibility(inboxList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
					listView.setVisibility(inboxList.size() > 0 ? View.VISIBLE : View.GONE);
					trashButton.setVisibility(inboxList.size() > 0 ? View.VISIBLE : View.GONE);
					emptyTips.setVisibility(inboxList.size() > 0 ? View.GONE : View.VISIBLE);
					adapter.notifyDataSetChanged();
				}
				else {
					AppUtils.showToast(activity, TextUtils.isEmpty(result.getMessage()) ? activity.getString(R.string.fail) : result.getMessage());
				}
			}
		}.execute();
	}
	
	/**
	 * Returns true only when it left edit mode, so the caller can skip its own handling; otherwise
	 * it returns false and changes nothing.
	 */
	public boolean showPrevious() {
		if (editMode) {
			editMode = false;
			listView.invalidateViews();
			return true;
		}
		else
			return false;
	}
	
	public void reset() {
		editMode = false;
		selectedList.clear();
		loadInbox();
	}
	
	/**
	 * Only hides the progress indicator; it does not reload the inbox.
	 */
	public void refresh() {
		dismissProgress();
	}
	
	/**
	 * Reads the display metrics before initViews, which needs screenWidth and density for the list
	 * offset.
	 */
	public InboxPage(Activity activity, View rootView) {
		super(activity, rootView);
		this.rootView = rootView;
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		density = dm.density;
		initViews();
	}
}
