/*
 * Lets the user pick a video, enter a title and description, accept a service protocol and post
 * everything to a configured upload endpoint. Tapping the upload area goes through loadVideo, a
 * camera-permission request and an intent from UploadActionUtil. onActivityResult then stores the
 * chosen file path in videoUrl and shows its thumbnail. The submit button validates the form, sets
 * isUploading and calls upLoadData, which posts a multipart map. The network callbacks only post
 * messages to handler, which shows progress, reports failure or finishes on success. The fields
 * videoUrl, isUploading and currentCount are shared between the click handlers, the result
 * callback and the handler.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modusercenterstyle9.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.UploadActionUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.rom.PermissionUtil;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModUserCenterStyle9UploadVideoActivity extends BaseSimpleActivity {
    private LinearLayout uploadVideoLl;
    private ImageView uploadVideoIv, cameraIv, videoDelIv, videoPlayIv;
    private EditText titleEt, descEt;
    private LinearLayout gouLl;
    private ImageView gouIv;
    private Button confirmBtn;
    private TextView serviceProtocolTv;
    private UploadActionUtil uploadUtil;
    /**
     * Starts accepted, and each tap on gouLl flips it, with gouIv's visibility mirroring the
     * value.
     */
    private boolean isSelectServiceProtocol = true;
    /**
     * Set true in onSubmitAction just before upLoadData and cleared only in the handler's outcome
     * cases; while it is true, picking, deleting and submitting each just show the uploading
     * toast.
     */
    protected boolean isUploading = false;
    /**
     * An empty string means no video is chosen; onSaveVideoResult sets it and the delete icon
     * resets it.
     */
    private String videoUrl = "";
    /**
     * The last progress value shown on the action bar; it is reset to 0 at the start of each
     * upload.
     */
    private int currentCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.usercenter9_upload_video_activity);
        // Prepares the action bar progress that the handler later advances with setProgress and
        // clears with hideProgress.
        initActionBarProgressBar();
        assignViews();
        initView();
        setListener();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(Util.getString(R.string.user_center_upload_video));
    }

    private void assignViews() {
        uploadVideoLl = (LinearLayout) findViewById(R.id.upload_video_ll);
        uploadVideoIv = (ImageView) findViewById(R.id.upload_video_iv);
        cameraIv = (ImageView) findViewById(R.id.camera_iv);
        videoDelIv = (ImageView) findViewById(R.id.video_del_iv);
        videoPlayIv = (ImageView) findViewById(R.id.video_play_iv);
        titleEt = (EditText) findViewById(R.id.title_et);
        descEt = (EditText) findViewById(R.id.desc_et);
        gouLl = (LinearLayout) findViewById(R.id.gou_ll);
        gouIv = (ImageView) findViewById(R.id.gou_iv);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        serviceProtocolTv = (TextView) findViewById(R.id.service_protocol_tv);

    }


    private void initView() {
        ThemeUtil.setSolideBg(confirmBtn, 0xffed5565, Util.toDip(6));
        uploadUtil = new UploadActionUtil(this);
    }


    private void setListener() {

        uploadVideoLl.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                if (isUploading) {
                    showToast(getResources().getString(R.string.user_center_uploading), 0);
                } else {
                    // Only one video at a time: the current one must be deleted before another can
                    // be picked.
                    if (!TextUtils.isEmpty(videoUrl)) {
                        showToast(getResources().getString(R.string.user_center_please_del_upload), 0);
                    } else {
                        loadVideo();
                    }
                }
            }
        });

        gouLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSelectServiceProtocol) {
                    isSelectServiceProtocol = false;
                    gouIv.setVisibility(View.INVISIBLE);
                } else {
                    isSelectServiceProtocol = true;
                    gouIv.setVisibility(View.VISIBLE);
                }
            }
        });

        videoDelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isUploading) {
                    showToast(getResources().getString(R.string.user_center_uploading), 0);
                } else {
                    // With no video selected the tap does nothing; otherwise the placeholder image
                    // and camera icon come back.
                    if (!TextUtils.isEmpty(videoUrl)) {
                        videoDelIv.setVisibility(View.INVISIBLE);
                        cameraIv.setVisibility(View.VISIBLE);
                        videoPlayIv.setVisibility(View.INVISIBLE);
                        uploadVideoIv.setImageResource(R.drawable.user_center9_upload_bg);
                        videoUrl = "";
                    }
                }
            }
        });


        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmitAction();
            }
        });

        serviceProtocolTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the protocol page, whose URL is read from module_data under the given key.
                Go2Util.goTo(mContext, "", ConfigureUtils.getUrl(module_data, "attrs/protocol"), "", null);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored and the previous selection stays.
        if (RESULT_OK == resultCode) {
            // Only the video callback acts here; the image and record callbacks are left empty.
            uploadUtil.onUploadResult(requestCode, resultCode, data, new UploadActionUtil.OnSaveResultListener() {
                @Override
                public void onSaveImageResult(String filepath, Bitmap bitmap, Boolean isFromSelect) {
                }

                @Override
                public void onSaveVideoResult(String filepath, Bitmap bitmap, Boolean isCamera) {
                    // The path is stored even when no thumbnail bitmap comes back; only the
                    // preview image and icons depend on bitmap being non-null.
                    videoUrl = filepath;
                    if (bitmap != null) {
                        uploadVideoIv.setImageBitmap(bitmap);
                        videoDelIv.setVisibility(View.VISIBLE);
                        cameraIv.setVisibility(View.INVISIBLE);
                        videoPlayIv.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onSaveRecordResult(String filepath, Bitmap bitmap) {
                }
            });
        }
    }

    private void loadVideo() {
        // Uses request code 0, and a denied permission leaves the screen unchanged because
        // permissionsDenied is empty.
        requestPermission(0, PermissionUtil.getCameraPermission(), new PermissionUtil.IPermissionCallBack() {
            @Override
            public void permissionsGranted() {
                uploadUtil.onUploadVideoAction(new UploadActionUtil.OnUploadActionListener() {
                    @Override
                    public void onUploadAction(String imgUrl, Intent intent, int requestCode, Boolean updateUI) {
                        // The picked or recorded video comes back through onActivityResult with
                        // this same request code.
                        startActivityForResult(intent, requestCode);
                    }
                });
            }

            @Override
            public void permissionsDenied() {
            }
        });
    }


    private void onSubmitAction() {
        // Trimming means text made only of spaces counts as empty in the checks below.
        String title = titleEt.getText().toString().trim();
        String desc = descEt.getText().toString().trim();
        if (isUploading) {
            showToast(getResources().getString(R.string.user_center_uploading), 0);
        } else {
            // Checks run in the order video, title, description, protocol, and only the first
            // failure's toast is shown.
            if (TextUtils.isEmpty(videoUrl)) {
                showToast(getResources().getString(R.string.user_center_video_null), 0);
            } else if (TextUtils.isEmpty(title)) {
                showToast(getResources().getString(R.string.user_center_title_null), 0);
            } else if (TextUtils.isEmpty(desc)) {
                showToast(getResources().getString(R.string.user_center_desc_null), 0);
            } else if (!isSelectServiceProtocol) {
                showToast(getResources().getString(R.string.user_center_gou_service_protocol), 0);
            } else {
                Util.hideSoftInput(titleEt);
                Util.hideSoftInput(descEt);
                // Set before the request starts, so a second tap on submit during the upload is
                // refused at the check above.
                isUploading = true;

                upLoadData();
            }
        }
    }


    private void upLoadData() {
        // Restarting at 0 lets the handler's step check accept progress from the beginning for
        // this upload.
        currentCount = 0;
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(videoUrl)) {
            map.put("videofile", new File(videoUrl));
        }
        // The title and description are read again here at send time rather than passed in from
        // onSubmitAction.
        String content = descEt.getText().toString().trim();
        String title = titleEt.getText().toString().trim();
        map.put("content", content);
        map.put("title", title);
        // The location values are taken from the global variables as they stand when the upload
        // starts.
        map.put("baidu_latitude", Variable.LAT);
        map.put("baidu_longitude", Variable.LNG);
        map.put("addr", Variable.LOCATION_ADDRESS);

        String url = ConfigureUtils.getUrl(api_data, "contribute_upload_video", null);

        mDataRequestUtil.postWithProgress(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String serverResponse) {
                try {
                    // Three response shapes are told apart by substring: a JSON array, an error
                    // object with ErrorCode and ErrorText, or an object with msg. Anything else is
                    // a failure.
                    if (!TextUtils.isEmpty(serverResponse) && serverResponse.contains("[{")) {
                        JSONArray array = new JSONArray(serverResponse);
                        JSONObject obj = array.getJSONObject(0);
                        String id = JsonUtil.parseJsonBykey(obj, "id");
                        String ms = JsonUtil.parseJsonBykey(obj, "msg");
                        String score = JsonUtil.parseJsonBykey(obj, "copywriting_credit");
                        // The upload counts as a success when msg equals the localized success
                        // string, or failing that when the first element has a non-empty id.
                        // Otherwise it counts as a failure.
                        if (ms.equals(Util.getString(R.string.user_center_upload_success))) {
                            Message msg = new Message();
                            msg.obj = score;
                            msg.what = 0;
                            handler.sendMessage(msg);
                        } else {
                            if (!TextUtils.isEmpty(id)) {
                                Message msg = new Message();
                                msg.obj = score;
                                msg.what = 0;
                                handler.sendMessage(msg);
                            } else {
                                Message msg = new Message();
                                msg.obj = getString(R.string.user_center_upload_fail);
                                msg.what = 3;
                                handler.sendMessage(msg);
                            }

                        }
                    } else if (!TextUtils.isEmpty(serverResponse) && serverResponse.contains("ErrorCode") && serverResponse.contains("ErrorText")) {
                        JSONObject obj = new JSONObject(serverResponse);
                        String errorText = JsonUtil.parseJsonBykey(obj, "ErrorText");
                        String errorCode = JsonUtil.parseJsonBykey(obj, "ErrorCode");
                        Message msg = new Message();
                        // ErrorText is preferred and ErrorCode is the fallback. A value that is
                        // empty, the word null in any case, or two literal quote characters counts
                        // as absent, and then the generic failure text is used.
                        if (!TextUtils.isEmpty(errorText) && !errorText.equalsIgnoreCase("null") && !errorText.equals("\"\"")) {
                            msg.obj = errorText;
                        } else if (!TextUtils.isEmpty(errorCode) && !errorCode.equalsIgnoreCase("null") && !errorCode.equals("\"\"")) {
                            msg.obj = errorCode;
                        } else {
                            msg.obj = getString(R.string.user_center_upload_fail);
                        }
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else if (!TextUtils.isEmpty(serverResponse) && serverResponse.contains("msg")) {
                        JSONObject obj = new JSONObject(serverResponse);
                        String msg = JsonUtil.parseJsonBykey(obj, "msg");

                        // A plain object succeeds only when msg matches the success string
                        // exactly; every other msg is treated as a failure.
                        if (msg.equals(Util.getString(R.string.user_center_upload_success))) {
                            handler.sendEmptyMessage(0);
                        } else {
                            Message msg_fail = new Message();
                            msg_fail.obj = getString(R.string.user_center_upload_fail);
                            msg_fail.what = 3;
                            handler.sendMessage(msg_fail);
                        }
                    } else {
                        Message msg = new Message();
                        msg.obj = getString(R.string.user_center_upload_fail);
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.obj = getString(R.string.user_center_upload_fail);
                    msg.what = 3;
                    handler.sendMessage(msg);
                }

            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Network errors give only the generic failure text; the error string itself is
                // not shown.
                Message msg = new Message();
                msg.obj = getString(R.string.user_center_upload_fail);
                msg.what = 3;
                handler.sendMessage(msg);
            }
        }, new HGLNet.ProgressResponseListener() {
            @Override
            public void progressResponse(int active) {
                // Progress arrives from the network layer and is posted to handler like the other
                // outcomes, so the action bar is only updated from handleMessage.
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = active;
                handler.sendMessage(msg);
            }
        }, map);
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * activity, the main thread, which lets handleMessage touch views posted from network
     * callbacks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0://成功
                    showToast(R.string.user_center_upload_success, 102);
                    actionBar.hideProgress();
                    isUploading = false;
                    // On success the screen closes after the toast and progress are cleared.
                    finish();
                    break;
                case 1://失败
                    showToast(R.string.user_center_upload_fail, 101);
                    actionBar.hideProgress(false);
                    isUploading = false;
                    break;
                case 2:
                    // Only a value exactly 5 above the last one shown is applied. From 0, a report
                    // of 5 moves the bar to 5, and then 10 moves it to 10. Reports of 7 or 12
                    // change nothing.
                    if (msg.arg1 == currentCount + 5) {
                        currentCount = msg.arg1;
                        actionBar.setProgress(currentCount);
                    }
                    break;
                case 3:
                    // Shows the text chosen in upLoadData, either server error text or the generic
                    // failure string. Clearing isUploading lets the user fix the form and submit
                    // again.
                    if (msg.obj != null)
                        showToast((String) msg.obj, 100);
                    actionBar.hideProgress(false);
                    isUploading = false;
                    break;
            }
        }
    };

}
