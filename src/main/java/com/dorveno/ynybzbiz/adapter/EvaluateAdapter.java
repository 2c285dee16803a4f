/*
 * Fills a product list from maps with proName, price, imageUrl and id keys. Each row is an
 * inflated evaluate_item layout, and its button gets an EvaluateClickListener that opens
 * EvaluateActivity for that row. Images go through one static ImageLoader. When loadBitmap returns
 * null, a downloading placeholder is shown, and the callback sets the bitmap on the view once the
 * loader delivers it.
 */
package com.dorveno.ynybzbiz.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.util.ImageCallback;
import com.dorveno.ynybzbiz.util.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvaluateAdapter extends BaseAdapter {
	/**
	 * Static, so every constructor call replaces the loader that all instances and loadImage
	 * share.
	 */
	private static ImageLoader imageLoader ;
	Activity context;
	List<HashMap<String, Object>> items;
	private Button evaluateButton;
	private Map<String, Object> currentItem;
	/**
	 * Leaves context and items null, so getCount and getView only work with the other constructor.
	 */
	public EvaluateAdapter() {
		imageLoader = new ImageLoader() ;
	}

	public EvaluateAdapter(Activity context, List<HashMap<String, Object>> items) {

		this.context = context;
		this.items = items;
		imageLoader = new ImageLoader() ;
	}
	
	public static void loadImage(ImageView image, final String imageURL) {
		Bitmap bitmap = imageLoader.loadBitmap(image , imageURL, new ImageCallback(){

			@Override
			public void onImageLoaded(ImageView imageView,Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		}) ;
		
		if(bitmap == null) {
			image.setImageResource(R.drawable.downloading);
		} else {
			image.setImageBitmap(bitmap) ;
		}
	}
	

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// currentItem and evaluateButton are fields overwritten on every getView call and hold the
		// values of the latest row only.
		currentItem = items.get(position);
		
		
		// Recycled rows are reused as they are; their child views are still looked up on every
		// call.
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(
					R.layout.evaluate_item, null);

		}
		ImageView prodImage = (ImageView) convertView
				.findViewById(R.id.prod_image);
		TextView prodName = (TextView) convertView
				.findViewById(R.id.prod_name);
		TextView prodPrice = (TextView) convertView
				.findViewById(R.id.prod_price);
		
		evaluateButton = (Button) convertView.findViewById(R.id.evaluate_button);
		// A new listener is attached on each call, so a recycled row always opens the product at
		// its current position.
		EvaluateClickListener ecl = new EvaluateClickListener(this, position);
		

		// proName and imageUrl must be non-null in every item because toString is called on them.
		prodName.setText(currentItem.get("proName").toString());
		
		// Prefixes the fullwidth currency sign "￥" to the price; a missing price shows as "￥null".
		prodPrice.setText("\uffe5"+currentItem.get("price"));
		
		evaluateButton.setOnClickListener(ecl);
		
		
		loadImage(prodImage, currentItem.get("imageUrl").toString());

		return convertView;
	}

	

}
