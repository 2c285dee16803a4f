/*
 * Tests TakePhotoActivity, the in-app camera screen, on a camera shadow that returns a small real
 * JPEG through a posted callback. Before each test one back camera is registered; open() then
 * starts the activity and fires surfaceCreated by hand so the preview runs. Tests press the
 * shutter or the camera switch or tap the preview, and read the outcome from whether the activity
 * finishes, its result Intent, the latest toast and dialog, the shutter's enabled state and the
 * camera parameters the activity sets. External storage state picks the capture path: mounted with
 * a usable folder returns a saved file's path, while removed storage or a blocked folder shows the
 * failure and lets the user shoot again.
 */
package com.dorveno.ynybzbiz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.TestSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The in-app camera (request 1004) on Robolectric's camera, which here hands back a real JPEG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TakePhotoTest.JpegCamera.class)
public class TakePhotoTest {

    /**
     * Robolectric's camera delivers an empty picture at once; this one delivers a 64x48 JPEG
     * later on the main looper, as a device does, and notes a cancelled autofocus.
     */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * The Camera this shadow is attached to; it is handed back to the JPEG callback as a
         * device would.
         */
        @RealObject
        Camera camera;
        /**
         * Set only by cancelAutoFocus, so a test can see whether the activity cancelled a focus it
         * had asked for.
         */
        boolean focusCancelled;

