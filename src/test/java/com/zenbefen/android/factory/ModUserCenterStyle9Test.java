/*
 * Robolectric tests for the user-centre page opened from the main menu's user tab, and for the
 * settings and video upload screens it starts. A Geocoder shadow answers every position with one
 * fixed address, so both the page's address text and the upload's addr field can be compared with
 * ADDRESS. signedOutNowhere runs before and after every test to blank the static sign-in and
 * location fields in Variable, because those statics outlive a single test. open checks that the
 * next started intent targets the expected screen and carries the sign "usercenter9", then builds
 * that screen. openUpload and chooseVideo build on open to reach an upload form that holds a
 * picked video.
 */
package com.zenbefen.android.factory;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registers the nested Geocoder shadow for every test in this class.
 */
@Config(shadows = ModUserCenterStyle9Test.AddressGeocoder.class)
public class ModUserCenterStyle9Test extends AppTestBase {
    private static final String ADDRESS = "浙江省杭州市西湖区文三路";

    /** The device's geocoder knows one address for every position. */
    @Implements(Geocoder.class)
    public static class AddressGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, ADDRESS);
            return Collections.singletonList(address);
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Replaced on each openPage call, so a test that opens the page twice acts on the newest
     * MainActivity afterwards.
     */
    private ActivityController<MainActivity> main;

    @Before
    @After
    public void signedOutNowhere() {
        // The chained assignment leaves all three fields as the same empty string.
        Variable.SETTING_USER_TOKEN = Variable.SETTING_USER_ID = Variable.SETTING_USER_MOBILE = "";
        Variable.LAT = Variable.LNG = Variable.LOCATION_ADDRESS = "";
    }

    private void signIn() {
        LoginUtil.getInstance(app).goLogin("usercenter9", null);
        // The test can tell that sign-in finished only from the static token becoming non-empty.
        waitFor(() -> !Variable.SETTING_USER_TOKEN.isEmpty());
    }

    /** Starts the launcher and taps "我的" in its menu; the user centre's page. */
    private View openPage() {
        // setup() runs the activity through create, start and resume before the tab is tapped.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        withText(main.get().findViewById(R.id.main_menu), "我的").performClick();
        idleFor(100);
        return main.get().getSupportFragmentManager().findFragmentByTag("usercenter9").getView();
    }

    private <T extends Activity> T open(Class<T> screen, Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Asserting the target and the sign first makes a wrong navigation fail the test before
        // any screen is built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals("usercenter9", intent.getStringExtra("sign"));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private ModUserCenterStyle9UploadVideoActivity openUpload(View page) {
        View menu = page.findViewById(R.id.info_web_ll);
        // The menu rows are filled in after the page loads, so the row label is waited for. The
        // click then goes to the label's parent view, the row.
        waitFor(() -> texts(menu).contains("上传视频"));
        ((View) withText(menu, "上传视频").getParent()).performClick();
        return open(ModUserCenterStyle9UploadVideoActivity.class, main.get());
    }

    private File chooseVideo(Activity upload) throws Exception {
        upload.findViewById(R.id.upload_video_ll).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("video/*", pick.intent.getType());
        // Writes a zero-filled file of 300 KB (307200 bytes). Its length is returned so the upload
        // test can compare it with the size sent.
        File video = new File(app.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[300 * 1024]);
        }
        Uri uri = Uri.fromFile(video);
        // Registers a 32x18 frame at time 0 for this uri, which is the bitmap the form is expected
        // to show as the thumbnail.
        ShadowMediaMetadataRetriever.addFrame(app, uri, 0, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The pick counts as accepted once the delete icon appears.
        waitFor(() -> upload.findViewById(R.id.video_del_iv).getVisibility() == View.VISIBLE);
        return video;
    }

    @Test
    public void pageShowsAddressAndSignedInMemberWithCounts() {
        // Signing in and locating before the page opens means its first load should show ADDRESS,
        // the member's name and the three counts. It should also show an avatar whose bitmap is 48
        // pixels high.
        signIn();
        locate();
        View page = openPage();
        waitFor(() -> texts(page).containsAll(Arrays.asList(ADDRESS, "小明", "12", "3", "8")));
        ImageView avatar = (ImageView) page.findViewById(R.id.user_photo_civ);
        waitFor(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getHeight() == 48);
    }

    @Test
    public void signedOutPageShowsCityAndSignsInFromAvatar() {
        View page = openPage();
        // Signed out with no location, the page must still show a city and the sign-in prompt.
        // After signing in from the avatar, pausing and resuming should make the page show the
        // member.
        waitFor(() -> texts(page).contains("杭州"));
        assertTrue(texts(page).contains("点击登录"));
        page.findViewById(R.id.user_photo_ll).performClick();
        waitFor(() -> !Variable.SETTING_USER_TOKEN.isEmpty());
        main.pause().resume();
        waitFor(() -> texts(page).contains("小明"));
    }

    @Test
    public void menuRowsOpenTheirLinkAndStayWhenServerIsDown() {
        View page = openPage();
        openUpload(page);
        // The four rows must appear in this order. A page opened after the server goes down must
        // still list them.
        assertEquals(Arrays.asList("上传视频", "官网文章", "我要爆料", "直播互动"), texts(page.findViewById(R.id.info_web_ll)));
        serverDown();
        View again = openPage();
        waitFor(() -> texts(again.findViewById(R.id.info_web_ll)).contains("官网文章"));
    }

    @Test
    public void menuRowNamingModuleSelectsItsTabElseToast() {
        View menu = openPage().findViewById(R.id.info_web_ll);
        waitFor(() -> texts(menu).contains("直播互动"));
        ((View) withText(menu, "我要爆料").getParent()).performClick();
        // The started intent is fed back to MainActivity as a new intent. The test then expects
        // the contribute tab shown and the user centre hidden, while a row naming no available
        // module only toasts.
        main.newIntent(shadowOf(main.get()).getNextStartedActivity());
        idleFor(100);
        assertFalse(main.get().getSupportFragmentManager().findFragmentByTag("contribute5").isHidden());
        assertTrue(main.get().getSupportFragmentManager().findFragmentByTag("usercenter9").isHidden());
        ((View) withText(menu, "直播互动").getParent()).performClick();
        assertEquals(app.getString(R.string.page_not_available), lastToast());
    }

    @Test
    public void feedbackOpensConfiguredLink() {
        // The feedback row must start an ACTION_VIEW intent for the configured link.
        openPage().findViewById(R.id.mime_opinion_ll).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.example.com/feedback.html", intent.getDataString());
    }

    @Test
    public void settingsKeepChoicesAndClearCache() throws Exception {
        // A 5000-byte cache file makes the shown cache size non-zero before clearing.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "page.bin"))) {
            out.write(new byte[5000]);
        }
        openPage().findViewById(R.id.setting_ll).performClick();
        ModUserCenterStyle9SettingActivity settings = open(ModUserCenterStyle9SettingActivity.class, main.get());
        View root = settings.getWindow().getDecorView();
        assertTrue(texts(root).containsAll(Arrays.asList("设置", " V 1.0")));
        settings.findViewById(R.id.font_big_rb).performClick();
        settings.findViewById(R.id.setting_neight).performClick();
        CheckBox notify = (CheckBox) settings.findViewById(R.id.setting_notify);
        // The expected notify value is the opposite of the box's current state, so the test holds
        // whichever way it starts.
        boolean push = !notify.isChecked();
        notify.performClick();
        assertEquals(push, Variable.IS_RECEIVE_NOTIFY);
        TextView cache = (TextView) settings.findViewById(R.id.setting_clear_cache_size);
        String zero = Formatter.formatFileSize(settings, 0);
        assertNotEquals(zero, cache.getText().toString());
        settings.findViewById(R.id.setting_clear_cache_ll).performClick();
        assertEquals(zero, cache.getText().toString());

        openPage().findViewById(R.id.setting_ll).performClick();
        ModUserCenterStyle9SettingActivity again = open(ModUserCenterStyle9SettingActivity.class, main.get());
        assertTrue(((RadioButton) again.findViewById(R.id.font_big_rb)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.setting_neight)).isChecked());
        assertEquals(push, ((CheckBox) again.findViewById(R.id.setting_notify)).isChecked());
        // Reading the stored preference with the opposite value as the default passes only if the
        // value was actually written.
        assertEquals(push, com.zenbefen.android.util.SharedPreferenceService.getInstance(app)
                .get(com.zenbefen.android.factory.util.UserSettingUtil.RECEIVE_NOTIFY, !push));
    }

    @Test
    public void logOutClosesSettingsAndPageShowsSignedOut() {
        signIn();
        View page = openPage();
        waitFor(() -> texts(page).containsAll(Arrays.asList("小明", "12", "3", "8")));
        page.findViewById(R.id.setting_ll).performClick();
        ModUserCenterStyle9SettingActivity settings = open(ModUserCenterStyle9SettingActivity.class, main.get());
        View quit = settings.findViewById(R.id.setting_quit);
        // The quit control is visible only while signed in, and tapping it both hides it and
        // finishes settings.
        assertEquals(View.VISIBLE, quit.getVisibility());
        quit.performClick();
        assertEquals(View.GONE, quit.getVisibility());
        assertTrue(settings.isFinishing());
        main.pause().resume();
        waitFor(() -> texts(page).contains("点击登录"));
        assertFalse(texts(page).contains("小明"));
        // None of the three counts may remain once the page shows the sign-in prompt.
        assertFalse(texts(page).contains("12") || texts(page).contains("3") || texts(page).contains("8"));
    }

    @Test
    public void uploadPostsChosenVideoWithPositionAndProgress() throws Exception {
        // CAMERA is granted before the upload screen opens. Waiting for ADDRESS makes the position
        // known before the upload.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        locate();
        View page = openPage();
        waitFor(() -> texts(page).contains(ADDRESS));
        ModUserCenterStyle9UploadVideoActivity upload = openUpload(page);
        assertTrue(texts(upload.getWindow().getDecorView()).contains("上传视频"));
        File video = chooseVideo(upload);
        // A width of 32 matches the frame registered in chooseVideo, showing the thumbnail came
        // from the picked video.
        assertEquals(32, ((BitmapDrawable) ((ImageView) upload.findViewById(R.id.upload_video_iv)).getDrawable()).getBitmap().getWidth());
        ((EditText) upload.findViewById(R.id.title_et)).setText("西湖晨景");
        ((EditText) upload.findViewById(R.id.desc_et)).setText("清晨的断桥");
        upload.findViewById(R.id.confirm_btn).performClick();
        waitFor(upload::isFinishing);
        assertEquals("上传成功", lastToast());
        assertEquals(100, find(upload.getWindow().getDecorView(), ProgressBar.class).get(0).getProgress());
        Map<String, Object> sent = server.contributions.get(0);
        // The sent size must be the file length, 307200, cast to int to equal the value as it was
        // sent. Latitude and longitude are checked as strings.
        assertEquals(Arrays.asList("西湖晨景", "清晨的断桥", "30.27", "120.13", ADDRESS, (int) video.length()),
                Arrays.asList(sent.get("title"), sent.get("content"), sent.get("baidu_latitude"),
                        sent.get("baidu_longitude"), sent.get("addr"), sent.get("size")));
    }

    @Test
    public void uploadRefusesEachMissingPartAndRemovesVideo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ModUserCenterStyle9UploadVideoActivity upload = openUpload(openPage());
        View confirm = upload.findViewById(R.id.confirm_btn);
        confirm.performClick();
        assertEquals("请选择要上传的视频", lastToast());
        chooseVideo(upload);
        confirm.performClick();
        assertEquals("请填写标题", lastToast());
        ((EditText) upload.findViewById(R.id.title_et)).setText("标题");
        confirm.performClick();
        assertEquals("请填写描述", lastToast());
        ((EditText) upload.findViewById(R.id.desc_et)).setText("描述");
        // The agreement starts checked, so one tap hides its tick.
        upload.findViewById(R.id.gou_ll).performClick();
        assertEquals(View.INVISIBLE, upload.findViewById(R.id.gou_iv).getVisibility());
        confirm.performClick();
        assertEquals("请先同意服务协议", lastToast());

        // Deleting the video restores the camera icon and the default upload background.
        upload.findViewById(R.id.video_del_iv).performClick();
        assertEquals(View.VISIBLE, upload.findViewById(R.id.camera_iv).getVisibility());
        assertEquals(R.drawable.user_center9_upload_bg,
                shadowOf(((ImageView) upload.findViewById(R.id.upload_video_iv)).getDrawable()).getCreatedFromResId());

        // the refused uploads sent nothing: once the one agreed to is in, it is the server's only one
        idleFor(500); // the picker's button takes one tap in half a second
        chooseVideo(upload);
        ((EditText) upload.findViewById(R.id.title_et)).setText("同意后");
        // A second tap on the agreement row checks it again, so this upload is accepted.
        upload.findViewById(R.id.gou_ll).performClick();
        confirm.performClick();
        waitFor(() -> !server.contributions.isEmpty()
                && "同意后".equals(server.contributions.get(server.contributions.size() - 1).get("title")));
        assertEquals(1, server.contributions.size());
    }
}
