/*
 * Drives the registration screen end to end under Robolectric. One test opens it from the login
 * screen, fills every field through its dialogs and wheel pickers, and supplies four pictures from
 * the camera, the album and the cropper. It then registers and reads the saved profile back from
 * the local StandInServer. Album picks resolve through MediaProvider, whose static path decides
 * what a picked Uri points to, so each test sets it before handing back a result. The other tests
 * cover the empty-form toast, an upload with no backend, the back-key confirmation, and an album
 * Uri that resolves to no row. Helpers read the latest dialog or started activity, so they must
 * run in the order a user would act.
 */
package com.dorveno.ynybzbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorveno.ynybzbiz.activity.LoginActivity;
import com.dorveno.ynybzbiz.activity.RegisterActivity;
import com.dorveno.ynybzbiz.cloud.CloudManager;
import com.dorveno.ynybzbiz.cloud.HttpRequestUtils;
import com.dorveno.ynybzbiz.data.AccountBean;
import com.dorveno.ynybzbiz.data.UserInfo;
import com.dorveno.ynybzbiz.wheel.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * NATIVE graphics lets Bitmap.compress write real image bytes and lets the screen decode them,
 * which the slot checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest {
    /**
     * Typed into the form and later expected back on the login screen and used for the direct
     * login.
     */
    private static final String MOBILE = "13800001234";
    /**
     * Started per test and stopped in tearDown; the album test never starts one.
     */
    private StandInServer server;
    private RegisterActivity activity;

    @After
    public void tearDown() {
        // Null when a test ran without a server.
        if (server != null) {
            server.stop();
        }
    }

    /** The album's media store: answers the file path behind a picked image's content Uri. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; null makes every query
         * return an empty cursor.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            // With no path the cursor has a column but no rows, which is the case
            // albumPickTheMediaStoreDoesNotKnowLeavesTheSlot exercises.
            if (path != null) {
                cursor.addRow(new Object[] {path});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void fillsTheFormUploadsFourImagesAndRegisters() throws Exception {
        server = TestSupport.startServer();
        // Registered under the media store authority, so the screen's lookup of an album Uri lands
        // in MediaProvider.query.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_register).performClick();
        // Register is opened through the login button so its result intent can later be fed back
        // to the login screen.
        IntentForResult toRegister = shadowOf(login).getNextStartedActivityForResult();
        activity = Robolectric.buildActivity(RegisterActivity.class, toRegister.intent).setup().get();

        type(R.id.et_name, "李秀英");
        type(R.id.et_phone_number, MOBILE);
        type(R.id.et_bank_card_number, "6222000011113333");
        type(R.id.et_deposit_bank, "建设银行");
        type(R.id.et_certificate_no, "110101198505200021");
        click(R.id.et_gender);
        // Item 1 of the gender dialog, checked later as getGender() == 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        click(R.id.et_birth);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 is May and the server reports 1985-05-20.
        date.getDatePicker().updateDate(1985, 4, 20);
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        click(R.id.et_service_area);
        // Each picker is confirmed with its default selection.
        confirmPicker();
        click(R.id.et_city_area);
        confirmPicker();
        type(R.id.et_detail_address, "幸福路8号");
        click(R.id.et_native_place);
        confirmPicker();
        click(R.id.et_working_life);
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.number)).setCurrentItem(6);
        confirmPicker();

        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        View credential = activity.findViewById(R.id.iv_credential);
        View idCard = activity.findViewById(R.id.iv_idcard);
        // Credential from the album first, on storage where nothing has made the image folder yet.
        slot(credential, 0).performClick();
        fromAlbum(image(dir, "c.png", Bitmap.CompressFormat.PNG));
        // Portrait from the camera, through the cropper, which writes its output file.
        click(R.id.user_pic);
        takePhoto(image(dir, "p.jpg", Bitmap.CompressFormat.JPEG));
        // Confirming the camera photo starts the cropper with request code 1003 instead of
        // uploading directly.
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1003, crop.requestCode);
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No cropper runs, so the test writes a PNG at the EXTRA_OUTPUT location the screen chose
        // before reporting success.
        image(new File(out.getPath()).getParentFile(), out.getLastPathSegment(), Bitmap.CompressFormat.PNG);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        awaitUpload();
        slot(idCard, 0).performClick();
        takePhoto(image(dir, "i1.jpg", Bitmap.CompressFormat.JPEG));
        awaitUpload();
        slot(idCard, 1).performClick();
        fromAlbum(image(dir, "i2.png", Bitmap.CompressFormat.PNG));
        // Every slot must show a decoded bitmap, for which placeholder gives -1, not the upload or
        // default-portrait resource.
        for (ImageView slot : new ImageView[] {(ImageView) activity.findViewById(R.id.user_pic),
                slot(credential, 0), slot(idCard, 0), slot(idCard, 1)}) {
            assertTrue(slot.getDrawable() instanceof BitmapDrawable && placeholder(slot) != R.drawable.upload_pic
                    && placeholder(slot) != R.drawable.default_portrait);
        }

        click(R.id.btn_do_register);
        // Registration is asynchronous; the screen finishes only after the server accepts it.
        TestSupport.waitFor("registration", () -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Passing the result intent back to login should fill its phone field with the registered
        // number.
        shadowOf(login).receiveResult(toRegister.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertEquals(MOBILE, ((EditText) login.findViewById(R.id.et_phone_number)).getText().toString());

        // The login goes straight over HTTP with the SMS code the server recorded, and the
        // returned token authorises getUserInfo.
        CloudManager.sendVerification(MOBILE);
        JSONObject reply = new JSONObject(HttpRequestUtils.post(System.getProperty("ynybz.server") + "/biz/login",
                new JSONObject().put("mobile", MOBILE).put("code", server.lastCode()).toString(), false));
        AccountBean account = new AccountBean();
        account.setToken(reply.getString("token"));
        CloudManager.setCurrentAccount(account);
        UserInfo info = CloudManager.getUserInfo();
        assertEquals("李秀英", info.getUserName());
        assertEquals("1985-05-20", info.getBirthDate());
        assertEquals("建设银行", info.getDepositBank());
        assertEquals(1, info.getGender());
        assertEquals(6, info.getWorkingYears());
        assertEquals("幸福路8号", info.getDetailAddress());
        for (String url : new String[] {info.getAvatarUrl(), info.getCredentials(), info.getIdCardFront(), info.getIdCardBack()}) {
            // Each uploaded image URL must be a PNG on cdn1 or cdn2 with the Android_ prefix.
            // Swapping the host for the local server must fetch it with 200, proving the file was
            // stored.
            assertTrue(url, url.matches("http://cdn[12]\\.example/Android_.+\\.png"));
            HttpURLConnection conn = (HttpURLConnection) new URL(url.replaceFirst("http://[^/]+",
                    System.getProperty("ynybz.server"))).openConnection();
            assertEquals(url, 200, conn.getResponseCode());
        }
        // Clears the static current account so it does not leak into later tests.
        CloudManager.setCurrentAccount(null);
    }

    @Test
    public void missingFieldIsNamedFailedUploadPutsSlotBackAndBackAsks() throws Exception {
        // Starting then stopping leaves ynybz.server pointing at a port with nothing listening.
        server = TestSupport.startServer();
        server.stop();
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(R.id.btn_do_register);
        // With an empty form the first field checked is the name.
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());

        // With the backend gone the upload can't start: the credential slot goes back.
        ViewGroup credential = activity.findViewById(R.id.iv_credential);
        slot(credential, 0).performClick();
        takePhoto(image(new File(Environment.getExternalStorageDirectory(), "DCIM"), "c.jpg",
                Bitmap.CompressFormat.JPEG));
        TestSupport.waitFor("failure", () -> "操作失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the slot shows the upload placeholder again and its label, child 0 of
        // the selector, is restored.
        assertEquals(R.drawable.upload_pic, placeholder(slot(credential, 0)));
        assertEquals("请上传资质证书", ((TextView) credential.getChildAt(0)).getText().toString());

        activity.findViewById(R.id.iv_back).performClick();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only dismisses the quit dialog; the screen stays open.
        quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(quit.isShowing() || activity.isFinishing());
        // The back key raises the same confirmation, and its positive button finishes the screen.
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void albumPickTheMediaStoreDoesNotKnowLeavesTheSlot() throws Exception {
        // No server is started; the pick must be rejected before any upload.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View credential = activity.findViewById(R.id.iv_credential);
        slot(credential, 0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        // Cleared after the activity starts because the static path may still hold an earlier
        // test's file.
        MediaProvider.path = null;
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8")));
        shadowOf(Looper.getMainLooper()).idle();
        // An unresolved Uri leaves the placeholder in place and does not close the screen.
        assertEquals(R.drawable.upload_pic, placeholder(slot(credential, 0)));
        assertFalse(activity.isFinishing());
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * A selector holds its label at child 0 and a group of image slots at child 1; index picks the
     * slot in that group.
     */
    private static ImageView slot(View selector, int index) {
        return (ImageView) ((ViewGroup) ((ViewGroup) selector).getChildAt(1)).getChildAt(index);
    }

    /**
     * Depth-first search for the first Button labelled 确定. performClick returns true only when a
     * click listener ran, so a button without a listener counts as not confirmed.
     */
    private static boolean clickConfirm(View view) {
        if (view instanceof Button && "确定".contentEquals(((Button) view).getText())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickConfirm(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** Confirms the wheel picker (CustomDialog) that is showing. */
    private static void confirmPicker() {
        assertTrue(clickConfirm(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    /**
     * Creates the folder if needed and writes an 8x8 solid-colour bitmap; the quality of 90 only
     * matters for JPEG, since PNG is lossless.
     */
    private static File image(File dir, String name, Bitmap.CompressFormat format) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(format, 90, out);
        // Closed before returning so the whole file is on disk when the screen reads it.
        out.close();
        return file;
    }

    /** Chooses the camera in the source dialog and hands back the photo as TakePhotoActivity does. */
    private void takePhoto(File photo) {
        // In the source dialog item 0 is the camera and item 1 the album.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1004, camera.requestCode);
        // The photo path travels in the imagepath extra.
        Intent result = new Intent().putExtra("imagepath", photo.getPath());
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, result);
    }

    /** Chooses the album and hands back a media content Uri, then waits for the upload. */
    private void fromAlbum(File picture) throws Exception {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1002, album.requestCode);
        // Set before the result is delivered so the screen's query for this Uri finds the file.
        MediaProvider.path = picture.getPath();
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        awaitUpload();
    }

    /** Waits until the token fetch and upload that a shown image starts are over. */
    private static void awaitUpload() throws Exception {
        // Done once the latest dialog is a ProgressDialog that has been dismissed.
        TestSupport.waitFor("upload", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The drawable resource the slot shows, or -1 for a decoded picture. */
    private static int placeholder(ImageView slot) {
        // getCreatedFromResId gives -1 for drawables not built from a resource.
        return shadowOf(slot.getDrawable()).getCreatedFromResId();
    }
}