        @Implementation
        protected void takePicture(final Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                final Camera.PictureCallback jpeg) {
            // A 64x48 landscape frame, so a quarter turn applied on saving shows up as 48x64 in
            // the saved file.
            Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.BLUE);
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // Preview stops before the callbacks run, as on a real camera, which is why the
            // failure test checks that previewing is on again afterwards.
            stopPreview();
            // Posting rather than calling directly means the shutter and picture callbacks run
            // only once the main looper is idled, after performClick has returned.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    shutter.onShutter();
                    jpeg.onPictureTaken(out.toByteArray(), camera);
                }
            });
        }

        @Implementation
        protected void cancelAutoFocus() {
            focusCancelled = true;
            // Keeps the base shadow's own handling in addition to noting the call.
            super.cancelAutoFocus();
        }
    }

    @Before
    public void backCamera() {
        // ShadowCamera keeps camera info statically, so it is cleared before each test; otherwise
        // a front camera added by one test would still be registered in the next.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    private TakePhotoActivity open() {
        // As RegisterActivity and PersonalInfoPage start it for request 1004.
        TakePhotoActivity activity = Robolectric.buildActivity(TakePhotoActivity.class, new Intent()).setup().get();
        SurfaceView surface = (SurfaceView) activity.findViewById(R.id.face_recognition_take_photo_surfaceview);
        SurfaceHolder holder = surface.getHolder();
        // The fake holder never creates a surface by itself; calling every registered callback is
        // what lets the activity open the camera and start the preview.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertTrue(shadowOf(activity.camera).isPreviewing());
        return activity;
    }

    @Test
    public void shutterReturnsThePathOfASavedJpeg() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final TakePhotoActivity activity = open();

        activity.findViewById(R.id.face_recognition_take_photo_shutter).performClick();
        // The JPEG only arrives through the posted callback, so the test waits for the activity to
        // finish instead of checking right after the click.
        TestSupport.waitFor("photo saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The path comes from the result's imagepath extra; decoding the file at that path proves
        // a real JPEG was written there.
        String path = shadowOf(activity).getResultIntent().getStringExtra("imagepath");
        byte[] saved = Files.readAllBytes(new File(path).toPath());
        Bitmap photo = BitmapFactory.decodeByteArray(saved, 0, saved.length);
        // The path is the assertion message, so a file that fails to decode is named in the
        // failure.
        assertNotNull(path, photo);
        // The back camera in portrait turns the picture a quarter.
        assertEquals(48, photo.getWidth());
        assertEquals(64, photo.getHeight());
    }

    @Test
    public void captureWithoutStorageShowsTheFailureAndLetsTheUserShootAgain() {
        // With storage removed the failure path needs only one idle of the main looper, so nothing
        // is waited for.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        TakePhotoActivity activity = open();
        View shutter = activity.findViewById(R.id.face_recognition_take_photo_shutter);

        shutter.performClick();
        // Runs the posted shutter and picture callbacks and whatever the activity posts in
        // response.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.fail), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // An enabled shutter and a running preview mean another picture can be taken without
        // reopening the screen.
        assertTrue(shutter.isEnabled());
        assertTrue(shadowOf(activity.camera).isPreviewing());
    }

    @Test
    public void photoThatCannotBeSavedIsNotReturned() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A file where the image folder should be: the photo file can't be created.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "image").createNewFile());
        final TakePhotoActivity activity = open();
        final View shutter = activity.findViewById(R.id.face_recognition_take_photo_shutter);

        shutter.performClick();
        // Either outcome ends the wait, so a photo that is wrongly returned fails on the
        // assertions below rather than leaving the test waiting.
        TestSupport.waitFor("save attempt", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shutter.isEnabled() || activity.isFinishing();
            }
        });

        assertEquals(activity.getString(R.string.fail), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // RESULT_CANCELED is an activity's result when setResult is never called, so no path was
        // handed back.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void frontCameraGetsAPictureSizeItSupports() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        // The front camera takes smaller pictures than the back camera's 640x480.
        Camera.open(1).getParameters().set("picture-size-values", "320x240");
        TakePhotoActivity activity = open();
        View switchCamera = activity.findViewById(R.id.face_recognition_take_photo_camrea);

        // The 640 read after the first tap is still the back camera's width; the front camera's
        // 320x240 applies only after the second tap.
        switchCamera.performClick();
        assertEquals(640, activity.camera.getParameters().getPictureSize().width);
        switchCamera.performClick();

        // The id is compared with the facing constant, whose value is the 1 under which the front
        // camera was registered above.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, activity.currentCameraId);
        Camera.Size size = activity.camera.getParameters().getPictureSize();
        assertEquals(320, size.width);
        assertEquals(240, size.height);
    }

    @Test
    public void tapFocusesOnTheTappedSpotAndKeepsTheFocus() {
        TakePhotoActivity activity = open();
        SurfaceView surface = (SurfaceView) activity.findViewById(R.id.face_recognition_take_photo_surfaceview);
        assertTrue(surface.getWidth() > 0 && surface.getHeight() > 0);
        // An eighth of the width maps to -1000 + 2000 / 8 = -750 on the camera's axis, and the
        // same holds for the height.
        float x = surface.getWidth() / 8f;
        float y = surface.getHeight() / 8f;

        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point 50 ms apart make a tap, sent straight to the
        // activity's onTouchEvent rather than through the view.
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        List<Camera.Area> areas = activity.camera.getParameters().getFocusAreas();
        assertNotNull(areas);
        assertEquals(1, areas.size());
        // An eighth in from the top left corner lies at -750 in the camera's -1000..1000 space.
        Rect spot = areas.get(0).rect;
        // The area must hold the tapped point but not the centre of the frame, and its edges must
        // stay at or above the -1000 bound.
        assertTrue(spot.toString(), spot.contains(-750, -750) && !spot.contains(0, 0));
        assertTrue(spot.left >= -1000 && spot.top >= -1000);
        // Shadow.extract returns the JpegCamera shadow behind the activity's camera, giving access
        // to its focus state.
        JpegCamera camera = Shadow.extract(activity.camera);
        assertTrue(camera.hasRequestedAutoFocus());

        // After a successful focus callback the activity must not cancel autofocus, and the focus
        // mode stays FOCUS_MODE_AUTO.
        camera.invokeAutoFocusCallback(true, activity.camera);
        assertFalse(camera.focusCancelled);
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, activity.camera.getParameters().getFocusMode());
    }
}
