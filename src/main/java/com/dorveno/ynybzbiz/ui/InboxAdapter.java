/*
 * Binds the InboxPage's message list to list rows, each with a date, content text, a delete button
 * and a selection checkbox. It reads and writes the page's package-private fields directly.
 * inboxList supplies the rows, editMode decides checkbox visibility, and selectedList is updated
 * by one shared checkbox listener. Rows are recycled through an InboxViewHolder stored in each
 * row's tag.
 */
package com.dorveno.ynybzbiz.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.data.InboxInfo;

public class InboxAdapter extends BaseAdapter {
	final InboxPage page;

	/**
	 * One listener serves every row. It finds the message through the checkbox tag, which getView
	 * sets to that row's InboxInfo before attaching the listener.
	 */
	private CompoundButton.OnCheckedChangeListener listener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			InboxInfo info = (InboxInfo) buttonView.getTag();
			if (isChecked)
				page.selectedList.add(info);
			else 
				page.selectedList.remove(info);
		}
	};
	
    /**
     * Detaches the listener while setting the state, so rebinding a recycled row does not add its
     * message to selectedList or remove it.
     */
    private void setCheckedSilently(CheckBox checkBox, boolean checked) {
    	checkBox.setOnCheckedChangeListener(null);
    	checkBox.setChecked(checked);   
    	checkBox.setOnCheckedChangeListener(listener);
    }

	
	@Override  
	public int getCount() {  
		return page.inboxList.size();  
	}  
	
	@Override  
	public Object getItem(int position) {  
		return (position > page.inboxList.size()) ? null :  page.inboxList.get(position); 
	}  
	
	@Override  
	public long getItemId(int position) {
		return position;  
	}  
	
	@Override  
	public View getView(int position, View convertView, ViewGroup parent) {  
		InboxInfo data = (InboxInfo) getItem(position);
		// A missing item gives a null row view instead of a bound row.
		if (data == null) {
			return null;
		}
		InboxViewHolder holder = null;  
		if (convertView == null) {  
			holder = new InboxViewHolder(this);
			convertView = LayoutInflater.from(page.activity).inflate(R.layout.inbox_item1, null);  	
			holder.timeView = (TextView) convertView.findViewById(R.id.inbox_time);
			holder.contentView = (TextView) convertView.findViewById(R.id.inbox_content);
			holder.deleteButton = (Button) convertView.findViewById(R.id.inbox_del);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.inbox_checkbox);
			convertView.setTag(holder); 
		} else {  
			holder = (InboxViewHolder) convertView.getTag();
		}
		
		holder.timeView.setText(data.getDate());
		holder.contentView.setText(data.getContent());
		holder.deleteButton.setTag(data);
		// The handler reads the message from the button tag rather than a captured variable, so it
		// stays correct after the row is reused for another message.
		holder.deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				page.deleteInbox((InboxInfo) v.getTag());
			}
		});
		holder.checkBox.setVisibility(page.editMode ? View.VISIBLE : View.GONE);
		holder.checkBox.setTag(data);
		// Restores the check state from the page's selection on every bind, because a recycled
		// checkbox may still hold another row's state.
		setCheckedSilently(holder.checkBox, page.isSelected(page.inboxList.get(position)));
			
		return convertView;  
	}  
	
	public InboxAdapter(InboxPage page) {
		this.page = page;
	}
}
