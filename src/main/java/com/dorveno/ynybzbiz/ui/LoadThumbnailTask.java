/*
 * Decodes a local image file in the background and shows it in an ImageView. For a portrait
 * (imageType 1) the file goes through a file URI and the content resolver. Other types use the
 * page's path decoder. Missing files, failed decodes and exceptions are logged and give null,
 * which leaves the view unchanged.
 */
package com.dorveno.ynybzbiz.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.dorveno.ynybzbiz.Logger;
import com.dorveno.ynybzbiz.util.BaseAsyncTask;

import java.io.File;

class LoadThumbnailTask extends BaseAsyncTask<Void, Void, Bitmap>{
	
	private final String imagePath;
	
	private final ImageView imageView;
	
	final PersonalInfoPage owner;
	
	LoadThumbnailTask(PersonalInfoPage personalInfoPage, String path, ImageView view)
	{
		owner = personalInfoPage;
		imagePath = path;
		imageView = view;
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
    				// The page's current imageType is read at run time, not captured when the task
    				// was built.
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
	
    	// When the activity is finishing, the bitmap is recycled at once because no view will hold
    	// it.
    	if (owner.activity.isFinishing()) {
    		if (result != null) {
    			result.recycle();
    		}
    		return ;
    	}
		
		if(result != null && imageView != null)
		{
			imageView.setImageBitmap(result);
		}
	}

}
