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
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.TestSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The in-app camera (request 1004) on Robolectric's camera, which here hands back a real JPEG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TakePhotoTest.JpegCamera.class)
public class TakePhotoTest {

    /** Robolectric's camera delivers an empty picture; this one delivers a 64x48 JPEG. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @RealObject
        Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.BLUE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            shutter.onShutter();
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    @Before
    public void backCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    private TakePhotoActivity open() {
        // As RegisterActivity and PersonalInfoPage start it for request 1004.
        TakePhotoActivity activity = Robolectric.buildActivity(TakePhotoActivity.class, new Intent()).setup().get();
        SurfaceView surface = (SurfaceView) activity.findViewById(R.id.face_recognition_take_photo_surfaceview);
        SurfaceHolder holder = surface.getHolder();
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
        TestSupport.waitFor("photo saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("imagepath");
        byte[] saved = Files.readAllBytes(new File(path).toPath());
        Bitmap photo = BitmapFactory.decodeByteArray(saved, 0, saved.length);
        assertNotNull(path, photo);
        // The back camera in portrait turns the picture a quarter.
        assertEquals(48, photo.getWidth());
        assertEquals(64, photo.getHeight());
    }

    @Test
    public void captureWithoutStorageShowsTheFailure() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        TakePhotoActivity activity = open();

        activity.findViewById(R.id.face_recognition_take_photo_shutter).performClick();

        assertEquals(activity.getString(R.string.fail), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
