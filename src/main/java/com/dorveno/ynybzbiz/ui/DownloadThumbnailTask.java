/*
 * Fetches a remote image in the background and shows it in a plain ImageView. A cache record keyed
 * by the URL is tried first: if its saved file still exists, that file is decoded. Otherwise the
 * image is downloaded to a local path taken from preferences, chosen by imageType, and a new cache
 * record is inserted. The owning page's activity provides the content resolver and is checked
 * before display.
 */
package com.dorveno.ynybzbiz.ui;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dorveno.ynybzbiz.AppPrefs;
import com.dorveno.ynybzbiz.Logger;
import com.dorveno.ynybzbiz.data.CacheRecord;
import com.dorveno.ynybzbiz.database.CacheRepository;
import com.dorveno.ynybzbiz.util.BaseAsyncTask;
import com.dorveno.ynybzbiz.util.BitmapUtils;
import com.dorveno.ynybzbiz.util.FileDownloader;

import java.io.File;

class DownloadThumbnailTask extends BaseAsyncTask<Void, Void, Bitmap>{
	
	private final String imageUrl;
	
	private final int imageType;

	private final ImageView imageView;
	
	final PersonalInfoPage owner;
	
	DownloadThumbnailTask(PersonalInfoPage personalInfoPage, int type, String url, ImageView view)
	{
		owner = personalInfoPage;
		imageType = type;
		imageUrl = url;
		imageView = view;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap result = null;
		
		// This default is kept only when imageType is neither 1 nor 2.
		String filepath = Environment.getExternalStorageDirectory().toString() + "/image/userPhoto.png";
		if(imageType == 1)
		{
			// For a portrait (1) the saved path is reused, or a new avatar path is made when it is
			// empty. A credential (2) uses certificate paths the same way.
			filepath = AppPrefs.getUserPortrait();			
			if (TextUtils.isEmpty(filepath)) {
				filepath = AppPrefs.newAvatarImagePath();
			}
		}
		else if(imageType == 2)
		{
			filepath = AppPrefs.getUserCertificates();
			if (TextUtils.isEmpty(filepath)) {
				filepath = AppPrefs.newCertificateImagePath();
			}
		}
		
		try
		{						
			/* check if file cache exists already. */
    		CacheRecord record = CacheRepository.findByPath(owner.activity.getContentResolver(), imageUrl);
    		
    		// A record whose file no longer exists triggers a fresh download.
    		if (record != null 
    				&& new File(record.getSavePath()).exists()) {
    			filepath = record.getSavePath();
    		} else if (!TextUtils.isEmpty(filepath)) {
    			/* download file from network. */    			
    	    	long start = 0;
    	    	
    	    	// Starts at offset 0, so any existing file at filepath is overwritten.
    	    	FileDownloader downloadManager = new FileDownloader(imageUrl, 
    	    					start,
    							new File(filepath),
    							null, null);	    			    	    	
    			 
    			Logger.info("MyInformationPage", "DownloadThumbnailTask downloadurl: " + imageUrl);
    			boolean success = downloadManager.download();
      		    				
    			if (success) {
    				/* increase file cache. */
    				record = new CacheRecord();
    				record.setPath(imageUrl);
    				record.setSavePath(filepath);
    				// The cache entry records the byte count the downloader reports.
    				record.setSaveSize(downloadManager.getDownloadedBytes());
    				CacheRepository.insertRecord(owner.activity.getContentResolver(), record);
    			} else {
    				/* download failed. */
    				File downloadFile = new File(filepath);
    				// Removing the file after a failure keeps an older image at that path from
    				// being decoded below.
    				downloadFile.delete();
    			}
    		} 

    		// Runs whether the file came from the cache or from a download. Exceptions leave the
    		// result null.
    		result = BitmapUtils.decodeSampled(filepath, 1);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		} 
		finally
		{
			Logger.error("MyInformationPage", "downloadThumbnail failed");
		}
		return result;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
	
    	// A finishing activity gets no image, and the bitmap is recycled to free its memory right
    	// away.
    	if (owner.activity.isFinishing()) {
    		if (result != null) {
    			result.recycle();
    		}
    		return ;
    	}
		
		if(result != null)
		{
			imageView.setImageBitmap(result);
		}
	}

}
