/*
 * Fetches a remote image in the background, decodes it and shows it in slot 1 or 2 of an image
 * selector. It first looks up a cache record keyed by the URL, and if that record's saved file
 * still exists, it decodes that file. Otherwise it downloads the image to a local path taken from
 * preferences and stores a new cache record. The page's activity supplies the content resolver and
 * is checked before the bitmap is shown.
 */
package com.dorveno.ynybzbiz.ui;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.dorveno.ynybzbiz.AppPrefs;
import com.dorveno.ynybzbiz.Logger;
import com.dorveno.ynybzbiz.data.CacheRecord;
import com.dorveno.ynybzbiz.database.CacheRepository;
import com.dorveno.ynybzbiz.util.BaseAsyncTask;
import com.dorveno.ynybzbiz.util.BitmapUtils;
import com.dorveno.ynybzbiz.util.FileDownloader;
import com.dorveno.ynybzbiz.widget.ImageSelectorView;

import java.io.File;

class DownloadSelectorThumbnailTask extends BaseAsyncTask<Void, Void, Bitmap>{
	
	private final String imageUrl;
	
	private final int imageType;

	private final ImageSelectorView selectorView;
	
	private final int targetIndex;
	
	final PersonalInfoPage owner;
	
	DownloadSelectorThumbnailTask(PersonalInfoPage personalInfoPage, int type, String url, int index, ImageSelectorView view)
	{
		owner = personalInfoPage;
		imageType = type;
		imageUrl = url;
		targetIndex = index;
		selectorView = view;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap result = null;
		
		// This default target is kept only when imageType is neither 1 nor 2.
		String filepath = Environment.getExternalStorageDirectory().toString() + "/image/userPhoto.png";
		if(imageType == 1)
		{
			// For a portrait (1) the stored path is reused, or a fresh avatar path is made when
			// none is stored. A credential (2) does the same with certificate paths.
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
    		
    		// When a record exists but its file has been deleted, the code falls through to a new
    		// download.
    		if (record != null 
    				&& new File(record.getSavePath()).exists()) {
    			filepath = record.getSavePath();
    		} else if (!TextUtils.isEmpty(filepath)) {
    			/* download file from network. */    			
    	    	long start = 0;
    	    	
    	    	// Downloads from offset 0 straight into filepath, replacing whatever is there.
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
    				// The cache entry stores the byte count reported by the downloader.
    				record.setSaveSize(downloadManager.getDownloadedBytes());
    				CacheRepository.insertRecord(owner.activity.getContentResolver(), record);
    			} else {
    				/* download failed. */
    				File downloadFile = new File(filepath);
    				// Deleting the file on failure means that no older copy at filepath gets
    				// decoded below.
    				downloadFile.delete();
    			}
    		} 

    		// Decoding runs on every path, including after a failed download. Any exception leaves
    		// the result null.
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
	
    	// When the activity is finishing, no view will take the bitmap, so its memory is freed at
    	// once.
    	if (owner.activity.isFinishing()) {
    		if (result != null) {
    			result.recycle();
    		}
    		return ;
    	}
		
		if(result != null)
		{
			// An index other than 1 or 2 shows nothing.
			if (targetIndex == 1) {
				selectorView.setSelectedImage1(result);
			} else if (targetIndex == 2) {
				selectorView.setSelectedImage2(result);
			}
		}
	}

}
