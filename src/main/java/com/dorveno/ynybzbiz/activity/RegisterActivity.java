/*
 * Drives the registration form, collecting personal, banking, area and certificate fields. For
 * four image slots (portrait, credential, ID card front and back) it runs a pick, load, show and
 * upload chain. curRequest names the active slot, 1 to 4, and every step reads it. A click sets
 * it, and onActivityResult copies or crops the chosen file. A load task shows the image and posts
 * message 100, the handler calls onImageLoaded, and UploadTokenTask fetches a token. startUpload
 * then sends the file recorded in AppPrefs, and PhotoUploadCallback stores the resulting URL.
 * Submitting copies the text fields into userInfo, checks completeness and runs RegisterTask.
 */
package com.dorveno.ynybzbiz.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorveno.ynybzbiz.AppPrefs;
import com.dorveno.ynybzbiz.Logger;
import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.data.UserInfo;
import com.dorveno.ynybzbiz.upload.QiniuManager;
import com.dorveno.ynybzbiz.ui.CityPickerDialog;
import com.dorveno.ynybzbiz.ui.NumberPickerDialog;
import com.dorveno.ynybzbiz.ui.RegionLevel;
import com.dorveno.ynybzbiz.ui.ServiceAreaPicker;
import com.dorveno.ynybzbiz.ui.TitleBar;
import com.dorveno.ynybzbiz.util.BitmapUtils;
import com.dorveno.ynybzbiz.util.DialogCompat;
import com.dorveno.ynybzbiz.util.FileCopier;
import com.dorveno.ynybzbiz.util.ImagePicker;
import com.dorveno.ynybzbiz.widget.ImageSelectorView;
import com.dorveno.ynybzbiz.widget.DatePickerWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class RegisterActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView userPic;
	private TitleBar topBar;
	private EditText nameInput;
	private EditText phoneInput;
	private EditText bankCardInput;
	private EditText depositBankInput;
	EditText detailAddressInput;
	private EditText certificateInput;
	private ImageSelectorView credentialView;
	private ImageSelectorView idCardView;
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	TextView genderText;
	TextView birthText;
	TextView serviceAreaText;
	TextView cityAreaText;
	TextView nativePlaceText;
	TextView workingLifeText;
	private ServiceAreaPicker serviceAreaPicker;
	private CityPickerDialog provincePicker;
	private NumberPickerDialog workingLifePicker;
	UserInfo userInfo;
	/**
	 * Holds the birth date currently on the form; BirthDateListener updates it and the date picker
	 * opens at it.
	 */
	Time birthTime;
	private AlertDialog dialog;

	/**
	 * Destination path for the cropped portrait, set just before cropImage and read again when the
	 * 1003 result has no Uri.
	 */
	private String tempPath;
	/**
	 * Uri of a picked album image; it is cleared before each pick so the 1002 result falls back to
	 * the Uri in the returned intent.
	 */
	Uri photoUri;
	/**
	 * Active image slot: 1 portrait, 2 credential, 3 ID card front, 4 ID card back, and -1 until a
	 * slot is clicked. Every switch on it ignores other values.
	 */
	int curRequest = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		birthTime = new Time();
		// Time.set takes monthDay, month, year with a zero-based month, so the 11 here is shown as
		// 12 through the + 1 in initViews.
		birthTime.set(9, 11, 1992);
		birthTime.normalize(true);
		userInfo = new UserInfo();
		topBar = new TitleBar(this, findViewById(R.id.rl_top_bar));
		topBar.setTitleText(R.string.do_register);
		serviceAreaPicker = new ServiceAreaPicker(this);
		provincePicker = new CityPickerDialog(this, RegionLevel.Province);
		workingLifePicker = new NumberPickerDialog(this, 0, 100, getString(R.string.years));
		initViews();
	}

	/**
	 * Field initializers run when the activity is constructed, so the Handler is bound to that
	 * thread's looper. Load tasks and the 1003 Uri branch post message 100 here to start an
	 * upload.
	 */
	final Handler handler = new ImageLoadedHandler(this);

	public void initViews() {
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_back).setOnClickListener(new BackClickListener(this));

		userPic = (ImageView)findViewById(R.id.user_pic);
		userPic.setOnClickListener(this);

		nameInput = (EditText)findViewById(R.id.et_name);
		genderText = (TextView)findViewById(R.id.et_gender);
		// The form starts on the first gender entry, index 0, which matches what
		// GenderClickListener stores for that item.
		final String[] gender = getResources().getStringArray(R.array.gender);
		genderText.setText(gender[0]);
		userInfo.setGender(0);
		genderText.setOnClickListener(this);

		birthText = (TextView)findViewById(R.id.et_birth);
		// Both the label and the stored value add 1 to the month because Time months run from 0 to
		// 11.
		birthText.setText(String.format(getString(R.string.birth_date_format),
				birthTime.year, birthTime.month + 1, birthTime.monthDay));
		userInfo.setBirthDate(String.format(getString(R.string.year_month_day_format),
				birthTime.year, birthTime.month + 1, birthTime.monthDay));
		birthText.setOnClickListener(this);
		phoneInput = (EditText)findViewById(R.id.et_phone_number);
		bankCardInput = (EditText)findViewById(R.id.et_bank_card_number);
		depositBankInput = (EditText)findViewById(R.id.et_deposit_bank);

		serviceAreaText = (TextView)findViewById(R.id.et_service_area);
		serviceAreaText.setOnClickListener(this);
		cityAreaText = (TextView)findViewById(R.id.et_city_area);
		cityAreaText.setOnClickListener(this);
		detailAddressInput = (EditText)findViewById(R.id.et_detail_address);
		// CityAreaSelectListener replaces this hint with the selected area.
		detailAddressInput.setHint(R.string.not_selected_city);
		
		nativePlaceText = (TextView)findViewById(R.id.et_native_place);
		nativePlaceText.setOnClickListener(this);
		workingLifeText = (TextView)findViewById(R.id.et_working_life);
		// Shows zero years until a number is picked; userInfo's working years are set only by
		// WorkingLifeSelectListener.
		workingLifeText.setText(String.format(getString(R.string.years), 0));
		workingLifeText.setOnClickListener(this);
		
		certificateInput = (EditText)findViewById(R.id.et_certificate_no);
		credentialView = (ImageSelectorView)findViewById(R.id.iv_credential);
		// Each empty image slot starts with the upload placeholder, the same image resetThumbnail
		// puts back after a failed upload.
		credentialView.setSelectedImage1(R.drawable.upload_pic);
		credentialView.setOnImage1ClickListener(new CredentialImageClickListener(this));
		credentialView.setSelectViewListener(new CredentialSelectListener(this));

		idCardView = (ImageSelectorView)findViewById(R.id.iv_idcard);
		idCardView.setSelectedImage1(R.drawable.upload_pic);
		idCardView.setSelectedImage2(R.drawable.upload_pic);
		idCardView.setOnImage1ClickListener(new IdCard1ClickListener(this));
		idCardView.setOnImage2ClickListener(new IdCard2ClickListener(this));
		idCardView.setSelectViewListener(new IdCardSelectListener(this));
		findViewById(R.id.btn_do_register).setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled here; any other result goes to the base class.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1004) {
				// The camera screen returns the file path in the imagepath extra.
				String path = data.getStringExtra("imagepath");
				if (!TextUtils.isEmpty(path)) {
					// The portrait is cropped into a new path first. Other slots copy the file to
					// their storage path, which the upload later reads, and then show the source
					// file.
					if (curRequest == 1) {
						tempPath = AppPrefs.newAvatarImagePath();
						ImagePicker.cropImage(this, path, tempPath);
					} else {
						savePhotoToStorage(path);
						applyPhotoPath(path);
					}
				}
			} else if (requestCode == 1003) {
				// A Uri in the 1003 result is decoded and shown on the main thread, and the upload
				// message is sent right away. Without a Uri, the file at tempPath, the crop
				// destination, is loaded and stored as the portrait path.
				Uri imageUri = data.getData();
				if (imageUri != null) {
					Bitmap bitmap = loadBitmapFromUri(imageUri);
					if (bitmap != null) {
						showThumbnail(bitmap);
						Message msg = new Message();
						msg.what = 100;
						handler.sendMessage(msg);
					}
				} else {
					applyPhotoPath(tempPath);
					// startUpload reads the portrait path from AppPrefs, so it has to be stored
					// before the load finishes and posts the upload message.
					AppPrefs.setUserPortrait(tempPath);
				}
			} else if (requestCode == 1002) {
				// A Uri already kept in photoUri takes precedence over the one in the returned
				// intent, and data may be null here.
				if (photoUri == null) {
					if (data != null) {
						photoUri = data.getData();
					}
				}
				String imagePath = null;
				if (photoUri != null) {
					// Resolves the content Uri to a file path through the MediaStore DATA column;
					// a null or empty cursor leaves imagePath null and nothing happens.
					String[] proj = {MediaStore.Images.Media.DATA};
					Cursor actualimagecursor = getContentResolver().query(photoUri, proj, null, null, null);
					if (actualimagecursor != null) {
						int actual_image_column_index = actualimagecursor
								.getColumnIndexOrThrow(proj[0]);
						if (actualimagecursor.moveToFirst()) {
							imagePath = actualimagecursor
									.getString(actual_image_column_index);
						}
						actualimagecursor.close();
					}
					// Same split as the camera branch: crop for the portrait, copy and show for
					// the other slots.
					if (!TextUtils.isEmpty(imagePath)) {
						if (curRequest == 1) {
							tempPath = AppPrefs.newAvatarImagePath();
							ImagePicker.cropImage(this, imagePath, tempPath);
						} else {
							savePhotoToStorage(imagePath);
							applyPhotoPath(imagePath);
						}
					}
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Back never leaves directly; it asks for confirmation, and only QuitConfirmListener
		// finishes the activity.
		showMessageDialog(getString(R.string.app_name), getString(R.string.quit_register_tips));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Clearing photoUri stops a Uri from an earlier pick from being reused by the 1002
			// branch.
			case R.id.user_pic :
				photoUri = null;
				curRequest = 1;
				showPhotoSourceDialog();
				break;
			case R.id.et_gender :
				Dialog genderDialog = createGenderDialog();
				genderDialog.show();
				break;
			case R.id.et_birth :
				showBirthDatePicker();
				break;
			case R.id.et_native_place :
				if (provincePicker != null) {
					// These null checks skip clicks that arrive after onDestroy has released the
					// pickers.
					provincePicker.showPicker(R.string.native_place, new NativePlaceSelectListener(this));
				}
				break;
			case R.id.et_working_life :
				if (workingLifePicker != null) {
					workingLifePicker.show(getString(R.string.working_life), new WorkingLifeSelectListener(this));
				}
				break;
			case R.id.et_service_area :
				if (serviceAreaPicker != null) {
					serviceAreaPicker.showPicker(new ServiceAreaSelectListener(this));
				}
				break;
			case R.id.et_city_area :
				if (serviceAreaPicker != null) {
					// Service area and city area share one picker; only the listener passed in
					// decides which field is filled.
					serviceAreaPicker.showPicker(new CityAreaSelectListener(this));
				}
				break;
			case R.id.btn_do_register :
				submitForm();
				break;
		}
	}

	private void showMessageDialog(String title, String text) {
		// Only one dialog is kept. An earlier one is dismissed before the new one replaces it, so
		// onDestroy can dismiss whatever is showing.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = DialogCompat.newAlertDialogBuilder(this).setTitle(title).setMessage(text)
				.setNegativeButton(getResources().getString(R.string.cancel), new QuitCancelListener(this))
				.setPositiveButton(getResources().getString(R.string.confirm), new QuitConfirmListener(this)).create();
		// The dialog cannot be cancelled, so the user has to choose cancel or confirm.
		dialog.setCancelable(false);
		dialog.show();
	}

	private void submitForm() {
		// Text fields are read only at submit. Gender, birth date, native place, working years and
		// image URLs were already set by their listeners.
		userInfo.setUserName(nameInput.getText().toString());
		userInfo.setPhone(phoneInput.getText().toString());
		userInfo.setBankCardNumber(bankCardInput.getText().toString());
		userInfo.setDepositBank(depositBankInput.getText().toString());
		userInfo.setServiceArea(serviceAreaText.getText().toString());
		userInfo.setCityArea(cityAreaText.getText().toString());
		userInfo.setDetailAddress(detailAddressInput.getText().toString());
		userInfo.setCertificateNo(certificateInput.getText().toString());

		if (!userInfo.isInfoComplete()) {
			// A positive resource id names the missing field in the message; otherwise a generic
			// message is shown.
			if (userInfo.getMissingFieldResId() > 0) {
				showMessage(String.format(getString(R.string.some_register_info_empty1), getString(userInfo.getMissingFieldResId())), true);
			} else {
				showMessage(getString(R.string.some_register_info_empty), true);
			}
		} else {
			// RegisterTask runs only when isInfoComplete passes.
			new RegisterTask(this).execute();
		}
	}

	private Dialog createGenderDialog() {
		// The dialog lists the same gender array that GenderClickListener indexes into.
		return DialogCompat.newAlertDialogBuilder(this).setTitle(R.string.gender).setItems(R.array.gender, new GenderClickListener(this)).create();
	}

	private void showBirthDatePicker() {
		// The picker opens on the stored birth date. Its second button gets a listener that also
		// hides the keyboard when cancelling.
		DatePickerWrapper dialog = new DatePickerWrapper(this, DatePickerDialog.THEME_HOLO_LIGHT, new BirthDateListener(this),
				birthTime.year, birthTime.month, birthTime.monthDay);
		dialog.setButton2(getResources().getString(R.string.cancel), new BirthDateCancelListener(this, dialog));
		dialog.show();
	}

	final void showPhotoSourceDialog() {
		AlertDialog.Builder builder;
		// The holo light theme constant only exists from Honeycomb on, so older systems use the
		// default theme.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(this);
		} else {
			builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		}
		// Item order matters: PhotoSourceClickListener treats index 0 as the camera and 1 as the
		// album.
		AlertDialog dialog = builder.setItems(new String[]{getString(R.string.face_registration_take_photo),
				getString(R.string.face_registration_select_album)}, new PhotoSourceClickListener(this)).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private Bitmap loadBitmapFromUri(Uri uri) {
		Bitmap bitmap = null;
		// try-with-resources closes the stream. An IOException is logged and yields null, and
		// decodeStream also returns null for data it cannot decode.
		try (InputStream in = getContentResolver().openInputStream(uri)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	// Lets the background tasks in their own classes reach the private loader.
	static Bitmap accessLoadBitmapFromUri(RegisterActivity activity, Uri uri) {
		return activity.loadBitmapFromUri(uri);
	}

	private void loadPortrait(ImageView imageView, String path) {
		// An empty or null path starts no task, so no image is shown and no upload follows.
		if (!TextUtils.isEmpty(path)) {
			new LoadPortraitTask(this, path, imageView).execute();
		}
	}

	private void loadThumbnail(ImageSelectorView view, String path, int index) {
		Logger.info("RegisterActivity", "loadThumbnail localPath " + path + " index " + index);
		if (!TextUtils.isEmpty(path)) {
			new LoadSelectorThumbnailTask(this, path, view, index).execute();
		}
	}

	/**
	 * Used by the 1003 Uri branch, where the bitmap is already decoded. Slots 2 and 4 also enable
	 * the close control and set the success subtitle; slots 1 and 3 only show the image.
	 */
	private void showThumbnail(Bitmap bitmap) {
		Logger.info("RegisterActivity", "setThumbail curRequest " + curRequest);
		switch (curRequest) {
			case 1:
				userPic.setImageBitmap(bitmap);
				break;
			case 2:
				credentialView.setSelectedImage1(bitmap);
				credentialView.setCloseEnable(true);
				credentialView.setSubtitleText(getString(R.string.upload_success));
				break;
			case 3:
				idCardView.setSelectedImage1(bitmap);
				break;
			case 4:
				idCardView.setSelectedImage2(bitmap);
				idCardView.setCloseEnable(true);
				idCardView.setSubtitleText(getString(R.string.upload_success));
				break;
		}
	}

	/**
	 * Maps the slot to a background load. The portrait goes to userPic, the credential to image 1
	 * of its selector, and the ID card front and back to images 1 and 2 of the ID card selector.
	 */
	private void applyPhotoPath(String path) {
		switch (curRequest) {
			case 1:
				loadPortrait(userPic, path);
				break;
			case 2:
				loadThumbnail(credentialView, path, 1);
				credentialView.setCloseEnable(true);
				credentialView.setSubtitleText(getString(R.string.upload_success));
				break;
			case 3:
				loadThumbnail(idCardView, path, 1);
				break;
			case 4:
				loadThumbnail(idCardView, path, 2);
				idCardView.setCloseEnable(true);
				idCardView.setSubtitleText(getString(R.string.upload_success));
				break;
		}
	}

	/**
	 * Called after a failed token fetch or upload. For the active slot it puts back the
	 * placeholder, disables the close control and restores the prompt text.
	 */
	final void resetThumbnail() {
		Logger.info("RegisterActivity", "reSetThumbnail curRequest " + curRequest);
		switch (curRequest) {
			case 1:
				userPic.setImageResource(R.drawable.default_portrait);
				break;
			case 2:
				credentialView.setSelectedImage1(R.drawable.upload_pic);
				credentialView.setCloseEnable(false);
				credentialView.setSubtitleText(getString(R.string.not_upload_credentials));
				break;
			case 3:
				idCardView.setSelectedImage1(R.drawable.upload_pic);
				idCardView.setCloseEnable(false);
				idCardView.setSubtitleText(getString(R.string.upload_id_card));
				break;
			case 4:
				idCardView.setSelectedImage2(R.drawable.upload_pic);
				idCardView.setCloseEnable(false);
				idCardView.setSubtitleText(getString(R.string.upload_id_card));
				break;
		}
	}

	final void onImageLoaded() {
		// The portrait and credential use a public token and both ID card images a non-public one;
		// the same split picks the URL prefix in PhotoUploadCallback.
		if (curRequest == 1 || curRequest == 2) {
			connectServer(true);
		} else {
			connectServer(false);
		}
	}

	private void connectServer(final boolean isPublic) {
		new UploadTokenTask(this, isPublic).execute();
	}

	private void startUpload(final boolean isPublic) {
		// Each slot uploads the path recorded in AppPrefs, which for slots 2 to 4 is the copy made
		// by savePhotoToStorage, not the picked source file.
		String uploadPath = "";
		switch (curRequest) {
			case 1:
				uploadPath = AppPrefs.getUserPortrait();
				break;
			case 2:
				uploadPath = AppPrefs.getUserCertificates();
				break;
			case 3:
				uploadPath = AppPrefs.getUserIdCard1();
				break;
			case 4:
				uploadPath = AppPrefs.getUserIdCard2();
				break;
		}
		// The progress dialog stays until PhotoUploadCallback dismisses it.
		showProgress(getString(R.string.connecting));
		QiniuManager.getInstance().upload(uploadPath, isPublic, new PhotoUploadCallback(this));

	}

	// Lets the token task in its own class call startUpload, which is private.
	static void accessStartUpload(RegisterActivity activity, boolean isPublic) {
		activity.startUpload(isPublic);
	}

	private void savePhotoToStorage(String sourcePath) {
		// Only slots 2 to 4 are copied here; the portrait path is recorded in the 1003 branch of
		// onActivityResult.
		switch (curRequest) {
			case 2:
				String credentials = AppPrefs.newCertificateImagePath();
				// The source is copied to the path AppPrefs supplies, and that path is recorded as
				// the slot's upload source.
				FileCopier.copyFile(sourcePath, credentials);
				AppPrefs.setUserCertificates(credentials);
				break;
			case 3:
				String idcard1 = AppPrefs.newIdImagePath();
				FileCopier.copyFile(sourcePath, idcard1);
				AppPrefs.setUserIdCard1(idcard1);
				break;
			case 4:
				String idcard2 = AppPrefs.newIdImagePathAlt();
				FileCopier.copyFile(sourcePath, idcard2);
				AppPrefs.setUserIdCard2(idcard2);
				break;
		}
	}

	/**
	 * The load tasks use this for every slot except the portrait; any exception is logged and
	 * yields null.
	 */
	final Bitmap decodeBitmap(String path) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapUtils.decodeFile(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		// The pickers and dialog are dismissed so no window outlives the activity, and nulled so
		// the checks in onClick skip them.
		if (serviceAreaPicker != null) {
			serviceAreaPicker.dismissPicker();
			serviceAreaPicker = null;
		}
		if (provincePicker != null) {
			provincePicker.dismissPicker();
			provincePicker = null;
		}
		if (workingLifePicker != null) {
			workingLifePicker.dismissDialog();
			workingLifePicker = null;
		}
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();
	}
}
