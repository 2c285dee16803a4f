/*
 * Decodes a local image file in the background, puts it in slot 1 or 2 of an image selector and
 * sets the success subtitle. For a portrait (imageType 1) the file is decoded through a file URI
 * via the page's content resolver. Other types use the page's path decoder. A missing file, a
 * failed decode or an exception gives a null bitmap, and a null bitmap leaves the selector
 * unchanged.
 */
package com.dorveno.ynybzbiz.ui;

import android.graphics.Bitmap;
import android.net.Uri;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.Logger;
import com.dorveno.ynybzbiz.util.BaseAsyncTask;
import com.dorveno.ynybzbiz.widget.ImageSelectorView;

import java.io.File;

class LoadSelectorImageTask extends BaseAsyncTask<Void, Void, Bitmap>{
	
	private final String imagePath;
	
	private final ImageSelectorView selectorView;
	
	private final int imageIndex;
	
	final PersonalInfoPage owner;
	
	LoadSelectorImageTask(PersonalInfoPage personalInfoPage, String path, ImageSelectorView view, int index)
	{
		owner = personalInfoPage;
		imagePath = path;
		selectorView = view;
		imageIndex = index;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap result = null;
		try
		{
			boolean success = true;	
    		File f = new File(imagePath);
    		if(f.exists())
    		{
    			Uri imageUri = Uri.fromFile(f);	
    			if(imageUri != null)
    			{
    				// imageType is read from the page when the task runs, not when it was created,
    				// so a change in between switches decoders.
    				if(owner.imageType == 1)
    				{
    					result = owner.decodeUri(imageUri);
    				}
    				else
    				{
    					result=owner.loadBitmapFromPath(imagePath);
    				}
    				
    				if(result == null)
    				{
    					success = false;
    				}
    			}
    			else
    			{
    				success = false;
    			}
    			
    			if(!success)
    			{			
    				Logger.error("MyInformationPage", "loadThumbnail failed");	
    			}
    			else
    			{
    				Logger.info("MyInformationPage", "loadThumbnail success");	
    			}
    		}	
    		else
    		{
    			Logger.error("MyInformationPage", "loadThumbnail failed");	
    		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Logger.error("MyInformationPage", "loadThumbnail failed");
		} 
		return result;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
	
    	// While the activity is finishing, the bitmap is recycled instead of shown.
    	if (owner.activity.isFinishing()) {
    		if (result != null) {
    			result.recycle();
    		}
    		return ;
    	}
		
		// The subtitle below is set only when a bitmap was actually placed.
		if(result != null && selectorView != null)
		{
			if (imageIndex == 1) {
				selectorView.setSelectedImage1(result);
			} else if (imageIndex == 2) {
				selectorView.setSelectedImage2(result);
			}
			selectorView.setSubtitleText(owner.activity.getString(R.string.upload_success));
		}
	}

}
