/*
 * Shows a payment-in-progress screen with an animated image and, after ten seconds, runs a
 * PayTextInitTask built with this activity. When payHandler receives what 291 it shows the success
 * text in red, sends 564 to MessageHub.handler and closes; onDestroy clears anything still
 * pending.
 */
package com.dorveno.ynybzbiz.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.order.MessageHub;

public class PayingDialog extends Activity {
	
    TextView statusText;

    Handler payHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			// Messages with other codes are ignored.
			if(msg.what == 291){
				statusText.setText("付款成功！");
				statusText.setTextColor(Color.RED);
				// The shared hub is notified before finish() closes this screen.
				MessageHub.handler.sendEmptyMessage(564);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paying);
		
		ImageView imageView = (ImageView) findViewById(R.id.pay_imageView);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate);
		// setFillAfter keeps the image at the animation's final position.
		animation.setFillAfter(true);
		imageView.setAnimation(animation);
		
		//10秒后执行PayTextInitTask
		Runnable r = new Thread(new PayTextInitTask(PayingDialog.this));
		payHandler.postDelayed(r, 10000);
	}

	@Override
	protected void onDestroy() {
		// Leaving before the ten seconds are up drops the pending success, so it is not reported.
		payHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
}
