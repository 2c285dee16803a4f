package com.dorveno.ynybzbiz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorveno.ynybzbiz.activity.AddressSearchingActivity;
import com.dorveno.ynybzbiz.activity.EditActivity;
import com.dorveno.ynybzbiz.activity.LoginActivity;
import com.dorveno.ynybzbiz.activity.MainActivity;
import com.dorveno.ynybzbiz.activity.ServiceRatingActivity;
import com.dorveno.ynybzbiz.cloud.CloudManager;
import com.dorveno.ynybzbiz.cloud.CloudPrefs;
import com.dorveno.ynybzbiz.cloud.HttpRequestUtils;
import com.dorveno.ynybzbiz.data.AccountBean;
import com.dorveno.ynybzbiz.data.UserInfo;
import com.dorveno.ynybzbiz.database.CacheRepository;
import com.dorveno.ynybzbiz.ui.CityPickerDialog;
import com.dorveno.ynybzbiz.ui.RegionLevel;
import com.dorveno.ynybzbiz.util.CityListParser;
import com.dorveno.ynybzbiz.util.FileDownloader;
import com.dorveno.ynybzbiz.wheel.WheelView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.server.StandInServer;

/**
 * The provider's profile against the stand-in: bank card, city area and detail address edited and
 * saved, the portrait downloaded and cached, the star figures, and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * The 8x8 picture stored under this address by uploadPortrait is what the portrait check at
     * the profile screen waits for, by its width.
     */
    private static final String PORTRAIT = "http://storage.example/face.png";
    private StandInServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void providerEditsProfileSeesPortraitAndRatingThenLogsOut() throws Exception {
        // A device with storage: Robolectric reports none, and hasFreeSpace then asks /data.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = TestSupport.startServer();
        String base = System.getProperty("ynybz.server");
        // Uploaded before signing in, so the portrait address given to signIn already answers when
        // the profile loads it.
        uploadPortrait(base);
        TestSupport.signIn(server, "13800000010", PORTRAIT);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_personal).performClick();
        final TextView bankCard = (TextView) main.findViewById(R.id.et_bank_card_number);
        // Tapped before the profile has loaded: the editor has no UserInfo and closes.
        bankCard.performClick();
        // The editor is built from the intent main started, so a finishing editor here means it
        // got no profile to edit.
        assertTrue(open(main, EditActivity.class).isFinishing());
        TestSupport.waitFor("profile", () -> bankCard.getText().length() > 0);
        String shown = TestSupport.texts(main.getWindow().getDecorView());
        // Each expected value is followed by a newline so a longer text that only starts with it
        // does not match.
        assertTrue(shown, shown.contains("张阿姨\n") && shown.contains("1980-05-01\n") && shown.contains("13800000010\n"));

        TextView birth = (TextView) main.findViewById(R.id.et_birth);
        birth.performClick();
        DatePickerDialog birthPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument counts from zero: (1981, 2, 9) is the ninth of March, shown as
        // 1981年3月9日.
        birthPicker.updateDate(1981, 2, 9);
        birthPicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted work that writes the chosen date into the field before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1981年3月9日", birth.getText().toString());

        final ImageView portrait = (ImageView) main.findViewById(R.id.portrait_roundimage);
        TestSupport.waitFor("portrait", () -> portrait.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth() == 8);
        // The downloaded portrait is recorded in the cache under its remote address.
        assertNotNull(CacheRepository.findByPath(main.getContentResolver(), PORTRAIT));
        // A resumed download that the file service answers in full is written from the start.
        File whole = new File(main.getCacheDir(), "whole.png"), resumed = new File(main.getCacheDir(), "resumed.png");
        // A fresh download from offset 0 gives the reference bytes for the resumed one.
        assertTrue(new FileDownloader(PORTRAIT, 0, whole, null, null).download());
        // Three placeholder bytes on disk, matching the offset of 3 passed to the resumed
        // downloader.
        Files.write(resumed.toPath(), new byte[3]);
        FileDownloader resume = new FileDownloader(PORTRAIT, 3, resumed, null, null);
        assertTrue(resume.download());
        assertArrayEquals(Files.readAllBytes(whole.toPath()), Files.readAllBytes(resumed.toPath()));
        // The count equals the full file length, not 3 plus it, so the stale bytes are neither
        // kept nor counted.
        assertEquals(whole.length(), resume.getDownloadedBytes());

        // A portrait that the cropper hands back as a content address is saved to the crop's file.
        portrait.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Drops the camera request the source choice started; the camera's answer is fed in
        // directly below.
        shadowOf(main).getNextStartedActivityForResult();
        // 1004 is the camera's request code; its image path sends main on to the cropper.
        main.onActivityResult(1004, Activity.RESULT_OK, new Intent().putExtra("imagepath", "/sdcard/p.jpg"));
        // The crop's output file, which the portrait must end up in.
        Uri out = shadowOf(main).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Uri cropped = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(6, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(main.getContentResolver()).registerInputStream(cropped, new ByteArrayInputStream(png.toByteArray()));
        // 1003 is the crop's request code; the result carries a content Uri rather than writing
        // the output file itself.
        main.onActivityResult(1003, Activity.RESULT_OK, new Intent().setData(cropped));
        // Waits for the progress dialog of the portrait save to close.
        TestSupport.waitFor("portrait upload", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(out.getPath(), AppPrefs.getUserPortrait());
        assertTrue(new File(out.getPath()).length() > 0);

        final TextView city = (TextView) main.findViewById(R.id.et_city_area);
        city.performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((WheelView) picker.findViewById(R.id.city)).setCurrentItem(0);
        clickText(picker, main.getString(R.string.confirm));
        assertEquals("北京市东城区", city.getText().toString());
        // The city is sent to the server on confirm; the dialog closing marks that save as done.
        TestSupport.waitFor("city saved", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("北京市东城区", CloudManager.getUserInfo().getCityArea());
        // The two-wheel picker confirmed untouched gives the first province and one of its cities.
        final String[] picked = new String[2];
        new CityPickerDialog(main, RegionLevel.All).showPicker(R.string.native_place, (p, c) -> {
            picked[0] = p;
            picked[1] = c;
        });
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.confirm));
        // The city must belong to the chosen province's list, so a province paired with another
        // province's city fails.
        assertTrue(picked[1].length() > 0 && CityListParser.loadCityMap(main).get(picked[0]).contains(picked[1]));

        bankCard.performClick();
        Activity edit = open(main, EditActivity.class);
        ((EditText) edit.findViewById(R.id.et_content)).setText("6222999988887777");
        save(main, edit);
        assertEquals("6222999988887777", bankCard.getText().toString());

        main.findViewById(R.id.tv_detail_address).performClick();
        Activity search = open(main, AddressSearchingActivity.class);
        final AutoCompleteTextView address = (AutoCompleteTextView) search.findViewById(R.id.et_content);
        address.setText("望京");
        // Two suggestions come back for this text; the second row is picked below.
        TestSupport.waitFor("suggestions", () -> address.getAdapter().getCount() == 2);
        // The framework opens the list when the rows arrive, but only in a window that the
        // host reports visible, which Robolectric's is not.
        address.showDropDown();
        // The list is only reachable through the popup's private field, and has rows only once the
        // popup is shown.
        ListView rows = ((ListPopupWindow) ReflectionHelpers.getField(address, "mPopup")).getListView();
        // Lets the list lay out its rows so getChildAt(1) is not null.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 is the second suggestion.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertEquals("望京西园三区", address.getText().toString());
        save(main, search);
        assertEquals("望京西园三区", ((TextView) main.findViewById(R.id.tv_detail_address)).getText().toString());
        UserInfo saved = CloudManager.getUserInfo();
        assertEquals("6222999988887777", saved.getBankCardNumber());
        assertEquals("北京市东城区", saved.getCityArea());
        assertEquals("望京西园三区", saved.getDetailAddress());

        main.findViewById(R.id.et_service_rating).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        Activity rating = Robolectric.buildActivity(ServiceRatingActivity.class, started).setup().get();
        // Order is overall, service, time, attitude.
        assertEquals("4.7 4.5 4.5 5.0", ((TextView) rating.findViewById(R.id.tv_overall)).getText() + " "
                + ((TextView) rating.findViewById(R.id.tv_service)).getText() + " "
                + ((TextView) rating.findViewById(R.id.tv_time)).getText() + " "
                + ((TextView) rating.findViewById(R.id.tv_attitude)).getText());
        // The attitude bar carries the same 5.0 as its text.
        assertEquals(5.0f, ((RatingBar) rating.findViewById(R.id.rb_attitude)).getRating(), 0.01f);

        main.findViewById(R.id.btn_do_logout).performClick();
        TestSupport.waitFor("logout", main::isFinishing);
        AccountBean cleared = CloudPrefs.loadAccount(main);
        // Concatenation of two nulls would give "nullnull", so this holds only when mobile and
        // token are both empty strings.
        assertEquals("", cleared.getMobile() + cleared.getToken());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Activity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // The login screen opened after logout does not show the splash view.
        assertEquals(View.GONE, loginScreen.findViewById(R.id.rl_splash).getVisibility());
    }

    /**
     * Clicks every matching text under the view, not only the first.
     */
    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /**
     * Fails unless the next activity main started for a result is of this type; builds it from
     * that intent so its extras arrive.
     */
    private static <T extends Activity> T open(Activity main, Class<T> type) {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /**
     * Robolectric does not pass results between separately built activities, so the editor's
     * result code and intent are handed to main here.
     */
    private static void save(Activity main, final Activity screen) throws Exception {
        screen.findViewById(R.id.tv_save).performClick();
        TestSupport.waitFor("saved", screen::isFinishing);
        shadowOf(main).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    /** Stores a small picture on the stand-in's file service, as the upload SDK does. */
    private static void uploadPortrait(String base) throws Exception {
        // The upload token comes from the account service and goes into the upload request's
        // query.
        String token = new JSONObject(HttpRequestUtils.request(base + "/account/qiniutoken", false))
                .getString("uptoken");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "/upload?key=face.png&token=" + token)
                .openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "image/png");
        OutputStream out = conn.getOutputStream();
        out.write(png.toByteArray());
        out.close();
        // The "\\A" delimiter makes the scanner return the whole reply as one token.
        assertEquals(200, new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next())
                .getInt("status"));
    }
}
