/*
 * Runs a camera screen on the android.hardware.Camera API: it shows a live preview, lets the user
 * switch between front and back cameras, cycle the flash and tap to focus, and then takes one
 * JPEG. Opening goes surfaceCreated to openCamera to setupCamera, which picks the preview and
 * picture sizes, resizes the views through layoutListener and sets the display orientation. A
 * shutter press goes shutterCallback (loading dialog), then pictureCallback (decode and rotate,
 * then a background save), then handler, which returns the file path as the result and finishes.
 * Save failures go through shootAgain, which restarts preview and re-enables the shutter. The
 * callbacks share camera, currentCameraId, flashMode and previewSize.
 */
package com.dorveno.ynybzbiz.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.ui.DividerView;
import com.dorveno.ynybzbiz.util.AppUtils;
import com.dorveno.ynybzbiz.util.BaseAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressLint("HandlerLeak")
public class TakePhotoActivity extends BaseActivity implements Callback {

	/**
	 * Static, so a value survives across instances in the same process; onCreate overwrites it
	 * only for portrait, undefined or landscape, so any other configuration keeps the earlier
	 * value (-1 on first use).
	 */
	static int screenOrientation = -1;

	/**
	 * Null whenever no camera is held; openCamera and surfaceCreated open a new one only while
	 * this is null.
	 */
	Camera camera;
	/**
	 * Filled in surfaceCreated from Camera.getNumberOfCameras; the switch button and
	 * updateDisplayOrientation act on it.
	 */
	int cameraCount;
	SurfaceHolder surfaceHolder;

	View flashButton ,switchCameraButton,shutterButton;
	/**
	 * Null means unset, and toggleFlashMode then starts from auto (or the first supported mode);
	 * releaseCamera clears it whenever a camera is closed.
	 */
	private String flashMode=null;
	
	/**
	 * Holds -1 before any camera is chosen, otherwise a CameraInfo facing constant; it is also
	 * passed back to openCamera as a camera index and survives restarts through the saved state.
	 */
	int currentCameraId = -1;

	SurfaceView surfaceView;
	DividerView focusView;

	/**
	 * The largest supported preview size, chosen in setupCamera; layoutListener does nothing while
	 * it is null.
	 */
	Size previewSize = null;
	/**
	 * Kept between setups for the back camera; the front-camera branch of setupCamera resets it
	 * before searching.
	 */
	private Size pictureSize = null;

	private ProgressDialog loadingDialog=null;

	/**
	 * The shutter button's size from the layout file, captured in initViews so layoutListener can
	 * put it back when there is too little free space to widen it.
	 */
	int shutterButtonHeight;
	int shutterButtonWidth;
	
