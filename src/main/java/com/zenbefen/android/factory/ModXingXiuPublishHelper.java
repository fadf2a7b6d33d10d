/*
 * Runs the publish panel shown before a live broadcast inside view_root. It binds the panel's
 * views and fills the cover from the given notice bean, or from the user's avatar when there is
 * none. It then handles clicks on close, the cover preview, photo pick, photo capture, the
 * orientation checkbox and start. A room id and push URL are requested as soon as the helper is
 * built, and the share button reuses them or requests them again before opening the share screen.
 * A new cover goes from gallery or camera through onActivityResult, which the host Activity must
 * forward here, then into cropping, an upload and finally both cover views. Starting passes title,
 * room id, push URL and orientation to the OnPublishListener and hides the panel.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.XXNoticesBean;
import com.zenbefen.android.factory.compqiniustorages.interfaces.QiNiuUploadListener;
import com.zenbefen.android.factory.compqiniustorages.rs.UploadTaskExecutor;
import com.zenbefen.android.factory.engine.XXLiveEngine;
import com.zenbefen.android.factory.interfaces.ResultCallback;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.progress.ProgressHold;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.factory.xxutil.XXApiUtil;
import com.zenbefen.android.factory.xxutil.XXUtil;
import com.zenbefen.android.library.MediaSelectorUtil;
import com.zenbefen.android.library.UCropUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.rom.PermissionUtil;
import com.yalantis.ucrop.UCrop;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves every plain click on the panel by comparing view ids; the share button has
 * its own listener instead.
 */
public class ModXingXiuPublishHelper implements View.OnClickListener {
    protected View view_root;
    /**
     * 是否横屏推流
     */
    private boolean isScreen = false;
    /**
     * Holds either vertical or landscape; startLive recomputes it from isScreen just before the
     * start call, so setting it anywhere else does not reach the listener.
     */
    private String screen_mode = "vertical";

    /**
     * Root of the panel; its background turns black while the full-size cover preview shows and
     * goes back to transparent when the preview is closed.
     */
    protected RelativeLayout rl_live_publish;
    protected RelativeLayout rl_publish_photo_style1_rl;

    protected RelativeLayout rl_publish_photo_style1;

    protected View iv_publish_image_view_close;
    private Button btn_publish_select_photo_style1;
    private Button btn_publish_take_style1;
    /**
     * Both views show the same cover: style1 is the 100dp thumbnail in the form, and style2 is the
     * screen-wide square preview that starts hidden.
     */
    private ImageView iv_publish_photo_style1;
    private ImageView iv_publish_photo_style2;
    protected EditText et_publish_title;

    /**
     * Built in the constructor for mActivity; it launches the gallery and the system camera and
     * later turns their results into crop requests.
     */
    private MediaSelectorUtil mImagePicker;

    protected Button btn_publish_start;
    private LinearLayout xx_push_share_live_room;
    protected CheckBox xx_live_isScreen;

    /**
     * Appended to the user name when the title box is still empty at start.
     */
    private String title_default = "";
    protected String title = "";

    protected Activity mContext;

    private OnPublishListener mOnPublishListener;
    /**
     * Set by getRoomIdAndPush from the API response and null until that request succeeds; sharing
     * and giving up the room both check room_id first.
     */
    private String room_id, push_url;
    /**
     * Holds the notice bean's cover URL or the path returned by the upload; getCover swaps in the
     * user avatar when it is empty or does not start with http.
     */
    private String coverImagePath;

    /**
     * Holds the same Activity as mContext.
     */
    private Activity mActivity;

    /**
     * Decoded lazily by getLogo and kept for later calls.
     */
    protected Bitmap logo;
    private XXNoticesBean mNoticesBean;
    private String sign;

    /**
     * isHorPush seeds the orientation flag. init runs at once, so view_root must already contain
     * every view id that initView looks up.
     */
    public ModXingXiuPublishHelper(Activity context, String sign, View view_root, XXNoticesBean mNoticesBean, boolean isHorPush) {
        this.mContext = context;
        this.mActivity = context;
        this.sign = sign;
        this.view_root = view_root;
        this.mNoticesBean = mNoticesBean;
        this.isScreen = isHorPush;
        mImagePicker = new MediaSelectorUtil.Builder().with(mActivity).build();
        init();
    }

