/*
 * Shows one product passed in by intent extras (name, price, image URL and id) and lets the user
 * pick a quantity before going to the cart or the payment dialog. The quantity lives in count,
 * starts at 1 and is copied into the edit field after every change made by the add and subtract
 * buttons. The cart button calls addToCart, which reads the user id from the GeneralInfo
 * preferences, and then finishes the activity.
 */
package com.dorveno.ynybzbiz.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.data.TreeNode;
import com.dorveno.ynybzbiz.util.ImageCallback;
import com.dorveno.ynybzbiz.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DetailsActivity extends Activity implements View.OnClickListener {
	
	private Intent intent;
	private ImageLoader imageLoader ;
	/**
	 * Quantity shown in countEdit; the subtract handler never lets it fall below 1.
	 */
	private int count = 1;
	private SharedPreferences prefs;
	

	private ImageView imageView;
	private Button goCartButton;
	private Button buyNowButton;
	private Button addButton;
	private Button subtractButton;
	private EditText countEdit;
	private TextView nameText;
	private TextView priceText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_details);
		initViews();
	}

	
	public void initViews(){
		intent = getIntent();
		prefs = getSharedPreferences("GeneralInfo", Context.MODE_APPEND);
		imageLoader = new ImageLoader();
		
		imageView = (ImageView) findViewById(R.id.imageView1);
		nameText = (TextView) findViewById(R.id.pd_name);
		priceText = (TextView) findViewById(R.id.pd_price);
		countEdit = (EditText) findViewById(R.id.paynum_editview);
		
		countEdit.setText(count + "");
		goCartButton = (Button) findViewById(R.id.go_cart);
		goCartButton.setOnClickListener(this);
		buyNowButton = (Button) findViewById(R.id.buy_now);
		buyNowButton.setOnClickListener(this);
		addButton = (Button) findViewById(R.id.add_button);
		addButton.setOnClickListener(this);
		subtractButton = (Button) findViewById(R.id.subtract_button);
		subtractButton.setOnClickListener(this);

		nameText.setText(intent.getStringExtra("proName"));
		// The price extra is appended to the yuan sign as a double, so 12.5 shows as ￥12.5 and a
		// missing extra as ￥0.0.
		priceText.setText("￥" + intent.getDoubleExtra("proPrice", 0.0));
		
    	String imageUrl = intent.getStringExtra("proImage");
        Bitmap cachedImage = imageLoader.loadBitmap(imageView,imageUrl,new ImageCallback() {
			@Override
			public void onImageLoaded(ImageView imageView, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		});
        // A null result means no bitmap was ready yet, so the downloading placeholder is shown;
        // the callback above sets the image when it is called.
        if(cachedImage==null){
        	imageView.setImageResource(R.drawable.downloading);
        }else{
        	imageView.setImageBitmap(cachedImage);
        }
	}
	
	public void addToCart(){
		List<TreeNode> nodeList = new ArrayList<TreeNode>();
		int userId = prefs.getInt("userId", 0);
		int productId = intent.getIntExtra("proId", 0);
		String user = prefs.getString("userName", null);
		// Missing preferences or extras give 0 for both ids, and the node takes the current count
		// as its quantity.
		nodeList.add(new TreeNode(userId, productId, count, 0, 0));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_button:
			count++;
			countEdit.setText(count+"");
			subtractButton.setVisibility(android.view.View.VISIBLE);
			break;
			
		case R.id.subtract_button:
			// At 1 the button is hidden instead of decrementing: from 2 one tap gives 1, and the
			// next tap hides the button while count stays 1. The add case makes it visible again.
			if(count==1){
				subtractButton.setVisibility(android.view.View.GONE);
			}else
			{
				count--;
				countEdit.setText(count+"");
			}
			break;
			
		case R.id.go_cart:
			addToCart();
			finish();
			break;

		case R.id.buy_now:
			startActivity(new Intent(this, PayingDialog.class));
			break;
		}
	}
	
}
