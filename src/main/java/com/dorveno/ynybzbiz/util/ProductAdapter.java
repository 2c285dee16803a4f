/*
 * Binds a list of product maps to list rows. Each row shows the proName and price entries and an
 * image loaded through ImageLoader. A placeholder is shown until the bitmap is available.
 */
package com.dorveno.ynybzbiz.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorveno.ynybzbiz.R;

import java.util.HashMap;
import java.util.List;

public class ProductAdapter extends BaseAdapter 
{
	private Activity activity;
	private List<HashMap<String,Object>> items;
	private ImageLoader imageLoader;
	
	public ProductAdapter() 
	{
		super();
		imageLoader=new ImageLoader();
	}
	
	public ProductAdapter(Activity activity,List<HashMap<String,Object>> items) 
	{
		super();
		this.activity=activity;
		this.items=items;
		imageLoader=new ImageLoader();
	}

	public int getCount() 
	{
		return items.size();
	}

	public Object getItem(int position) 
	{
		return items.get(position);
	}

	public long getItemId(int position) 
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View view=convertView;
		HashMap<String,Object> item=items.get(position);
		
		// A recycled row is reused as it is and only a missing one is inflated, so every field
		// below must be set on each call.
		if(convertView==null)
		{
			view=activity.getLayoutInflater().inflate(R.layout.user2, null);
		}
		
		ImageView image=(ImageView)view.findViewById(R.id.prod_image);
		TextView name=(TextView)view.findViewById(R.id.prod_name);
		TextView price=(TextView)view.findViewById(R.id.prod_price);
		
		name.setText(item.get("proName").toString());
		price.setText("￥"+item.get("price"));
		
		// When the returned bitmap is not null it is shown at once; a null result shows the
		// downloading placeholder until the callback sets the image.
		Bitmap bitmap=imageLoader.loadBitmap(image, item.get("imageUrl").toString(), new ImageCallback() 
		{
			public void onImageLoaded(ImageView iv, Bitmap bitmap) 
			{
				iv.setImageBitmap(bitmap);
			}
		});
		
		if(bitmap==null)
		{
			image.setImageResource(R.drawable.downloading);
		}
		else
		{
			image.setImageBitmap(bitmap);
		}
		
		return view;
	}
}