    /**
     * initData goes first so the default strings load and the room request starts; initListener
     * must follow initView because it attaches listeners to the views initView finds.
     */
    public void init() {
        initData();
        initView();
        initListener();
    }

    private void initData() {
        title_default = ResourceUtils.getString(R.string.publisher_title_default);
        title = ResourceUtils.getString(R.string.publisher_title);
        // With false, a success does not open the share screen and a failure shows no toast.
        getRoomIdAndPush(false);

    }

    private void initView() {
        rl_live_publish = (RelativeLayout) view_root.findViewById(R.id.rl_live_publish);
        iv_publish_image_view_close = view_root.findViewById(R.id.iv_publish_image_view_close);
        iv_publish_image_view_close.setVisibility(View.VISIBLE);
        rl_publish_photo_style1 = (RelativeLayout) view_root.findViewById(R.id.rl_publish_photo_style1);
        rl_publish_photo_style1_rl = (RelativeLayout) view_root.findViewById(R.id.rl_publish_photo_style1_rl);
        iv_publish_photo_style2 = (ImageView) view_root.findViewById(R.id.iv_publish_photo_style2);
        // Sizes the preview to a square as wide as Variable.WIDTH.
        XXUtil.setViewLength(iv_publish_photo_style2, Variable.WIDTH, Variable.WIDTH);
        iv_publish_photo_style2.setVisibility(View.GONE);
        et_publish_title = (EditText) view_root.findViewById(R.id.et_publish_title);
        iv_publish_photo_style1 = (ImageView) view_root.findViewById(R.id.iv_publish_photo_style1);
        btn_publish_select_photo_style1 = (Button) view_root.findViewById(R.id.btn_publish_select_photo_style1);
        btn_publish_take_style1 = (Button) view_root.findViewById(R.id.btn_publish_take_style1);
        iv_publish_photo_style1 = (ImageView) view_root.findViewById(R.id.iv_publish_photo_style1);
        iv_publish_photo_style2 = (ImageView) view_root.findViewById(R.id.iv_publish_photo_style2);
        xx_push_share_live_room = (LinearLayout) view_root.findViewById(R.id.xx_push_share_live_room);
        btn_publish_start = (Button) view_root.findViewById(R.id.btn_publish_start);
        xx_live_isScreen = (CheckBox) view_root.findViewById(R.id.xx_live_isScreen);
        // With a notice bean the cover URL also becomes coverImagePath; otherwise both views load
        // the avatar and coverImagePath stays unset, so getCover later falls back to the avatar.
        if (mNoticesBean != null) {
            setCoverByUrl(mNoticesBean.getCover());
        } else {
            ImageLoaderUtil.loadingImg(mContext, Variable.SETTING_USER_AVATAR, iv_publish_photo_style1, R.mipmap.xx_host_icon_anchor_375, Util.dip2px(100), Util.dip2px(100));
            iv_publish_photo_style1.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadingImg(mContext, Variable.SETTING_USER_AVATAR, iv_publish_photo_style2, R.mipmap.xx_host_icon_anchor_375, Variable.WIDTH, Variable.WIDTH);
            iv_publish_photo_style2.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        iv_publish_image_view_close.setOnClickListener(this);
        btn_publish_start.setOnClickListener(this);
        // Start stays disabled until the title has text; a notice bean's title enables it just
        // below.
        btn_publish_start.setEnabled(false);

        rl_publish_photo_style1_rl.setOnClickListener(this);
        btn_publish_select_photo_style1.setOnClickListener(this);
        btn_publish_take_style1.setOnClickListener(this);
        xx_live_isScreen.setOnClickListener(this);
        if (mNoticesBean != null) {
            // The title is set before the watcher is attached, so it skips the length check and
            // the button has to be enabled by hand.
            et_publish_title.setText(mNoticesBean.getTitle());
            btn_publish_start.setEnabled(true);
        }
        // temp holds the text as it was before each edit. The length limit acts only on an edit
        // that made the text longer; the start button's enabled state follows the new length.
        et_publish_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The selection is read after the edit, so for typed text editStart sits just past
                // the new character.
                editStart = et_publish_title.getSelectionStart();
                editEnd = et_publish_title.getSelectionEnd();
                // Once an added character takes the text past 60 characters, the character before
                // the cursor is removed. The setText call then re-enters this watcher, and the
                // cursor is put back at editStart.
                if (s.length() > 60 && s.length() > temp.length()) {
                    // Example: with 60 characters and the cursor at 10, typing one more gives 61
                    // characters and editStart 11, so delete(10, 11) removes the character just
                    // typed.
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    et_publish_title.setText(s);
                    et_publish_title.setSelection(tempSelection);
                    CustomToast.showToast(mContext, ResourceUtils.getString(R.string.publisher_title_too_long), 0);
                }
                if (s.length() >= 1) {
                    btn_publish_start.setEnabled(true);
                } else {
                    btn_publish_start.setEnabled(false);
                }
            }
        });

        xx_push_share_live_room.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Without a room id the request is sent again with isShow true, so the share
                // screen opens once the data arrives.
                if (!Util.isEmpty(room_id)) {
                    showShareWindow();
                } else {
                    getRoomIdAndPush(true);
                }
            }
        });

    }

    /**
     * Unlike getTitle, an empty title is not replaced by a default here; the user gets a toast and
     * nothing is shared.
     */
    private void showShareWindow() {
        String title = et_publish_title.getText().toString();
        if (Util.isEmpty(title)) {
            CustomToast.showToast(mContext, ResourceUtils.getString(R.string.live_error_no_title));
        } else {
            Util.hideSoftInput(et_publish_title);
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("text", mContext.getString(R.string.live_share_content, Variable.MOD_XX_USER_NAME));
            bundle.putString("url", XXUtil.getShareUrl(room_id, push_url));
            // getCover may overwrite coverImagePath with the avatar, so from here on a non-http
            // cover path is replaced for good.
            bundle.putString("imageUrl", getCover());
            Go2Util.goToXXShare(mContext, sign, bundle);
        }
    }

    /**
     * 获取房间号和推流地址
     */
    private void getRoomIdAndPush(final boolean isShow) {
        // Each success overwrites room_id and push_url; a response that is not JSON only prints a
        // stack trace and leaves the earlier values in place.
        XXApiUtil.getInstance(mContext).getPushUrl(new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    room_id = JsonUtil.parseJsonBykey(jsonObject, "room_id");
                    push_url = JsonUtil.parseJsonBykey(jsonObject, "push_url");
                    // isShow is true only on the share button's path, so the share screen opens
                    // right after the data arrives.
                    if (isShow) {
                        showShareWindow();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // Failures are reported only when the user asked to share; the request made at
                // start fails silently.
                if (isShow) {
                    CustomToast.showToast(mContext, ResourceUtils.getString(R.string.xx_push_share_live_room_error));
                }
            }

        });
    }

    /**
     * 放弃发布直播间
     */
    public void giveUpRoom() {
        // Does nothing until a room id has arrived; the server's reply, success or failure, is
        // ignored.
        if (!Util.isEmpty(room_id)) {
            XXApiUtil.getInstance(mContext).giveUpRoom(room_id, new ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {

                }

                @Override
                public void onError(String error) {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == btn_publish_select_photo_style1.getId()) {
            pickFromGallery();
        } else if (id == btn_publish_take_style1.getId()) {
            takePhoto();
        } else if (id == iv_publish_image_view_close.getId()) {
            // Close acts in two steps: while the full preview is showing it returns to the form,
            // otherwise it finishes the Activity unless it is already finishing.
            if (iv_publish_photo_style2.getVisibility() == View.VISIBLE) {
                rl_live_publish.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                rl_publish_photo_style1.setVisibility(View.VISIBLE);
                xx_push_share_live_room.setVisibility(View.VISIBLE);
                iv_publish_photo_style2.setVisibility(View.GONE);
            } else {
                if (!mContext.isFinishing()) {
                    mContext.finish();
                }
            }
        } else if (id == rl_publish_photo_style1_rl.getId()) {
            // Tapping the thumbnail swaps the form for the full-width preview on black; the close
            // branch above undoes exactly these four changes.
            rl_live_publish.setBackgroundColor(mContext.getResources().getColor(R.color.black));
            rl_publish_photo_style1.setVisibility(View.GONE);
            xx_push_share_live_room.setVisibility(View.GONE);
            iv_publish_photo_style2.setVisibility(View.VISIBLE);
        } else if (id == btn_publish_start.getId()) {
            startLive();
        } else if (id == xx_live_isScreen.getId()) {
            // The flag takes effect only when startLive turns it into screen_mode.
            if (xx_live_isScreen.isChecked()) {
                isScreen = true;
            } else {
                isScreen = false;
            }
        }
    }


    private void addCover() {
        FrameLayout.LayoutParams lps = null;
        if (iv_publish_photo_style1.getVisibility() != View.VISIBLE) {
            if (iv_publish_photo_style2.getLayoutParams() != null) {
                lps = new FrameLayout.LayoutParams(iv_publish_photo_style2.getLayoutParams());
            }
            lps.width = Variable.WIDTH;
            lps.height = Variable.WIDTH;
            iv_publish_photo_style2.setLayoutParams(lps);
        }
    }

    /**
     * 删除view
     */
    public void removeCover() {
        // Hides and detaches both cover views and drops their references; later cover updates and
        // clicks read these fields, so call it only once the panel is done with.
        iv_publish_photo_style1.setVisibility(View.GONE);
        iv_publish_photo_style2.setVisibility(View.GONE);
        ViewGroup previewViewGroup1 = (ViewGroup) iv_publish_photo_style1.getParent();
        ViewGroup previewViewGroup2 = (ViewGroup) iv_publish_photo_style2.getParent();
        if (previewViewGroup1 != null) {
            previewViewGroup1.removeView(iv_publish_photo_style1);
        }
        if (previewViewGroup2 != null) {
            previewViewGroup2.removeView(iv_publish_photo_style2);
        }
        iv_publish_photo_style1 = null;
        iv_publish_photo_style2 = null;
    }

    /**
     * Casts mContext to BaseSimpleActivity, so capture needs the helper to be built by such an
     * Activity; the camera opens only after permission is granted, and a denial does nothing.
     */
    private void takePhoto() {
        ((BaseSimpleActivity) mContext).requestPermission(0, PermissionUtil.getCameraPermission(), new PermissionUtil.IPermissionCallBack() {
            @Override
            public void permissionsGranted() {
                mImagePicker.takePhotoWithSyetemCamera(mContext);
            }

            @Override
            public void permissionsDenied() {
            }
        });
    }

    private void pickFromGallery() {
        // The chosen image comes back through onActivityResult.
        mImagePicker.pickOnePhtot();
    }

    /**
     * Shared by the title watcher's callbacks: beforeTextChanged writes temp, and afterTextChanged
     * reads it and writes the selection bounds.
     */
    private CharSequence temp;
    private int editStart;
    private int editEnd;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Successful results and the crop step's error result are handled; cancelled pick,
        // capture or crop results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // On 77 the returned intent goes to the pick handler and on 76 the capture handler
                // runs without it; both ask for a 1:1 crop capped at 1024 by 1024 pixels, whose
                // output arrives under UCrop.REQUEST_CROP.
                case 77:
                    mImagePicker.handlePickResultToCrop(data, new int[]{1, 1}, new int[]{1024, 1024});
                    break;
                case UCrop.REQUEST_CROP:
                    handleCropResult(data);
                    break;
                case 76:
                    mImagePicker.handleTakeResultToCrop(new int[]{1, 1}, new int[]{1024, 1024});
                    break;
                case 96:
                    handleCropError(data);
                    break;
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // This branch runs on UCrop.RESULT_ERROR whatever the request code was.
            handleCropError(data);
        }
    }

    /**
     * With no intent or no output Uri the user sees a fixed toast and nothing is uploaded;
     * otherwise the engine preview resumes before the upload starts.
     */
    private void handleCropResult(Intent result) {
        if (result == null) {
            Toast.makeText(mActivity, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        } else {
            final Uri resultUri = UCropUtil.getUCropResult(result);
            if (resultUri != null) {
                XXLiveEngine.resumePreview();
                uploadCover(resultUri);
            } else {
                Toast.makeText(mActivity, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The engine preview resumes only when an intent came back; UCrop's own error message is shown
     * when there is one, otherwise the fixed toast.
     */
    private void handleCropError(Intent result) {
        if (result == null) {
            Toast.makeText(mActivity, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        } else {
            XXLiveEngine.resumePreview();
            final Throwable cropError = UCrop.getError(result);
            if (cropError != null) {
                Toast.makeText(mActivity, cropError.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mActivity, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a loading dialog that both the finish and the error callback hide.
     */
    private void uploadCover(final Uri uri) {
        ProgressHold.showLoading(mActivity, ResourceUtils.getString(mContext, R.string.xx_live_tips_publish_set_cover));
        XXUtil.getQiniuStorageManager(mContext).uploadImg(mContext, 4, uri, new QiNiuUploadListener() {
            @Override
            public void onStart(UploadTaskExecutor uploadTaskExecutor, String key) {

            }

            @Override
            public void onProgress(long current, long total) {
            }

            @Override
            public void onFinish(String path) {
                // The returned path is kept even without an http prefix, in which case getCover
                // later replaces it with the avatar.
                coverImagePath = path;
                // The views show the local cropped image rather than the uploaded copy; if
                // decoding throws, bitmap stays null and both views are cleared while the path is
                // still kept.
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                iv_publish_photo_style1.setImageBitmap(bitmap);
                iv_publish_photo_style2.setImageBitmap(bitmap);
                ProgressHold.hideLoading();
            }

            @Override
            public void onError(int statusCode, String msg) {
                ProgressHold.hideLoading();
                String errorStr = ResourceUtils.getString(mContext, R.string.xx_live_tips_publish_set_cover_error);
                CustomToast.showToast(mContext, errorStr, 0);
            }
        });
    }

    /**
     * Loads one URL into both views at their own sizes and keeps it as the cover to share.
     */
    private void setCoverByUrl(String url) {
        ImageLoaderUtil.loadingImg(mContext, url, iv_publish_photo_style1, R.mipmap.xx_host_icon_anchor_375, Util.dip2px(100), Util.dip2px(100));
        iv_publish_photo_style1.setVisibility(View.VISIBLE);
        ImageLoaderUtil.loadingImg(mContext, url, iv_publish_photo_style2, R.mipmap.xx_host_icon_anchor_375, Variable.WIDTH, Variable.WIDTH);
        iv_publish_photo_style2.setVisibility(View.GONE);
        coverImagePath = url;
    }

    /**
     * 取得封面
     */
    public String getCover() {
        // Example: an empty path or a local path such as /storage/x.jpg fails the check, so
        // coverImagePath is overwritten with the avatar and returned; a path starting with http,
        // including https, comes back unchanged.
        if (Util.isEmpty(coverImagePath) || !coverImagePath.startsWith("http")) {
            coverImagePath = Variable.MOD_XX_USER_AVATAR;
        }
        return coverImagePath;
    }

    /**
     * room_id and push_url are passed as they stand and may still be null if the request has not
     * returned; without a listener nothing starts, yet the panel is still hidden.
     */
    public void startLive() {
        String title = getTitle();
        if (mOnPublishListener != null) {
            if (isScreen) {
                screen_mode = "landscape";
            } else {
                screen_mode = "vertical";
            }
            mOnPublishListener.onStartLive(title, room_id, push_url, screen_mode);
        }
        close();
    }

    /**
     * Only hides the panel; the Activity stays open.
     */
    protected void close() {
        view_root.setVisibility(View.GONE);
    }

    /**
     * Decodes the logo on the first call and reuses it afterwards.
     */
    public Bitmap getLogo() {
        if (null == logo) {
            logo = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.xx_core_logo_live);
        }
        return logo;
    }

    @NonNull
    private String getTitle() {
        // Example: with an empty box and user name U, the title becomes U followed by the
        // publisher_title_default string.
        String title = et_publish_title.getText().toString();
        if (TextUtils.isEmpty(title)) {
            title = Variable.MOD_XX_USER_NAME + title_default;
        }
        return title;
    }

    public void setOnPublishListener(OnPublishListener publishListener) {
        this.mOnPublishListener = publishListener;
    }

    /**
     * startLive calls it with screen_mode set to vertical or landscape.
     */
    public interface OnPublishListener {
        /**
         * 开始直播
         */
        void onStartLive(String title, String room_id, String push, String screen_mode);
    }

}
