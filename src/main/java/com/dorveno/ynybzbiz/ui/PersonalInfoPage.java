/*
 * Drives the personal-information screen: it binds the fields, opens editors and pickers on click,
 * and sends changes to the server through background tasks. An image change follows a fixed order.
 * A click sets imageType and shows the source dialog. handleActivityResult then crops or copies
 * the image to a path saved in AppPrefs and posts message 100. MessageHandler calls
 * onImageUpdated, UploadTask fetches a token, uploadImage uploads the saved path, and
 * ImageUploadCallback stores the resulting URL. selectedImageUri, imageType, birthTime and
 * userInfo are shared with those helper classes.
 */
package com.dorveno.ynybzbiz.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorveno.ynybzbiz.AppPrefs;
import com.dorveno.ynybzbiz.Logger;
import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.activity.AddressSearchingActivity;
import com.dorveno.ynybzbiz.activity.EditActivity;
import com.dorveno.ynybzbiz.activity.FormField;
import com.dorveno.ynybzbiz.activity.ServiceRatingActivity;
import com.dorveno.ynybzbiz.data.UserInfo;
import com.dorveno.ynybzbiz.upload.QiniuManager;
import com.dorveno.ynybzbiz.util.AppUtils;
import com.dorveno.ynybzbiz.util.BitmapUtils;
import com.dorveno.ynybzbiz.util.ImagePicker;
import com.dorveno.ynybzbiz.widget.DatePickerWrapper;
import com.dorveno.ynybzbiz.widget.ImageSelectorView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class PersonalInfoPage extends BasePage implements View.OnClickListener{
	/**
	 * Album URI from the last pick. Every pick resets it to null first, so the result's own data
	 * gets used.
	 */
	Uri selectedImageUri;
	// 1 = portrait, 2 = credential
	int imageType = -1;
    /**
     * Where a portrait is to be saved before cropping. The crop result (1003) writes to or saves
     * this same path, so it must be set before the crop screen returns.
     */
    private String tempImagePath;
	private ImageView portraitView;
	private TextView nameView;
	TextView birthView;
	private TextView phoneView;
	private TextView bankCardView;
	private TextView bankNameView;
	TextView cityAreaView;
	private TextView detailAddressView;
	private TextView serviceRatingView;
	private TextView serviceRangeView;
	private ImageSelectorView credentialSelector;
	private ServiceAreaPicker cityPicker;
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	/**
	 * Backs the birth picker and is shared with BirthDateSetListener. Its months are zero-based.
	 */
	Time birthTime;
	/**
	 * Stays null until LoadUserInfoTask succeeds. Until then the edit screens receive a null
	 * extra.
	 */
	UserInfo userInfo;
	private final Handler handler = new MessageHandler(this);
	private View rootView;

	public PersonalInfoPage(Activity activity, View view) {
		super(activity, view);
		// Must be assigned before initViews, which finds every view through it.
		rootView  = view;
		birthTime = new Time();
		// Default date of 9 December 1992 (month 11 is zero-based). It seeds the picker and the
		// first birth text.
		birthTime.set(9 /* dayOfMonth */, 11 /* month */, 1992);
		// normalize recomputes derived fields such as weekday and year day from the values just
		// set.
		birthTime.normalize(true /* ignore isDst */);
		cityPicker = new ServiceAreaPicker(activity);
		initViews();
	}
	
	/**
	 * Decodes the full image behind a content or file URI without downsampling. When the stream
	 * cannot be opened it returns null, and an undecodable image also gives null.
	 */
	Bitmap decodeUri(Uri imageUri) 
	{
		Bitmap bitmap = null;
		try
        {		
			InputStream in = activity.getContentResolver().openInputStream(imageUri);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        }
		return bitmap;

	}
	
	/**
	 * Shows an already decoded bitmap in the target chosen by imageType. Any value other than 1 or
	 * 2 does nothing.
	 */
	private void showBitmap(Bitmap bitmap)
	{
		switch (imageType) {
		case 1:
			portraitView.setImageBitmap(bitmap);
			break;
		case 2:
			credentialSelector.setSelectedImage1(bitmap);
			credentialSelector.setCloseEnable(true);
			credentialSelector.setSubtitleText(activity.getString(R.string.upload_success));
    		break;
		default:
			break;
		}
	}
	
	/**
	 * An empty or null path starts no task.
	 */
	private void loadThumbnail(ImageView imageView, String path) {
		if (!TextUtils.isEmpty(path)) {
			new LoadThumbnailTask(this, path, imageView).execute();
		}
	}
	
	/**
	 * Here path is a remote URL, and type selects the local file the download is cached in.
	 */
	private void loadThumbnailByType(ImageView imageView, String path, int type) {
		if (!TextUtils.isEmpty(path)) {
			new DownloadThumbnailTask(this, type, path, imageView).execute();
		}
	}
	
	/**
	 * Fills the text fields from server data, then shows the credential and portrait images from
	 * locally saved paths when those paths are set.
	 */
	void showUserInfo(UserInfo userInfo)
	{
		nameView.setText(userInfo.getUserName());
		birthView.setText(userInfo.getBirthDate());
		cityAreaView.setText(userInfo.getCityArea());
		detailAddressView.setText(userInfo.getDetailAddress());
		bankCardView.setText(userInfo.getBankCardNumber());
		bankNameView.setText(userInfo.getDepositBank());
		// Concatenating with an empty string turns the rating into text for the view.
		serviceRatingView.setText(""+userInfo.getOverallRating());
		serviceRangeView.setText(userInfo.getServiceArea());	
		loadSelectorImage(credentialSelector, AppPrefs.getUserCertificates(), 1);
		loadThumbnail(portraitView, AppPrefs.getUserPortrait());
	}
	
	private void loadSelectorImage(final ImageSelectorView imageSelectorView, String path, int index) {
		if (!TextUtils.isEmpty(path)) {
			new LoadSelectorImageTask(this, path, imageSelectorView, index).execute();
		}
	}
	
	private void loadSelectorImageWithSize(final ImageSelectorView imageSelectorView, String imageURL, int type, int index) {
		if (!TextUtils.isEmpty(imageURL)) {
			new DownloadSelectorThumbnailTask(this, type, imageURL, index, imageSelectorView).execute();
		}
	}
	
	/**
	 * Path-based counterpart of showBitmap: it loads the file in the background into the target
	 * chosen by imageType.
	 */
	private void showImagePath(String path) {
		switch (imageType) {
		case 1:
			loadThumbnail(portraitView, path);
			break;
		case 2:
			loadSelectorImage(credentialSelector, path, 1);
			credentialSelector.setCloseEnable(true);
			credentialSelector.setSubtitleText(activity.getString(R.string.upload_success));
    		break;
		default:
			break;
		}
	}
	
	/**
	 * Copies byte by byte in 1 KB chunks, overwriting dstDir as a file path. Errors are only
	 * logged and give false, so the caller keeps the old path.
	 */
	private boolean copyFile(String sourcePath, String dstDir){
		try {
        	File sourceFile = new File(sourcePath);
        	if(sourceFile.exists()) {   
        		File dstFile = new File(dstDir);
	        	InputStream in = new FileInputStream(sourceFile);
        		OutputStream out = new FileOutputStream(dstFile);
        		byte[] buffer = new byte[1024];
        		int len;
        		try {
        			while ((len = in.read(buffer)) > 0) {
        				out.write(buffer, 0, len);
        			}
        		} finally {
        			in.close();
        			out.close();
        		}
        		Logger.info("MyInformationPage", String.format("Copy file: copy %s success!", sourcePath));
        		return true;
        	} else {
        		Logger.error("MyInformationPage", String.format("Copy file: %s does not exist!", sourcePath));
        	}
		} catch (Exception e) {
			Logger.error("MyInformationPage", "Copy file: unknown error: " + e.getMessage());
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Any exception thrown by the decoder is swallowed and gives null.
	 */
	Bitmap loadBitmapFromPath(String path) {
		Bitmap downloadBitmap = null;
		try {
			downloadBitmap = BitmapUtils.decodeFile(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return downloadBitmap;
	}
	
	/**
	 * isPublic is passed on to UploadTask, so UploadTask decides both the token kind and the
	 * upload mode from it.
	 */
	private void uploadCredentials(boolean isPublic) {
		new UploadTask(this, isPublic).execute();
	}
	
	/**
	 * Uploads the file whose path AppPrefs holds for the current imageType. For any other type the
	 * path stays empty. It must run after UploadTask has set the token, and progress stays up
	 * until ImageUploadCallback dismisses it.
	 */
	final void uploadImage(boolean isPublic)
	{
		String uploadPath = "";
		switch (imageType) {
		case 1:
			uploadPath = AppPrefs.getUserPortrait();
			break;
		case 2:
			uploadPath = AppPrefs.getUserCertificates();
			break;
		default:
			break;
		}
		showProgress();
		ImageUploadCallback callback = new ImageUploadCallback(this);		
		QiniuManager.getInstance().upload(uploadPath, isPublic, callback);
	}
	
	private void loadUserInfo(boolean isRefresh) {
		new LoadUserInfoTask(this, isRefresh).execute();
	}
	
	/**
	 * Any real image type asks for a public upload, so a stray message with imageType -1 sends
	 * false.
	 */
	final void onImageUpdated()
	{
		 boolean isPublic = false;
		 if(imageType == 1 ||
				 imageType == 2)
		 {
			 isPublic = true;
		 }
		 uploadCredentials(isPublic);
	}

	final void logout() {
		new LogoutTask(this).execute();
	}
	
	final void saveCityArea() {
		new SaveCityAreaTask(this).execute();
	}
	
	/**
	 * Downloads both remote images from the URLs in userInfo and does nothing before user info has
	 * loaded. The credential goes into the selector's first slot, which is type 2, index 1.
	 */
	final void loadThumbnails() {
		if (userInfo != null) {
			String portrait_path = userInfo.getAvatarUrl();
			loadThumbnailByType(portraitView, portrait_path, 1);

			String credentialsPath = userInfo.getCredentials();
			loadSelectorImageWithSize(credentialSelector, credentialsPath, 2, 1);
		}
	}

	/**
	 * The item order matters because ImageSourceDialogListener treats index 0 as take photo and
	 * index 1 as album.
	 */
	final void showImageSourceDialog()
	{
	    AlertDialog.Builder builder;
	    // The builder constructor that takes a theme exists only from Honeycomb onward.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
	         builder = new AlertDialog.Builder(activity);
	    } else {
	         builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
	    }
	    builder.setItems(new String[] {activity.getString(R.string.face_registration_take_photo), 
	    		activity.getString(R.string.face_registration_select_album)}, new ImageSourceDialogListener(this));
	    AlertDialog dialog = builder.create();
	    dialog.setCancelable(true);
	    dialog.setCanceledOnTouchOutside(true);
	    dialog.show();
	}
	
	/**
	 * Opens on birthTime's current date. BirthDateSetListener applies a pick, and
	 * DatePickerCancelListener handles the cancel button.
	 */
	private void showBirthPicker() {	
		DatePickerWrapper datePicker = new DatePickerWrapper(activity, AlertDialog.THEME_HOLO_LIGHT, 
				new BirthDateSetListener(this), birthTime.year, birthTime.month, birthTime.monthDay);
		datePicker.setButton2(activity.getResources().getString(R.string.cancel), new DatePickerCancelListener(this, datePicker));
		datePicker.show();
	}
	
	/**
	 * Dispatches on the request code and ignores any result that is not RESULT_OK. A portrait goes
	 * through cropping (1004 or 1002, then crop, then 1003). A credential is copied directly. Each
	 * branch that saves a new image posts message 100 to start the upload.
	 */
	public void handleActivityResult(int requestCode, int resultCode,
			Intent returnIntent) {
		String path = null;
    	if (resultCode == Activity.RESULT_OK)
        {
            // photo taken with TakePhotoActivity
            if (requestCode == 1004)
            {
            	String imagePath = returnIntent.getStringExtra("imagepath");
            	if(!TextUtils.isEmpty(imagePath))
            	{
            		// Any imageType other than 1 is handled as a credential here.
            		if(imageType == 1)            		            		
            		{
            			// A fresh avatar path is kept in tempImagePath so the crop result (1003)
            			// knows where the image went.
            			tempImagePath = AppPrefs.newAvatarImagePath();
            			ImagePicker.cropImage(activity, imagePath, tempImagePath);
            		} else {
            			String certificatePath = AppPrefs.newCertificateImagePath();
            			// If the copy fails, the method returns before saving the path or posting
            			// 100, so the previous credential stays.
            			if (!copyFile(imagePath, certificatePath))
            				return;
            			AppPrefs.setUserCertificates(certificatePath);            			
            			// Displays the source file, which holds the same bytes as the copy.
            			showImagePath(imagePath);
        				Message msg = new Message();
    					msg.what = 100;
    					// Message 100 makes MessageHandler call onImageUpdated, which begins the
    					// token-then-upload chain.
    					handler.sendMessage(msg);
            		}
            	}
            }
            // cropped portrait
            else if(requestCode == 1003)
            {            	
            	// Some croppers return a content URI, whose image is written to tempImagePath; others
            	// return nothing and write straight to tempImagePath. Either way that path is saved.
            	Uri imageUri = returnIntent.getData();            	
            	Bitmap cropBitmap = null;
            	if(imageUri != null)
            	{
            		cropBitmap = decodeUri(imageUri);
    				if(cropBitmap != null)
    				{
    					showBitmap(cropBitmap);
    					// The upload reads the saved path, so the cropped image is written there.
    					try {
    						OutputStream out = new FileOutputStream(tempImagePath);
    						cropBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    						out.close();
    						AppPrefs.setUserPortrait(tempImagePath);
    					} catch (IOException e) {
    						e.printStackTrace();
    					}
            		}
            	}
            	else
            	{
            		 AppPrefs.setUserPortrait(tempImagePath);
            		 showImagePath(tempImagePath);
            	}
            	// Posted in both branches, including when the returned URI could not be decoded.
            	Message msg = new Message();
            	msg.what = 100;
            	handler.sendMessage(msg);
            	
            }
            // image picked from the album
            else if(requestCode == 1002)
            {
            	// A URI already set takes precedence over the intent's data. Both pickers reset it
            	// to null first.
            	if(selectedImageUri == null)
				{
	            	selectedImageUri = returnIntent.getData();	        
				}
				if (selectedImageUri != null) 
				{	                
					// The DATA column gives a file path for the picked URI. The path stays null
					// when the query returns no cursor.
					String[] projection = { MediaStore.Images.Media.DATA };
					Cursor cursor = activity.getContentResolver().query(selectedImageUri, projection, null, null, null);                 	
					
					if(cursor != null)
					{
						int column_index = cursor .getColumnIndexOrThrow(projection[0]);
						cursor.moveToFirst();
						path = cursor.getString(column_index);
						cursor.close();
					}
					if(!TextUtils.isEmpty(path))
					{
						if(imageType == 1)
						{
							tempImagePath = AppPrefs.newAvatarImagePath();
							ImagePicker.cropImage(activity, path, tempImagePath);
						} else {
							String certificatePath = AppPrefs.newCertificateImagePath();
							// If the copy fails, nothing is saved and no upload starts.
							if (!copyFile(path, certificatePath))
								return;
							AppPrefs.setUserCertificates(certificatePath);            			
							showImagePath(path);
	        				Message msg = new Message();
	    					msg.what = 100;
	    					handler.sendMessage(msg);
						}
					}
				}	                 
            	
            }
            else if(requestCode == 0)
            {
            	// A result from EditActivity (request 0) names the edited field by its FormField
            	// ordinal. A missing extra gives -1, which matches no field.
            	String action = returnIntent.getAction();
            	if(action.equalsIgnoreCase("com.dorveno.ynybzbiz.editok"))
            	{
            		int type = returnIntent.getIntExtra("com.dorveno.ynybzbiz.edittype", -1);
            		String content = returnIntent.getStringExtra("com.dorveno.ynybzbiz.editcontent");
            		if(type == FormField.BankCard.ordinal())
            		{
            			bankCardView.setText(content);
            		}
            		else if(type == FormField.BankName.ordinal())
            		{
            			bankNameView.setText(content);
            		}
            		else if(type == FormField.DetailAddress.ordinal())
            		{
            			detailAddressView.setText(content);
            		}
            	}
            }
            else if(requestCode == 1)
            {
            	// Request 1 comes from AddressSearchingActivity and only updates the detail
            	// address.
            	String action = returnIntent.getAction();
            	if(action.equalsIgnoreCase("com.dorveno.ynybzbiz.editok"))
            	{
            		String content = returnIntent.getStringExtra("com.dorveno.ynybzbiz.editcontent");
            		detailAddressView.setText(content);
            	}
            }
        }
	}
	
	public void refreshUserInfo(boolean isRefresh) {
		loadUserInfo(isRefresh);
	}

	public void initViews() {
		SharedPreferences prefs = activity.getSharedPreferences("GeneralInfo", Context.MODE_APPEND);		
		// The stored username is shown as the phone number, and it is empty when none was saved.
		String username = prefs.getString("com.dorveno.ynybzbiz.username", "");
		
		portraitView = (ImageView) rootView.findViewById(R.id.portrait_roundimage);
		portraitView.setEnabled(false);
		portraitView.setOnClickListener(this);
		
		nameView = (TextView) rootView.findViewById(R.id.et_name);
		
		birthView = (TextView) rootView.findViewById(R.id.et_birth);
		// Shows the default birthTime with month + 1, for example 1992, 12, 9.
		birthView.setText(String.format(activity.getString(R.string.birth_date_format), birthTime.year, birthTime.month + 1, birthTime.monthDay));
		birthView.setOnClickListener(this);
		
		
		phoneView = (TextView) rootView.findViewById(R.id.et_phone_number);
		phoneView.setText(username);
		
		bankCardView = (TextView) rootView.findViewById(R.id.et_bank_card_number);
		bankCardView.setOnClickListener(this);
		
		bankNameView = (TextView) rootView.findViewById(R.id.et_deposit_bank);
		bankNameView.setOnClickListener(this);
		
		cityAreaView = (TextView) rootView.findViewById(R.id.et_city_area);
		cityAreaView.setOnClickListener(this);
		
		detailAddressView = (TextView) rootView.findViewById(R.id.tv_detail_address);
		detailAddressView.setOnClickListener(this);

		serviceRatingView = (TextView) rootView.findViewById(R.id.et_service_rating);
		serviceRatingView.setOnClickListener(this);
		
		serviceRangeView = (TextView) rootView.findViewById(R.id.et_service_range);
		
		credentialSelector = (ImageSelectorView) rootView.findViewById(R.id.iv_credential);
		credentialSelector.setSubtitleText(activity.getString(R.string.upload_success));
		credentialSelector.setCloseEnable(true);
		credentialSelector.setEnabled(false);
		// A click on image 1 of the credential selector starts a new credential pick.
		credentialSelector.setOnImage1ClickListener(new CredentialClickListener(this));
		
		View logoutBtn = rootView.findViewById(R.id.btn_do_logout);
		logoutBtn.setOnClickListener(new LogoutClickListener(this));
		
	}

	/**
	 * Dismisses the city picker and drops it. After that, taps on the city field do nothing
	 * because onClick checks for null.
	 */
	public void release() {
		if(cityPicker != null)
		{
			cityPicker.dismissPicker();
			cityPicker = null;
		}
	}

	/**
	 * One handler serves every tappable field. Request code 0 opens EditActivity and code 1 opens
	 * AddressSearchingActivity, matching handleActivityResult.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId())
		{
		case R.id.et_birth:
			showBirthPicker();
			break;
		case R.id.et_bank_card_number:
			intent.setClass(activity, EditActivity.class);
			intent.putExtra("com.dorveno.ynybzbiz.edittype", FormField.BankCard.ordinal());
			intent.putExtra("com.dorveno.ynybzbiz.edituserinfo", userInfo);
			activity.startActivityForResult(intent, 0);
			break;
		case R.id.et_deposit_bank:
			intent.setClass(activity, EditActivity.class);
			intent.putExtra("com.dorveno.ynybzbiz.edittype", FormField.BankName.ordinal());
			intent.putExtra("com.dorveno.ynybzbiz.edituserinfo", userInfo);
			activity.startActivityForResult(intent, 0);
			break;
		case R.id.et_city_area:
			if(cityPicker != null)
			{
				cityPicker.showPicker(new CityPickListener(this));
			}
			break;
		case R.id.portrait_roundimage:
			// Same preparation as CredentialClickListener, but with type 1 for the portrait.
			selectedImageUri = null;
			imageType = 1;
			showImageSourceDialog();
			break;
		case R.id.et_service_rating:
			intent.setClass(activity, ServiceRatingActivity.class);
			intent.putExtra("com.dorveno.ynybzbiz.account_bean", userInfo);
			activity.startActivity(intent);
			break;
		case R.id.tv_detail_address:
			String cityArea = cityAreaView.getText().toString();
			// A detail address needs a city first, so an empty city text shows a toast instead of
			// the search screen.
			if(TextUtils.isEmpty(cityArea))
			{
				AppUtils.showToast(activity, R.string.not_selected_city);
			}
			else
			{
				intent.setClass(activity, AddressSearchingActivity.class);
				intent.putExtra("com.dorveno.ynybzbiz.edittype", FormField.DetailAddress.ordinal());
				intent.putExtra("com.dorveno.ynybzbiz.edituserinfo", userInfo);
				activity.startActivityForResult(intent, 1);
			}
			break;
		default:
			break;
		}
	}
}
