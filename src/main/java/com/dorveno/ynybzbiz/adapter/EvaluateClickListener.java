/*
 * Opens EvaluateActivity for the clicked product. It copies proName, price and imageUrl from the
 * adapter's item at the saved position into intent extras, and sends the item's id under the key
 * "proId".
 */
package com.dorveno.ynybzbiz.adapter;

import android.content.Intent;
import android.view.View;

import com.dorveno.ynybzbiz.activity.EvaluateActivity;

/**
 * 给评价按钮监听点击事件
 *
 */
class EvaluateClickListener implements View.OnClickListener{
	
	int position;
	
	 final EvaluateAdapter adapter;
	
	/**
	 * 构造函数，保存传递过来的数据
	 * @param adapter  所属的EvaluateAdapter
	 * @param pos 点击的position
	 */
	public EvaluateClickListener(final EvaluateAdapter adapter , int pos) {
		this.adapter = adapter;
		position = pos;
	}
	
	/**
	 * 主要工作:
	 * 	将EvaluateAdapter类中的一些数据保存起来传给EvaluateActivity类
	 * 	并打开EvaluateActivity窗口
	 */
	@Override
	public void onClick(View v) {
		
		// Reads the adapter's list when the click happens, so the position must still be valid
		// then; each of the four values must be non-null because toString is called on it.
		Intent intent = new Intent(adapter.context , EvaluateActivity.class);
		intent.putExtra("proName", adapter.items.get(position).get("proName").toString());
		intent.putExtra("price", adapter.items.get(position).get("price").toString());
		intent.putExtra("imageUrl", adapter.items.get(position).get("imageUrl").toString());
		intent.putExtra("proId", adapter.items.get(position).get("id").toString());
		adapter.context.startActivity(intent);

	}

}
