/*
 * Robolectric tests for the tip-off form reached from the launcher menu. Each test starts
 * MainActivity, taps the menu entry and then drives the form through its grids, pickers and input
 * dialogs, checking toasts and what the test server recorded. The helpers share the activity
 * controller, the form's root view and a counter of written files, and openForm must run before
 * any helper that reads the form. The reset method runs before and after each test, so chosen
 * media, a signed-in user or a location set by one test cannot reach the next.
 */
package com.zenbefen.android.factory;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modcontributestyle5.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ActionBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ModContributeStyle5Test extends AppTestBase {
    private ActivityController<MainActivity> main;
    private View form;
    /**
     * Counts the files choose has written. It gives each file a distinct name and a distinct
     * length, which lets the submit test tell the uploaded picture and video apart by size.
     */
    private int files;

    /**
     * Runs both before and after each test, so every test starts and ends with no media chosen, no
     * user and no location.
     */
    @Before
    @After
    public void nothingChosenSignedOut() {
        Bimp.clearContainer();
        // Chained assignments blank the token, id and mobile together. The tests treat an empty
        // token as signed out.
        Variable.SETTING_USER_TOKEN = Variable.SETTING_USER_ID = Variable.SETTING_USER_MOBILE = "";
        Variable.LAT = Variable.LNG = Variable.LOCATION_ADDRESS = "";
        // The tests run with the camera permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Starts the launcher and taps "爆料" in its menu; the form, once its categories are in. */
    private void openForm() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The menu entry is found by its visible label, so renaming the label breaks every test
        // that opens the form.
        withText(main.get().findViewById(com.zenbefen.android.factory.R.id.main_menu), "爆料").performClick();
        idleFor(100);
        // The fragment is looked up by its tag once the short idle has let the transaction commit.
        // Without that idle the lookup returns null and getView throws.
        form = main.get().getSupportFragmentManager().findFragmentByTag("contribute5").getView();
        // The category adapter is set only when the categories arrive, so a set adapter means the
        // form is ready to use.
        waitFor(() -> categories().getAdapter() != null);
    }

    private GridView categories() {
        return (GridView) form.findViewById(R.id.choose_plate_grid);
    }

    private GridView media() {
        return (GridView) form.findViewById(R.id.noScrollgridview);
    }

    private View cell(int position) {
        // Builds a fresh cell from the adapter on each call. Assertions therefore see the
        // adapter's current data rather than a view already on screen.
        return media().getAdapter().getView(position, null, media());
    }

    private String text(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private int arrow() {
        // Returns the resource id the arrow's drawable was built from, which lets the tests tell
        // the up arrow from the down arrow.
        return shadowOf(((ImageView) form.findViewById(R.id.contribute_title_select_img)).getDrawable()).getCreatedFromResId();
    }

    /** Taps button and answers Android's picker for type with a new file; the file. */
    private File choose(int button, String type) throws Exception {
        // The count is read before the tap so the wait below knows when exactly one new item has
        // arrived.
        int count = media().getAdapter().getCount();
        form.findViewById(button).performClick();
        // Takes the activity the button started for a result, and checks that it asks for content
        // of the expected MIME type.
        ShadowActivity.IntentForResult pick = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(type, pick.intent.getType());
        // files++ runs before the write, so the first call writes "chosen0" with 1001 bytes and
        // the second writes "chosen1" with 1002 bytes.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "chosen" + files++);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1000 + files]);
        }
        Uri uri = Uri.fromFile(file);
        // Registers a 32×18 frame at time 0 for the URI, so a thumbnail read from the file yields
        // a bitmap.
        ShadowMediaMetadataRetriever.addFrame(RuntimeEnvironment.getApplication(), uri, 0, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        // Hands the URI back with RESULT_OK, the way the system picker would.
        shadowOf(main.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        waitFor(() -> media().getAdapter().getCount() == count + 1);
        return file;
    }

    /** Taps field and answers its input dialog with input. */
    private void answer(int field, String input) {
        idleFor(600);
        form.findViewById(field).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Types into the dialog's first EditText and confirms with the positive button.
        find(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(input);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(100);
    }

    @Test
    public void categoriesFromServerAreChosenInTheGrid() {
        openForm();
        // The server supplies five categories.
        assertEquals(5, categories().getAdapter().getCount());
        form.findViewById(R.id.contribute_title_select_img).performClick();
        assertEquals(View.VISIBLE, categories().getVisibility());
        assertEquals(R.drawable.contribute_style5_select_up, arrow());
        // Picking position 2 sets the title and paints that item in the highlight colour.
        categories().performItemClick(null, 2, 2);
        assertEquals("民生", text(R.id.contribute_title));
        TextView chosen = (TextView) categories().getAdapter().getView(2, null, categories()).findViewById(R.id.contribute_edit_pop_item_name);
        assertEquals(Color.parseColor("#ef4850"), chosen.getCurrentTextColor());
        form.findViewById(R.id.contribute_title_select_img).performClick();
        assertEquals(View.GONE, categories().getVisibility());
        assertEquals(R.drawable.contribute_style5_select_down, arrow());

        // back from elsewhere the categories come again, and opening the grid shows the pick again
        ListAdapter before = categories().getAdapter();
        // Pausing and resuming makes the form fetch its categories again. The wait is for a new
        // adapter, and the check after it shows the earlier pick is still highlighted.
        main.pause().resume();
        waitFor(() -> categories().getAdapter() != before);
        form.findViewById(R.id.contribute_title_select_img).performClick();
        chosen = (TextView) categories().getAdapter().getView(2, null, categories()).findViewById(R.id.contribute_edit_pop_item_name);
        assertEquals(Color.parseColor("#ef4850"), chosen.getCurrentTextColor());
    }

    @Test
    public void categoriesFailWithToastWhenServerIsDown() {
        // With the server down, the category load ends in the network-failure toast and not in a
        // form.
        serverDown();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        withText(main.get().findViewById(com.zenbefen.android.factory.R.id.main_menu), "爆料").performClick();
        waitFor(() -> "网络连接失败，请稍后再试".equals(lastToast()));
    }

    @Test
    public void ninePicturesAndOneVideoAreChosenAndDeleted() throws Exception {
        openForm();
        // The first file is kept so the test can later check that its path leaves Bimp.drr once
        // its cell is deleted.
        File first = choose(R.id.contribute_send_pics_btn, "image/*");
        for (int i = 1; i < 9; i++) {
            choose(R.id.contribute_send_pics_btn, "image/*");
        }
        assertEquals(View.VISIBLE, cell(8).findViewById(R.id.contribute5_pic_del).getVisibility());
        // Cells are a quarter of the screen width left after 35 dip.
        assertEquals((Variable.WIDTH - Util.toDip(35)) / 4, cell(8).getLayoutParams().width);
        // A tenth picture is refused with a toast, and no picker is started.
        form.findViewById(R.id.contribute_send_pics_btn).performClick();
        assertEquals("为保证上传效率，每次提交仅限9张图片", lastToast());
        assertNull(shadowOf(main.get()).getNextStartedActivityForResult());

        choose(R.id.contribute_send_video_btn, "video/*");
        // The video lands after the nine pictures at index 9 and carries a tag icon. A second
        // video is refused.
        assertEquals(View.VISIBLE, cell(9).findViewById(R.id.contribute5_img_tag).getVisibility());
        form.findViewById(R.id.contribute_send_video_btn).performClick();
        assertEquals("为保证上传效率，每次提交仅限音频或视频一种流媒体附件", lastToast());

        // The video at index 9 is deleted before the picture at 0, so its index has not yet
        // shifted when it is used. Once the video is gone a new one can be chosen.
        cell(9).findViewById(R.id.contribute5_pic_del).performClick();
        cell(0).findViewById(R.id.contribute5_pic_del).performClick();
        waitFor(() -> media().getAdapter().getCount() == 8);
        assertFalse(Bimp.drr.contains(first.getPath()));
        choose(R.id.contribute_send_video_btn, "video/*");
    }

    @Test
    public void phoneIsCheckedKeptForMemberAndNameIsFilled() {
        // Signs in first, so the form treats the user as a member.
        LoginUtil.getInstance(RuntimeEnvironment.getApplication()).goLogin("contribute5", null);
        waitFor(() -> !Variable.SETTING_USER_TOKEN.isEmpty());
        openForm();
        // "12345" is rejected with a toast and leaves the phone field empty.
        answer(R.id.contribute_edit_phone, "12345");
        assertEquals("请输入正确的手机号", lastToast());
        assertEquals("", text(R.id.contribute_edit_phone));
        answer(R.id.contribute_edit_phone, "13800138000");
        assertEquals("13800138000", text(R.id.contribute_edit_phone));
        answer(R.id.contribute_edit_name, "张三");
        assertEquals("张三", text(R.id.contribute_edit_name));

        // A second launch builds a new form, which still shows the member's phone.
        openForm();
        assertEquals("13800138000", text(R.id.contribute_edit_phone));
    }

    @Test
    public void submitPostsFormWithFilesAndResetsIt() throws Exception {
        Variable.LAT = "30.27";
        Variable.LNG = "120.13";
        Variable.LOCATION_ADDRESS = "浙江省杭州市西湖区文三路";
        openForm();
        File picture = choose(R.id.contribute_send_pics_btn, "image/*");
        File video = choose(R.id.contribute_send_video_btn, "video/*");
        form.findViewById(R.id.contribute_title_select_img).performClick();
        // Position 1 is chosen here and is sent as sort_id "2". With no category chosen, the later
        // submit sends "0".
        categories().performItemClick(null, 1, 1);
        ((EditText) form.findViewById(R.id.contribute_edit_content)).setText("文三路积水严重");
        form.findViewById(R.id.contribute_style2_commit_bt).performClick();
        // Submitting without a phone is stopped with a toast. The request count below confirms
        // this refused submit reached no server.
        assertEquals("请填写手机号", lastToast());

        answer(R.id.contribute_edit_phone, "13800138000");
        form.findViewById(R.id.contribute_style2_commit_bt).performClick();
        waitFor(() -> "提交成功".equals(lastToast()));
        // the refused submit sent nothing: the one that succeeded is the server's only
        assertEquals(1, server.requests.stream().filter(r -> r.startsWith("/contribute/create")).count());
        Map<String, Object> sent = server.contributions.get(0);
        assertEquals(Arrays.asList("文三路积水严重", "2", "13800138000", "30.27", "120.13", "浙江省杭州市西湖区文三路"),
                Arrays.asList(sent.get("content"), sent.get("sort_id"), sent.get("tel"), sent.get("baidu_latitude"),
                        sent.get("baidu_longitude"), sent.get("addr")));
        Map<String, Object> sizes = new HashMap<>();
        // The sizes come from the files choose wrote (1001 and 1002 bytes), keyed by the multipart
        // field names.
        sizes.put("photos[0]", (int) picture.length());
        sizes.put("videofile", (int) video.length());
        assertEquals(sizes, sent.get("files"));
        // After success the title returns to its default label, the text and phone fields are
        // empty and the media grid is empty.
        assertEquals(Arrays.asList("报料栏目", "", ""), Arrays.asList(text(R.id.contribute_title),
                text(R.id.contribute_edit_content), text(R.id.contribute_edit_phone)));
        assertEquals(0, media().getAdapter().getCount());

        // the next tip-off with no category chosen goes without the earlier one
        ((EditText) form.findViewById(R.id.contribute_edit_content)).setText("积水已退");
        answer(R.id.contribute_edit_phone, "13800138000");
        form.findViewById(R.id.contribute_style2_commit_bt).performClick();
        waitFor(() -> server.contributions.size() == 2);
        assertEquals("0", server.contributions.get(1).get("sort_id"));
    }

    @Test
    @Config(shadows = ModUserCenterStyle9Test.AddressGeocoder.class)
    public void firstTipOffCarriesDevicePositionAndAddress() {
        locate();
        openForm();
        ((EditText) form.findViewById(R.id.contribute_edit_content)).setText("文三路积水严重");
        answer(R.id.contribute_edit_phone, "13800138000");
        // Submits only once the address is filled in, so the request carries position and address
        // together.
        waitFor(() -> !Variable.LOCATION_ADDRESS.isEmpty());
        form.findViewById(R.id.contribute_style2_commit_bt).performClick();
        waitFor(() -> !server.contributions.isEmpty());
        Map<String, Object> sent = server.contributions.get(0);
        assertEquals(Arrays.asList("30.27", "120.13", "浙江省杭州市西湖区文三路"),
                Arrays.asList(sent.get("baidu_latitude"), sent.get("baidu_longitude"), sent.get("addr")));
    }

    @Test
    public void theFormShowsBetweenTheBarsAndATapOnSubmitSends() {
        openForm();
        // the category row, the form's first, starts below the page's action bar
        int[] bar = new int[2], row = new int[2];
        ActionBarView actionBar = find(form, ActionBarView.class).get(0);
        actionBar.getLocationOnScreen(bar);
        form.findViewById(R.id.contribute_title).getLocationOnScreen(row);
        // The category row's top is at or below the action bar's bottom edge on screen.
        assertTrue(row[1] >= bar[1] + actionBar.getHeight());
        answer(R.id.contribute_edit_phone, "13800138000");
        ((EditText) form.findViewById(R.id.contribute_edit_content)).setText("文三路积水严重");
        // Scrolls to the bottom, so the submit button's position is checked and tapped where a
        // user would find it.
        form.findViewById(R.id.post_edit_layout).scrollTo(0, 10000);
        idleFor(100);
        View submit = form.findViewById(R.id.contribute_style2_commit_bt);
        assertAboveMenu(main.get(), submit);
        // Taps by screen coordinates rather than performClick, so a view covering the button would
        // take the tap instead.
        tapOnScreen(main.get(), submit);
        waitFor(() -> "提交成功".equals(lastToast()));
    }

    /** Fills the tip-off's text and phone and submits it. */
    private void submit(String content) {
        ((EditText) form.findViewById(R.id.contribute_edit_content)).setText(content);
        answer(R.id.contribute_edit_phone, "13800138000");
        form.findViewById(R.id.contribute_style2_commit_bt).performClick();
    }

    @Test
    public void aMembersTipOffShowsTheCreditedNumberAndAnUncreditedOneNone() {
        LoginUtil.getInstance(RuntimeEnvironment.getApplication()).goLogin("contribute5", null);
        waitFor(() -> !Variable.SETTING_USER_TOKEN.isEmpty());
        openForm();
        // the credit rises and fades at once under Robolectric: what was put on the screen counts
        List<String> shown = new ArrayList<>();
        ((ViewGroup) main.get().findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                shown.addAll(texts(child));
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        submit("文三路积水严重");
        waitFor(() -> "提交成功".equals(lastToast()));
        // The member's tip-off showed exactly one credit, "+5 ".
        assertEquals(Arrays.asList("+5 "), shown);

        Variable.SETTING_USER_TOKEN = "";
        // Clears the toasts, so the wait below needs a new success toast rather than the earlier
        // one.
        ShadowToast.reset();
        submit("天目山路堵车");
        waitFor(() -> "提交成功".equals(lastToast()));
        // Once the token is cleared the request carries an empty member_id, and no second credit
        // is added to shown.
        assertEquals("", server.contributions.get(1).get("member_id"));
        assertEquals(Arrays.asList("+5 "), shown);
    }

    @Test
    public void refusedSubmitShowsServerTextAndKeepsForm() {
        openForm();
        answer(R.id.contribute_edit_phone, "13800138000");
        // Submitting with a phone but no text yields the content toast, and the phone survives.
        form.findViewById(R.id.contribute_style2_commit_bt).performClick();
        waitFor(() -> "请填写报料内容".equals(lastToast()));
        assertEquals("13800138000", text(R.id.contribute_edit_phone));
    }
}