	/**
	 * 当照片保存好了之后，会给这个标志值传递给Activity的Handler
	 */
	int savedImageMessage = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.take_photo_activity);

		int orientation = getResources().getConfiguration().orientation;
		// An undefined orientation is treated as portrait, so getPhotoRotation and layoutListener
		// still get a usable value.
		if (orientation == Configuration.ORIENTATION_PORTRAIT || orientation == Configuration.ORIENTATION_UNDEFINED) {
			screenOrientation = Configuration.ORIENTATION_PORTRAIT;
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			screenOrientation = Configuration.ORIENTATION_LANDSCAPE;
		}
		if(savedInstanceState!=null){
			// Read here as well as in onRestoreInstanceState, which runs only after onStart, so
			// the chosen camera is known before the surface callbacks open it.
			currentCameraId = savedInstanceState.getInt("lastcamera");
		}
		initViews();
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		currentCameraId =savedInstanceState.getInt("lastcamera");
		flashMode = savedInstanceState.getString("lastflashlightstatus");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("lastcamera", currentCameraId);
		outState.putString("lastflashlightstatus", flashMode);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Fits the preview and the focus overlay to the camera's preview aspect ratio and gives any
	 * leftover space to the shutter button. Example in landscape with AppUtils width 2340, height
	 * 1080 and preview 1920x1080: queryWidth is 1920 and rate is 1080; 1080*1920 = 2,073,600 is
	 * not greater than 2340*1080 = 2,527,200, so the preview becomes 1920x1080 and the shutter is
	 * widened to 2340-1920 = 420 if its width is at most 420.
	 */
	private OnGlobalLayoutListener layoutListener = new OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			// Before the first setupCamera there is no size to fit to, so it returns and stays
			// registered for the next layout pass.
			if (previewSize == null)
				return;
			int width = AppUtils.getScreenWidth(getApplicationContext());
			// 屏幕像素高度
			int height = AppUtils.getScreenHeight(getApplicationContext());

			if (height <= 0 || width <= 0)
				return;
			// It removes itself after the first usable pass; later resizes come from the direct
			// call in setupCamera.
			surfaceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			// 预览尺寸的长边与短边
			int queryWidth;
			if (previewSize.width > previewSize.height) {
				queryWidth = previewSize.width;
			} else {
				queryWidth = previewSize.height;
			}
			// Sum minus the long side, so this is the preview's short side.
			int rate = previewSize.height + previewSize.width - queryWidth;
			android.view.ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
			if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
				// Cross-multiplied comparison of the two aspect ratios, which avoids floating
				// point; the integer divisions below truncate.
				if (height * queryWidth > width * rate) {
					layoutParams.height = width;
					layoutParams.width = width * rate / queryWidth;
				} else {
					layoutParams.width = height;
					layoutParams.height = queryWidth * height / rate;
				}
				ViewGroup.LayoutParams shutterLayoutParams = shutterButton.getLayoutParams();
				// The shutter gets the leftover only when it is at least its current height;
				// otherwise it returns to the height saved in initViews.
				int spaceheight = width - layoutParams.height;
				if(spaceheight>0 && spaceheight>= shutterLayoutParams.height){
					shutterLayoutParams.height = spaceheight;
					shutterButton.setLayoutParams(shutterLayoutParams);
				}else{
					shutterLayoutParams.height = shutterButtonHeight;
					shutterButton.setLayoutParams(shutterLayoutParams);
				}
			} else if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				// Same ratio test as the portrait branch, but here the long side of the preview
				// runs along the width.
				if (height * queryWidth > width * rate) {
					layoutParams.height = width * rate / queryWidth;
					layoutParams.width = width;
				} else {
					layoutParams.width = queryWidth * height / rate;
					layoutParams.height = height;
				}
				ViewGroup.LayoutParams shutterLayoutParams = shutterButton.getLayoutParams();
				// Leftover width beside the preview, compared with the shutter's current width.
				int spaceWidth = width - layoutParams.width;
				if(spaceWidth>0 && spaceWidth>= shutterLayoutParams.width){
					shutterLayoutParams.width = spaceWidth;
					shutterButton.setLayoutParams(shutterLayoutParams);
				}else{
					shutterLayoutParams.width = shutterButtonWidth;
					shutterButton.setLayoutParams(shutterLayoutParams);
				}
			}
			surfaceView.setLayoutParams(layoutParams);
			// The focus overlay is given the same size as the preview, so highlight rectangles
			// drawn from touch coordinates line up with the preview.
			FrameLayout.LayoutParams focusLayoutParams = (FrameLayout.LayoutParams) focusView.getLayoutParams();
			focusLayoutParams.width = layoutParams.width;
			focusLayoutParams.height = layoutParams.height;
			focusView.setLayoutParams(focusLayoutParams);
		}
	};

	/**
	 * 初始化各个组件与相关变量
	 */
	private void initViews() {
		surfaceView = (SurfaceView) findViewById(R.id.face_recognition_take_photo_surfaceview);

		// The focus overlay is created in code and stacked on the preview's container; onTapFocus
		// and the autofocus callbacks show and hide it.
		focusView = new DividerView(getApplicationContext());
		FrameLayout layout = (FrameLayout) findViewById(R.id.face_recognition_surfaceview_container);
		layout.addView(focusView);

		gestureDetector = new GestureDetector(getApplicationContext(), gestureListener);

		// The sizing listener is attached before the surface exists; it stays inactive until a
		// camera has set previewSize.
		surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// Push buffers is the surface type camera preview needs on old platform versions; newer
		// ones ignore the setting.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		flashButton = findViewById(R.id.face_recognition_take_photo_flash);
		// Unset, so opening the back camera toggles it to auto, as the icon shows.
		flashMode = null;
		
		switchCameraButton = findViewById(R.id.face_recognition_take_photo_camrea);
		shutterButton = findViewById(R.id.face_recognition_take_photo_shutter);
		ViewGroup.LayoutParams layoutParams = shutterButton.getLayoutParams();
		
		// Captured before layoutListener changes them, so they act as the fallback size.
		shutterButtonHeight = layoutParams.height;
		shutterButtonWidth = layoutParams.width;

		flashButton.setOnClickListener(clickListener);
		switchCameraButton.setOnClickListener(clickListener);
		shutterButton.setOnClickListener(clickListener);
	}

	/**
	 * 释放照相机资源
	 */
	final void releaseCamera() {
		// Clearing the flash mode here means the next back-camera open, which calls
		// toggleFlashMode, begins again from auto.
		flashMode = null;
		if (camera != null) {
			// Preview is stopped before release, and the field is set to null so the open paths
			// can create a new instance.
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * button的点击监听
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == flashButton) {
				// The front camera gets no flash toggle; its flash icon is hidden in openCamera
				// and surfaceCreated.
				if(currentCameraId!=Camera.CameraInfo.CAMERA_FACING_FRONT)
					toggleFlashMode();
			} else if (v == switchCameraButton) {
				// Switching passes a facing constant to openCamera, which looks it up as a camera
				// index; with one camera the button is hidden in surfaceCreated.
				if (cameraCount > 1) {
					if (currentCameraId == CameraInfo.CAMERA_FACING_FRONT) {
						openCamera(CameraInfo.CAMERA_FACING_BACK, surfaceHolder);
					} else if (currentCameraId == CameraInfo.CAMERA_FACING_BACK) {
						// The tap-focus highlight is hidden because taps are ignored on the front
						// camera (see onTouchEvent).
						focusView.setVisibility(View.INVISIBLE);
						openCamera(CameraInfo.CAMERA_FACING_FRONT, surfaceHolder);
					}
				}
			} else if (v == shutterButton) {

				// JPEG output is forced before each shot; the raw callback is null, so only
				// shutterCallback and the JPEG pictureCallback run.
				Camera.Parameters parameters = camera.getParameters();
				parameters.setPictureFormat(ImageFormat.JPEG);
				camera.setParameters(parameters);
				camera.takePicture(shutterCallback, null, pictureCallback);
				// Disabled so a second takePicture cannot start while one is in progress; only
				// shootAgain enables it again, and on success the activity finishes.
				shutterButton.setEnabled(false);
			}
		}
	};

	/**
	 * Advances flashMode through the cycle auto, on, off, auto, skipping any mode the camera does
	 * not list, then applies it and swaps the icon. Example: supported [off, on], current off;
	 * auto is missing, so it becomes on, and a second press goes back to off. It returns without
	 * change when no flash modes are listed; a current mode outside the three keeps its value and
	 * is reapplied.
	 */
	final void toggleFlashMode() {
		Camera.Parameters parameters = camera.getParameters();
		List<String> list = parameters.getSupportedFlashModes();
		if (list == null || list.size() <= 0)
			return;
		// First call after an open or release: auto when supported, else the first listed mode.
		if (TextUtils.isEmpty(flashMode)) {
			if (list.contains(Parameters.FLASH_MODE_AUTO)) {
				flashMode = Parameters.FLASH_MODE_AUTO;
			} else {
				flashMode = list.get(0);
			}
		} else {
			if (Parameters.FLASH_MODE_AUTO.equalsIgnoreCase(flashMode)) {
				if (list.contains(Parameters.FLASH_MODE_ON)) {
					flashMode = Parameters.FLASH_MODE_ON;
				} else if (list.contains(Parameters.FLASH_MODE_OFF)) {
					flashMode = Parameters.FLASH_MODE_OFF;
				}
			} else if (Parameters.FLASH_MODE_ON.equalsIgnoreCase(flashMode)) {
				if (list.contains(Parameters.FLASH_MODE_OFF)) {
					flashMode = Parameters.FLASH_MODE_OFF;
				} else if (list.contains(Parameters.FLASH_MODE_AUTO)) {
					flashMode = Parameters.FLASH_MODE_AUTO;
				}
			} else if (Parameters.FLASH_MODE_OFF.equalsIgnoreCase(flashMode)) {
				if (list.contains(Parameters.FLASH_MODE_AUTO)) {
					flashMode = Parameters.FLASH_MODE_AUTO;
				} else if (list.contains(Parameters.FLASH_MODE_ON)) {
					flashMode = Parameters.FLASH_MODE_ON;
				}
			}
		}
		// The icon changes only for the three cycled modes; any other mode is applied but keeps
		// the old icon.
		if (!TextUtils.isEmpty(flashMode)) {
			parameters.setFlashMode(flashMode);
			camera.setParameters(parameters);
			ImageView imageView = (ImageView) findViewById(R.id.face_recognition_take_photo_flash_iv);
			if (flashMode.equalsIgnoreCase(Parameters.FLASH_MODE_AUTO)) {
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.btn_take_photo_flashlight_auto));
			} else if (flashMode.equalsIgnoreCase(Parameters.FLASH_MODE_OFF)) {
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.btn_take_photo_flashlight_close));
			} else if (flashMode.equalsIgnoreCase(Parameters.FLASH_MODE_ON)) {
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.btn_take_photo_flashlight_open));
			}
		}
	}

	/**
	 * 照相机快门回调接口
	 */
	ShutterCallback shutterCallback = new ShutterCallback() {
		@Override
		public void onShutter() {
			showLoading();
		}
	};

	/**
	 * 照相后执行函数
	 */
	@SuppressLint({ "SimpleDateFormat", "ShowToast" })
	PictureCallback pictureCallback = new PictureCallback() {
		@Override
		@SuppressLint("NewApi")
		public void onPictureTaken(byte[] data, Camera camera) {
			// When external storage is not mounted a message is shown and nothing is saved; the
			// user can shoot again.
			if (!isSdCardMounted()) {
				AppUtils.showToast(getApplicationContext(), getString(R.string.fail));
				shootAgain();
				return;
			}
			// Decoding and rotation happen on the callback's thread before the task starts; only
			// the compress and file write run in the background.
			final Bitmap unsquaredBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			final Bitmap bitmap = rotateBitmap(unsquaredBitmap);
			// Photos go into an "image" folder at the top of external storage, created on first
			// use.
			File dir = new File(Environment.getExternalStorageDirectory().toString() + "/image");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
			// Names come from the current time down to the second, as yyyyMMddHHmmss.jpg.
			final File takenphotofile = new File(dir, df.format(new Date()) + ".jpg");

			// The bitmap and file are final so the background task can capture them.
			new BaseAsyncTask<Void, Void, Boolean>(){
				@Override
				protected Boolean doInBackground(Void... params) {
					boolean saved;
					try {
						FileOutputStream fileOutputStream = new FileOutputStream(takenphotofile);
						// Quality 100 is the top of JPEG's 0 to 100 scale; saved carries
						// compress's own success flag.
						saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
						// 通知媒体库扫描新保存的图片
						Intent intent= new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						intent.setData(Uri.fromFile(takenphotofile));
						// The media scanner broadcast lets gallery apps see the new file.
						getApplicationContext().sendBroadcast(intent);
						// Any exception from opening, writing or closing the stream is caught
						// below and reported as a failed save.
						fileOutputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
						saved = false;
					}
					return saved;
				}
				@Override
				protected void onPostExecute(Boolean result) {
					hideLoading();
					// A photo that could not be written is not handed back; the user can shoot again.
					if (!result) {
						AppUtils.showToast(getApplicationContext(), getString(R.string.fail));
						shootAgain();
						return;
					}
					// Success is routed through handler with what set to savedImageMessage and the
					// absolute path as obj.
					Message msg = handler.obtainMessage(savedImageMessage);
					msg.obj = takenphotofile.getAbsolutePath();
					msg.sendToTarget();
					super.onPostExecute(result);
				}
				
			}.execute();
			
		}
	};

	/**
	 * Only messages whose what matches savedImageMessage are handled; each returns the path and
	 * ends the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == TakePhotoActivity.this.savedImageMessage){
				String path = (String) msg.obj;
				Intent intent = new Intent();
				intent.putExtra("imagepath", path);
				// The caller reads the saved file's path from the "imagepath" extra.
				setResult(RESULT_OK, intent);
				// The camera is released before finish so it is free as soon as this screen
				// closes.
				releaseCamera();
				finish();
			}
		};
	};
	
	/**
	 * 选取最大的预览尺寸，并据此设定照相后图片的大小。
	 */
	@SuppressLint("InlinedApi")
	private void setupCamera(Camera camera, SurfaceHolder holder) {
		Camera.Parameters parameters = camera.getParameters();
		previewSize = null;
		// Largest by area wins. Example: 1280x720 (921,600) against 1920x1080 (2,073,600) picks
		// 1920x1080; with equal areas the earlier size stays.
		List<Size> previewSizes = parameters.getSupportedPreviewSizes();
		if (previewSizes != null && previewSizes.size() > 0) {
			for (Size size : previewSizes) {
				if (previewSize == null)
					previewSize = size;
				else if (previewSize.width * previewSize.height < size.width * size.height) {
					previewSize = size;
				}
			}
		}

		List<Size> pictureSizes = parameters.getSupportedPictureSizes();
		// The front camera takes its largest picture size, and the back camera the one closest to
		// the preview's shape and height.
		if(currentCameraId ==Camera.CameraInfo.CAMERA_FACING_FRONT){
			// Cleared first, so a size chosen for the back camera, which the front one may not
			// support, does not seed the search.
			pictureSize = null;
			if (pictureSizes != null && pictureSizes.size() > 0) {
				for (Size size : pictureSizes) {
					if (pictureSize == null)
						pictureSize = size;
					if (pictureSize.width * pictureSize.height < size.width * size.height) {
						pictureSize = size;
					}
				}
			}
		}else{
			pictureSize = chooseOptimalSize(pictureSizes, previewSize.width, previewSize.height);
		}

		if (previewSize != null) {

			try {
				// Preview is stopped while sizes change, since the camera does not take a new
				// preview size while previewing.
				camera.stopPreview();
				List<String> supportedFocusModes = parameters.getSupportedFocusModes();
				if (supportedFocusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
					parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				}
				parameters.setPictureSize(pictureSize.width, pictureSize.height); // 设置保存的图片尺寸
				parameters.setPreviewSize(previewSize.width, previewSize.height);
				
				// Re-runs the sizing for the new previewSize even after the listener has removed
				// itself, so switching cameras reshapes the views.
				layoutListener.onGlobalLayout();
				camera.setParameters(parameters);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Preview restarts in finally, so it resumes even if setParameters throws.
				camera.startPreview();
			}

		}
		// Runs for every setup, including when no preview size was found.
		updateDisplayOrientation();
	}
	
	/**
	 * Given {@code choices} of {@code Size}s supported by a camera, chooses the one whose aspect
	 * ratio is within 0.1 of the requested one and whose height is closest to the requested height.
	 * If none matches the aspect ratio, the one with the closest height is chosen.
	 *
	 * @param choices     The list of sizes that the camera supports for the intended output class
	 * @param width       The requested width
	 * @param height      The requested height
	 * @return The optimal {@code Size}, or null if {@code choices} is null or empty
	 */
	private Size chooseOptimalSize(List<Size> choices, int width, int height) {

	    // The aspect ratio as a double, so the 0.1 tolerance below compares fractions.
	    double preferredRatio = width/(double)height;
	    Size optimalSize = null;
	    double minDiff = Double.MAX_VALUE;

	    int targetHeight = height;

	    if (choices != null) {
		    // Try to find an size match aspect ratio and size
		    for (Size size : choices) {
		        double ratio = size.width / (double) size.height;
		        if (Math.abs(ratio - preferredRatio) > 0.1)
		            continue;
	
		        // Example for a requested 1920x1080 (ratio about 1.78): 4000x3000 (1.33) is
		        // skipped, 3264x1836 matches with height gap 756, then 1920x1080 with gap 0 wins;
		        // on equal gaps the first size seen stays, since the test is strict.
		        if (Math.abs(size.height - targetHeight) < minDiff) {
		            optimalSize = size;
		            minDiff = Math.abs(size.height - targetHeight);
		        }
		    }
	
		    // Cannot find the one match the aspect ratio, ignore the requirement
		    if (optimalSize == null) {
		        // Second pass ignores shape and keeps only the nearest height, so any non-empty
		        // list yields a size.
		        minDiff = Double.MAX_VALUE;
		        for (Size size : choices) {
		            if (Math.abs(size.height - targetHeight) < minDiff) {
		                optimalSize = size;
		                minDiff = Math.abs(size.height - targetHeight);
		            }
		        }
		    }
	    }
	    return optimalSize;
	}
	

	/**
	 * 重新定义预览图片的角度。
	 */
	private void updateDisplayOrientation() {
		// Nothing to orient before a camera has been chosen.
		if (currentCameraId < 0)
			return;
		int degrees = 0;
		int rotation = getWindowManager().getDefaultDisplay().getRotation();

		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}
		CameraInfo cameraInfo = new CameraInfo();
		if (cameraCount > 1) {
			Camera.getCameraInfo(currentCameraId, cameraInfo);
		} else if (cameraCount == 1) {
			Camera.getCameraInfo(0, cameraInfo);
		}
		int result = 0;
		if (currentCameraId == CameraInfo.CAMERA_FACING_FRONT) {
			// Front camera: the sensor angle and display rotation are added, then subtracted from
			// 360 to undo the preview mirroring. Example: sensor 270, rotation 0 gives 270, then
			// (360-270)%360 = 90.
			result = (cameraInfo.orientation + degrees) % 360;
			result = (360 - result) % 360; // compensate the mirror
		} else {
			// Back camera: the display rotation is subtracted, with 360 added to keep it
			// non-negative. Example: sensor 90, rotation 90 gives (90-90+360)%360 = 0.
			result = (cameraInfo.orientation - degrees + 360) % 360;
		}
		camera.setDisplayOrientation(result);

	}
	
	/**
	 * Only MEDIA_MOUNTED counts, so storage mounted read-only is treated as unavailable.
	 */
	final boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 显示拍照时的进度框
	 */
	final void showLoading() {
		// Any earlier dialog is dismissed first, so at most one is held in loadingDialog.
		hideLoading();
		loadingDialog = ProgressDialog.show(this, null, getString(R.string.connecting), true, true);
		// The dialog cannot be dismissed by touch, and the key listener below swallows the first
		// Back press, so it stays up until hideLoading.
		loadingDialog.setCancelable(false);
		loadingDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
		loadingDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
				// Returning true consumes Back; repeated presses from a held key fall through to
				// the default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
					return true;
				}
				return false;
			}
		});
	}

	final void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * 照片没有保存时，关闭进度框，重新开始预览（拍照时预览已停止）并放开快门，可以再拍一张。
	 */
	final void shootAgain() {
		hideLoading();
		if (camera != null) {
			camera.startPreview();
		}
		shutterButton.setEnabled(true);
	}


	/**
	 * 当点击屏幕的一定范围会出现一个半透明的聚焦范围出来
	 */
	public void onTapFocus(MotionEvent event, Camera.Parameters parameters) {

		float x = event.getX();
		float y = event.getY();
		// A square of 100 pixels either side of the tap, so the touch rectangle is 200 pixels
		// across.
		int fingerWidth = 100, fingerHeight = 100;
		Rect touchRect = new Rect((int) (x - fingerWidth), (int) (y - fingerHeight), (int) (x + fingerWidth), (int) (y + fingerHeight));
		// Maps view pixels to the camera's -1000..1000 space. Example on a 1000x1000 preview, tap
		// at (500,500): the touch rectangle is (400,400,600,600), and left becomes
		// 400*2000/1000-1000 = -200, right 600*2000/1000-1000 = 200.
		Rect focusRect = new Rect(touchRect.left * 2000 / surfaceView.getWidth() - 1000, touchRect.top * 2000 / surfaceView.getHeight() - 1000,
				touchRect.right * 2000 / surfaceView.getWidth() - 1000, touchRect.bottom * 2000 / surfaceView.getHeight() - 1000);

		startAutoFocus(focusRect);

		if (focusView != null) {
			// The overlay draws the rectangle in view pixels, not camera coordinates;
			// autoFocusCallback hides it again.
			focusView.setHighlight(true, touchRect);
			focusView.invalidate();
			focusView.setVisibility(View.VISIBLE);
		}
	}

	private GestureDetector gestureDetector;
	/**
	 * Only the single tap is acted on; the other callbacks report the event as not handled.
	 */
	private OnGestureListener gestureListener = new OnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Needs an open camera, since it reads its parameters.
			onTapFocus(e, camera.getParameters());
			return true;
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Tap-to-focus is only offered on the back camera, but every touch is reported as
		// consumed.
		if (currentCameraId == CameraInfo.CAMERA_FACING_BACK)
			gestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * Sizing is done by layoutListener and setupCamera, so surface size changes need nothing here.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The camera is opened here rather than in onCreate because preview needs a surface to
		// draw into.
		cameraCount = Camera.getNumberOfCameras();
		if (cameraCount < 1) {
			finish();
		} else if (cameraCount == 1) {
			// With one camera there is nothing to switch to, so the button is removed from the
			// layout.
			switchCameraButton.setVisibility(View.GONE);
			if (camera == null) {
				camera = Camera.open(0);
				// Back is assumed so setupCamera picks sizes for it; the facing check below
				// corrects this for a front-only device.
				currentCameraId = CameraInfo.CAMERA_FACING_BACK;
				setupCamera(camera, holder);
			}
			try {
				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(0, info);
				camera.setPreviewDisplay(holder);
				camera.startPreview();
				// A back camera gets the flash cycle started; a front-only device hides the flash
				// icon instead.
				if (info.facing == CameraInfo.CAMERA_FACING_BACK) {
					toggleFlashMode();
				} else {
					currentCameraId = CameraInfo.CAMERA_FACING_FRONT;
					ImageView imageView = (ImageView) findViewById(R.id.face_recognition_take_photo_flash_iv);
					imageView.setVisibility(View.INVISIBLE);
				}
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		} else if (cameraCount > 1 && currentCameraId == -1) {
			CameraInfo cameraInfo = new CameraInfo();
			// With no earlier choice, each front-facing camera found is opened in turn, so a front
			// camera is what ends up showing.
			for (int i = 0; i < cameraCount; i++) {
				Camera.getCameraInfo(i, cameraInfo);
				if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
					openCamera(i, holder);
				}
			}
		} else if (cameraCount > 1 && currentCameraId != -1) {
			// Reopens the camera chosen before the surface was lost or the activity was restarted.
			openCamera(currentCameraId, holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is released whenever the surface goes away; currentCameraId is kept, so
		// surfaceCreated reopens the same one.
		releaseCamera();
	}

	/**
	 * Closes any open camera, opens the one at cameraId, sizes it and starts preview, then shows
	 * or hides the flash icon by its facing. Only front and back facings are handled; any other
	 * leaves the current camera open.
	 */
	private void openCamera(int cameraId, SurfaceHolder holder) {
		CameraInfo cameraInfo = new CameraInfo();
		Camera.getCameraInfo(cameraId, cameraInfo);
		if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
			// Releasing first also nulls camera, so the open below runs even when switching from
			// another camera.
			releaseCamera();
			if (camera == null) {
				// currentCameraId is set before setupCamera, because setupCamera picks the picture
				// size by this value.
				this.currentCameraId = CameraInfo.CAMERA_FACING_FRONT;
				camera = Camera.open(cameraId);
				setupCamera(camera, holder);
			}
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
				ImageView imageView = (ImageView) findViewById(R.id.face_recognition_take_photo_flash_iv);
				imageView.setVisibility(View.INVISIBLE);
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		} else if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
			releaseCamera();
			if (camera == null) {
				this.currentCameraId = CameraInfo.CAMERA_FACING_BACK;
				camera = Camera.open(cameraId);
				setupCamera(camera, holder);
			}
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
				ImageView imageView = (ImageView) findViewById(R.id.face_recognition_take_photo_flash_iv);
				imageView.setVisibility(View.VISIBLE);
				// After release cleared flashMode, this sets auto (or the first supported mode)
				// and its icon.
				toggleFlashMode();
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns degrees to turn the saved photo: 90 for portrait with the back camera, -90 for
	 * portrait with the front camera, and 0 otherwise (landscape, or no camera chosen yet). One
	 * model and brand pair keeps 90 for its front camera.
	 */
	private int getPhotoRotation(){
		int rotation = 90;
		String model = Build.MODEL;
		String brand = Build.BRAND;
		if(model.startsWith("M04") && brand.equalsIgnoreCase("Meizu") && currentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT){
			rotation = 90;
		}else{
			if (screenOrientation == Configuration.ORIENTATION_PORTRAIT && currentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT)
				rotation = -90;
			else if (screenOrientation != Configuration.ORIENTATION_PORTRAIT || currentCameraId != Camera.CameraInfo.CAMERA_FACING_BACK)
				rotation = 0;
		}
		return rotation;
	}

	/**
	 * The 1x1 scale leaves the size unchanged; only the rotation from getPhotoRotation takes
	 * effect.
	 */
	private Bitmap rotateBitmap(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postScale(1, 1);
		int rotation = getPhotoRotation();
		matrix.postRotate(rotation);
		
		// Filtering is on so the rotated image is smoothed; createBitmap returns the rotated copy.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return bitmap;
	}
	
	/**
	 * Switches to single-shot autofocus when supported, which camera.autoFocus in startAutoFocus
	 * relies on; otherwise the parameters are written back unchanged.
	 */
	private void setAutoFocusMode() {
		Camera.Parameters parameters = camera.getParameters();
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}
		camera.setParameters(parameters);
	}
	
	/**
	 * Returns to continuous focus after a failed or aborted tap focus, when the camera offers it.
	 */
	final void setContinuousFocusMode() {
		Camera.Parameters parameters = camera.getParameters();
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		}
		camera.setParameters(parameters);
	}

	public void startAutoFocus(final Rect rect) {
		try {
			// Leaves continuous focus first so the autofocus below runs once on the tapped area.
			setAutoFocusMode();
			Camera.Parameters parameters = camera.getParameters();
			// Autofocus looks at the tapped spot, kept within the camera's -1000..1000 space.
			if (parameters.getMaxNumFocusAreas() > 0 && rect.intersect(-1000, -1000, 1000, 1000)) {
				// intersect clips rect in place and is false when it lies wholly outside; 1000 is
				// the top weight a Camera.Area accepts.
				parameters.setFocusAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
			}
			camera.setParameters(parameters);
			// The result arrives in autoFocusCallback, which clears the highlight.
			camera.autoFocus(autoFocusCallback);

		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the camera goes back to continuous focus and the overlay is hidden at
			// once, since no callback will come.
			setContinuousFocusMode();
			if (focusView != null) {
				focusView.setHighlight(false, new Rect(0, 0, 0, 0));
				focusView.invalidate();
				focusView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Clears the tap highlight once focusing ends, whatever the result.
	 */
	Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// On success the focus stays locked on the tapped spot until the next tap; on failure
			// the camera goes back to continuous focus.
			if (!success) {
				setContinuousFocusMode();
			}
			if (focusView != null) {
				focusView.setHighlight(false, new Rect(0, 0, 0, 0));
				focusView.invalidate();
				focusView.setVisibility(View.INVISIBLE);
			}
		}
	};
	
}
