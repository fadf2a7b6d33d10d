/*
 * Builds a contribution form where the user picks a category, writes text, attaches photos or one
 * video, fills in a phone number and a name, and posts it all as one multipart request.
 * getContentView inflates the layout once and wires it up. onResume fetches the category list
 * again and refreshes the attachment grid. Picker results come back through onActivityResult into
 * the shared Bimp.drr path list and the videoList thumbnails, which GridViewAdapter draws.
 * upLoadData turns the server reply into handler messages that end the upload, and on success
 * reset the form with restoreData. isUploading blocks adding, deleting and submitting while a post
 * is in flight.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.ContributeTagBean;
import com.zenbefen.android.factory.bean.DBAppBean;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modcontributestyle5.R;
import com.zenbefen.android.factory.parse.ContributeJsonUtil;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ShareCallBack;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.UploadActionUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.util.CheckUtil;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.StorageUtils;
import com.zenbefen.android.util.bitmap.ImageUtils;
import com.zenbefen.android.util.rom.PermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModContributeStyle5Fragment extends BaseSimpleFragment {

    /**
     * Index into tagList of the chosen category, with -1 meaning none. It is stored on item click,
     * fed back into SelectAdapter whenever the grid is opened, and reset to -1 by restoreData.
     */
    private int sort_cur_position = -1;
    /**
     * Set true by upLoadData and cleared only in the handler's cases 1 and 3, and at the end of
     * case 0. Every add, delete and submit path checks it first and shows a toast instead of
     * acting.
     */
    protected boolean isUploading = false;
    private ScrollView post_edit_layout;
    private TextView edit_title;// 选择编辑项
    private TextView send_video_btn;// 视频添加按钮
    private TextView send_pic_btn;// 图片添加按钮
    private TextView send_commit_bt;// 提交按钮
    private ImageView eidt_select_img;// 编辑选择按钮
    private EditText edit_content;// 编辑内容输入框
    private EditText edit_phone;// 手机号输入框
    private EditText edit_name; // 姓名输入框
    private NoScrollGridView noScrollgridview;// 图片布局
    /**
     * True while the category grid is shown. The arrow image toggles it, and restoreData forces it
     * back to false.
     */
    private boolean isSelect = false;
    private NoScrollGridView choose_plate_grid;

    private GridViewAdapter gridViewAdapter;
    /**
     * Side length in pixels of one attachment cell, computed once in initData and applied to every
     * recycled grid row.
     */
    private int picWidth;// 图片宽度
    private ArrayList<ContributeTagBean> tagList;

    private SelectAdapter selectAdapter;
    private int selectColor;// 选中颜色
    private RelativeLayout root_layout;
    private String sortId;
    /**
     * An empty string means no attachment. The video button opens the picker only while both this
     * and audioUrl are empty, and deleting the video cell sets both back to empty.
     */
    private String videoUrl = "";
    private String audioUrl = "";
    protected String fileDir;// 图片获取文件
    private UploadActionUtil uploadUtil;
    /**
     * Thumbnails of the picked video. GridViewAdapter places them after all photo paths, and
     * deleting a cell at or past the photo count removes from this list.
     */
    private ArrayList<Bitmap> videoList = new ArrayList<Bitmap>();// 本地视频添加
    /**
     * 0 once a video has been picked and -1 otherwise. Only 0 makes the grid draw the video marker
     * icon.
     */
    private int currentVideoType = -1;    //界面是否有视频类型的flag

    /**
     * Created without an explicit Looper, so messages run on the thread that built the fragment.
     * The network callbacks post here with what = 0 for success with an optional score in obj, 2
     * for progress, and 3 for failure with display text in obj.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    showToast(R.string.upload_success, 102);
                    actionBar.hideProgress();
                    // obj is the copywriting_credit value from an array reply. The plain msg reply
                    // sends an empty message, so obj is null and no score animation plays.
                    if (msg.obj != null) {
                        upLoadSuccessCallBack((String) msg.obj, "");
                    }
                    // The form is reset before the flag is cleared, so no button can act on
                    // half-cleared state.
                    restoreData();
                    isUploading = false;
                    break;
                case 1:
                    showToast(R.string.upload_fail, 101);
                    actionBar.hideProgress(false);
                    isUploading = false;
                    break;
                case 2: // 进度
                    break;
                // Failure with text: the server's ErrorText or the generic upload-failed string.
                // The progress bar is hidden without the success state.
                case 3:
                    if (msg.obj != null) {
                        showToast((String) msg.obj, 100);
                    }
                    actionBar.hideProgress(false);
                    isUploading = false;
                    break;
            }
        }
    };

    @Override
    protected boolean isBelowActionBar() {
        return true;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Inflation and wiring happen only on the first call. Later calls reuse the same view, so
        // typed text and attachments survive the fragment's view being recreated.
        if (mContentView == null) {
            mContentView = inflater.inflate(com.zenbefen.android.factory.modcontributestyle5.R.layout.contribute_style5_edit_layout, null);
            assignViews(mContentView);
            initData();
            setListener();
        }
        // A View can have only one parent. Detaching the cached view from its old container
        // prevents an IllegalStateException when the framework adds it to the new one.
        ViewGroup localViewGroup = (ViewGroup) mContentView.getParent();
        if (localViewGroup != null) {
            localViewGroup.removeView(mContentView);
        }
        return mContentView;
    }

    private void assignViews(View view) {
        edit_title = (TextView) view.findViewById(R.id.contribute_title);
        eidt_select_img = (ImageView) view.findViewById(R.id.contribute_title_select_img);
        choose_plate_grid = (NoScrollGridView) view.findViewById(R.id.choose_plate_grid);
        edit_content = (EditText) view.findViewById(R.id.contribute_edit_content);
        send_video_btn = (TextView) view.findViewById(R.id.contribute_send_video_btn);
        send_pic_btn = (TextView) view.findViewById(R.id.contribute_send_pics_btn);
        noScrollgridview = (NoScrollGridView) view.findViewById(R.id.noScrollgridview);
        edit_phone = (EditText) view.findViewById(R.id.contribute_edit_phone);
        edit_name = (EditText) view.findViewById(R.id.contribute_edit_name);
        send_commit_bt = (TextView) view.findViewById(R.id.contribute_style2_commit_bt);
        post_edit_layout = (ScrollView) view.findViewById(R.id.post_edit_layout);
        // Bottom padding comes from ConfigureUtils.getMenuPadding for this module's sign, keeping
        // the end of the scrolling form clear of whatever that padding accounts for.
        post_edit_layout.setPadding(0, 0, 0, ConfigureUtils.getMenuPadding(sign));

    }

    private void initData() {
        uploadUtil = new UploadActionUtil(mContext);
        // Four cells share the screen width minus 35 dip. For example, if WIDTH is 1080 and
        // Util.toDip(35) returns 105, each cell is (1080 - 105) / 4 = 243 pixels.
        picWidth = (Variable.WIDTH - Util.toDip(35)) / 4;
        selectColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ffffff");
        // The storage directory is created up front if absent, so later file writes do not fail on
        // a missing folder.
        fileDir = StorageUtils.getPath(mContext);
        File file = new File(fileDir);
        if (!file.exists())
            file.mkdirs();
        // A transparent selector removes the press highlight from the attachment cells.
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));// 取消GridView点击效果
        ThemeUtil.setSolideBg(send_video_btn, Color.parseColor("#ed5565"), Util.toDip(4));
        ThemeUtil.setSolideBg(send_pic_btn, Color.parseColor("#a4a9ae"), Util.toDip(4));
        ThemeUtil.setSolideBg(send_commit_bt, Color.parseColor("#ed5565"), Util.toDip(4));

        setPhoneNum();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The categories are fetched on every resume, and each successful fetch builds a fresh
        // SelectAdapter through initGridSelect.
        getTagFromNet();
        // The first resume creates and attaches the adapter. Later resumes keep it and post a
        // redraw 300 ms later on Util's handler, so changes made to Bimp.drr or videoList while
        // the screen was away get drawn.
        if (gridViewAdapter == null) {
            gridViewAdapter = new GridViewAdapter();
            noScrollgridview.setAdapter(gridViewAdapter);
        } else {
            Util.getHandler(mContext).postDelayed(new Runnable() {
                @Override
                public void run() {
                    gridViewAdapter.notifyDataSetChanged();
                }
            }, 300);
        }
    }

    private void setListener() {
        send_pic_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUploading) {
                    showToast("正在上传", 0);
                    return;
                }

                // The 9-photo cap is checked only here, before the picker opens, by counting the
                // paths already in the shared Bimp.drr list.
                if (Bimp.drr != null && Bimp.drr.size() >= 9) {
                    showToast("为保证上传效率，每次提交仅限9张图片", 0);
                    return;
                }

                // Camera permission is requested before the image picker opens. On denial nothing
                // happens and no message is shown.
                requestPermission(0, PermissionUtil.getCameraPermission(), new PermissionUtil.IPermissionCallBack() {
                    @Override
                    public void permissionsGranted() {
                        uploadUtil.onUploadImageAction(new UploadActionUtil.OnUploadActionListener() {
                            @Override
                            public void onUploadAction(String picCode, Intent intent, int requestCode, Boolean isfront) {
                                // uploadUtil supplies the intent and request code. The result
                                // returns through onActivityResult, which hands it back to
                                // uploadUtil.onUploadResult.
                                startActivityForResult(intent, requestCode);
                            }
                        }, false);
                    }

                    @Override
                    public void permissionsDenied() {

                    }
                });

            }
        });

        send_video_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUploading) {
                    showToast("正在上传", 0);
                    return;
                }

                // At most one stream attachment is allowed. Once a video path is set, the only way
                // to pick again is to delete the video cell, which clears both paths.
                if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(audioUrl)) {
                    requestPermission(0, PermissionUtil.getCameraPermission(), new PermissionUtil.IPermissionCallBack() {
                        @Override
                        public void permissionsGranted() {
                            loadVideo();
                        }

                        @Override
                        public void permissionsDenied() {

                        }
                    });
                } else {
                    showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件", 0);
                }
            }
        });

        eidt_select_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUploading) {
                    showToast("正在上传", 0);
                    return;
                }
                // Closing always hides the grid and points the arrow down. Opening always shows
                // the grid, but hides the keyboard, restores the highlight and flips the arrow
                // only when categories have loaded.
                if (isSelect) {// 当前选中，点击变为不选中
                    isSelect = false;
                    Util.setVisibility(choose_plate_grid, View.GONE);
                    ThemeUtil.setImageResource(mContext, eidt_select_img, com.zenbefen.android.factory.modcontributestyle5.R.drawable.contribute_style5_select_down);
                } else {
                    Util.setVisibility(choose_plate_grid, View.VISIBLE);
                    isSelect = true;
                    if (tagList != null && tagList.size() > 0) {
                        Util.hideSoftInput(edit_content);
                        if (selectAdapter != null) {
                            selectAdapter.setSelectedItem(sort_cur_position);
                        }
                        ThemeUtil.setImageResource(mContext, eidt_select_img, R.drawable.contribute_style5_select_up);
                    }
                }
            }
        });

        // A click on the phone or name field opens an input dialog, and that dialog's OK button
        // writes the value back into the field.
        edit_phone.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                showDialog();
            }
        });

        edit_name.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                showNameDialog();
            }
        });

        send_commit_bt.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Submission starts here, through onSubmitAction's checks.
                onSubmitAction();
            }
        });

    }

    /**
     * Same request-code flow as the image button. The picked video arrives in onSaveVideoResult.
     */
    public void loadVideo() {
        uploadUtil.onUploadVideoAction(new UploadActionUtil.OnUploadActionListener() {
            @Override
            public void onUploadAction(String videoUrl, Intent intent, int requestCode, Boolean isFrom) {
                startActivityForResult(intent, requestCode);
            }
        });
    }

    private void getTagFromNet() {
        // On success the raw response is cached in fdb under the request URL before parsing. A
        // parse exception is printed and leaves the earlier tagList and adapter in place. An empty
        // parsed list replaces tagList but keeps the old adapter.
        final String url = ConfigureUtils.getUrl(api_data, "contribute_sort");
        DataRequestUtil.getInstance(BaseApplication.getInstance()).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String responseInfo) {
                if (!TextUtils.isEmpty(responseInfo)) {
                    Util.save(fdb, DBAppBean.class, responseInfo, url);
                    try {
                        tagList = ContributeJsonUtil.getSubmitTag(responseInfo);
                        if (tagList != null && tagList.size() > 0) {
                            initGridSelect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The toast tells a server or connection error apart from having no network at
                // all.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                } else {
                    showToast(R.string.no_connection, 100);
                }
            }
        });
    }

    private void initGridSelect() {
        // A new adapter is built for each fetch and starts with nothing highlighted, while
        // sort_cur_position and sortId keep the earlier pick; opening the grid highlights it again.
        selectAdapter = new SelectAdapter(tagList);
        choose_plate_grid.setAdapter(selectAdapter);
        // A tap stores both the index, used for re-highlighting, and the bean's data id, sent as
        // sort_id. It also shows the category name in the title.
        choose_plate_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                if (selectAdapter != null) {
                    selectAdapter.setSelectedItem(position);
                    sort_cur_position = position;
                    ContributeTagBean bean = (ContributeTagBean) selectAdapter.getItem(position);
                    if (bean != null) {
                        sortId = bean.getDataId();
                        edit_title.setText(bean.getName());
                    }
                }
            }
        });
    }

    /****
     * 设置手机号默认值
     * *****/
    private void setPhoneNum() {
        // The global mobile number takes precedence. Otherwise the value saved in preferences
        // under the user id key is used, which showDialog's OK handler writes.
        if (!TextUtils.isEmpty(Variable.SETTING_USER_MOBILE)) {// 设置默认值
            edit_phone.setText(Variable.SETTING_USER_MOBILE);
        } else if (!TextUtils.isEmpty(Variable.SETTING_USER_ID)) {
            String tel = mSharedPreferenceService.get(Variable.SETTING_USER_ID, "");
            if (!TextUtils.isEmpty(tel)) {
                edit_phone.setText(tel);
            }
        }
    }

    /**
     * The phone number is the only required field. Content may be empty, and a missing category is
     * sent as sort_id "0".
     */
    private void onSubmitAction() {
        if (isUploading) {
            showToast("正在上传", 0);
            return;
        }
        if (TextUtils.isEmpty(edit_phone.getText().toString().trim())) {
            showToast("请填写手机号", 0);
            return;
        }
        upLoadData();
    }

    private void showNameDialog() {
        MMAlert.showInputDialog(mContext, getResources().getString(R.string.input_name), 0, new MMAlert.OnDialogClick() {

            @Override
            public void onClickPreListener(EditText mInputEdit) {
                // The dialog opens prefilled with the current name, with the cursor placed at its
                // end.
                if (!TextUtils.isEmpty(edit_name.getText().toString())) {
                    mInputEdit.setText(edit_name.getText().toString());
                    mInputEdit.setSelection(edit_name.getText().toString().length());
                }
            }

            @Override
            public void onOkListener(String input) {
                edit_name.setText(input);
            }

            @Override
            public void onCancelListener(EditText mInputEdit) {
                Util.hideSoftInput(mInputEdit);

            }
        });
    }

    protected void showDialog() {
        MMAlert.showInputDialog(mContext, ImageUtils.getBitMapFromResource(mContext, R.drawable.dialog_mobile_2x)
                , getResources().getString(R.string.input_mobile), 0, new MMAlert.OnDialogClick() {

                    @Override
                    public void onClickPreListener(EditText mInputEdit) {
                        // Prefill follows the same precedence as setPhoneNum, with the cursor
                        // placed at the end of the number.
                        if (!TextUtils.isEmpty(Variable.SETTING_USER_MOBILE)) {
                            mInputEdit.setText(Variable.SETTING_USER_MOBILE);
                            mInputEdit.setSelection(Variable.SETTING_USER_MOBILE.length());
                        } else if (!TextUtils.isEmpty(Variable.SETTING_USER_ID)) {
                            String tel = mSharedPreferenceService.get(Variable.SETTING_USER_ID, "");
                            if (!TextUtils.isEmpty(tel)) {
                                mInputEdit.setText(tel);
                                mInputEdit.setSelection(tel.length());
                            }
                        }
                    }

                    @Override
                    public void onOkListener(String input) {
                        // Input must pass CheckUtil.checkPHONE. It is saved to preferences only
                        // when a user id exists, so setPhoneNum can find it later. Rejected input
                        // leaves the field unchanged and shows a toast.
                        if (isMobileNO(input)) {
                            if (!TextUtils.isEmpty(Variable.SETTING_USER_ID)) {
                                mSharedPreferenceService.put(Variable.SETTING_USER_ID, input);
                            }
                            edit_phone.setText(input);
                        } else {
                            showToast(getResources().getString(R.string.input_right_mobile), 0);
                        }
                    }

                    @Override
                    public void onCancelListener(EditText mInputEdit) {
                        Util.hideSoftInput(mInputEdit);
                    }
                });
    }

    protected boolean isMobileNO(String mobiles) {
        // Empty input returns false without calling the checker.
        return TextUtils.isEmpty(mobiles) ? false : CheckUtil.checkPHONE(mobiles);

    }


    // 上传数据------------------------------------------------------------------------------------------------------------------------------

    private void upLoadData() {
        // The flag is set before the request starts and is cleared only when the handler processes
        // the outcome.
        isUploading = true;
        HashMap<String, Object> filePaths = new HashMap<String, Object>();
        // A single map carries both File values for the multipart parts and String values for the
        // plain fields. Video and audio share the "videofile" key, and audio is put later, so it
        // would replace a video.
        if (!TextUtils.isEmpty(videoUrl)) {
            filePaths.put("videofile", new File(videoUrl));
        }
        int size = Bimp.drr.size();
        // Each photo key keeps its index in Bimp.drr, so empty paths leave gaps. For example,
        // ["a", "", "c"] yields only photos[0] and photos[2].
        for (int i = 0; i < size; i++) {
            String photoUrl = Bimp.drr.get(i);
            if (!TextUtils.isEmpty(photoUrl)) {
                filePaths.put("photos[" + i + "]", new File(photoUrl));
            }

        }
        if (!TextUtils.isEmpty(audioUrl)) {
            filePaths.put("videofile", new File(audioUrl));
        }
        String url = ConfigureUtils.getUrl(api_data, "contribute");
        String content = edit_content.getText().toString().trim();
        filePaths.put("content", content);
        filePaths.put("sort_id", TextUtils.isEmpty(sortId) ? "0" : sortId);
        filePaths.put("tel", edit_phone.getText().toString().trim());
        // Location comes from the global Variable values, whatever they hold at submit time.
        filePaths.put("baidu_latitude", Variable.LAT);
        filePaths.put("baidu_longitude", Variable.LNG);
        filePaths.put("addr", Variable.LOCATION_ADDRESS);

        mDataRequestUtil.postWithProgress(url,
                new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        try {
                            String id = "";
                            // Reply shapes are tried in this order: an array containing "[{", an
                            // object with ErrorCode and ErrorText, an object with msg, and
                            // anything else. Only the first two kinds of object are read.
                            if (!TextUtils.isEmpty(response) && response.contains("[{")) {
                                JSONArray jsonArray = new JSONArray(response);
                                JSONObject object = jsonArray.getJSONObject(0);
                                id = JsonUtil.parseJsonBykey(object, "id");
                                String ms = JsonUtil.parseJsonBykey(object, "msg");
                                String score = JsonUtil.parseJsonBykey(object, "copywriting_credit");
                                // An array reply counts as success when msg equals the fixed
                                // success text or when a non-empty id came back. Its credit value
                                // travels in obj for the score animation.
                                if (ms.equals("提交成功")) {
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
                                        msg.obj = getString(R.string.upload_fail);
                                        msg.what = 3;
                                        handler.sendMessage(msg);
                                    }
                                }
                            } else if (!TextUtils.isEmpty(response) && (response.contains("ErrorCode") && response.contains("ErrorText"))) {
                                JSONObject jsonObject = new JSONObject(response);
                                String result = JsonUtil.parseJsonBykey(jsonObject, "ErrorText");
                                Message msg = new Message();
                                // ErrorText is shown as is unless it is empty, the word null in
                                // any case, or a literal pair of quote characters. In those cases
                                // the generic failure text is used.
                                if (TextUtils.isEmpty(result) || result.equalsIgnoreCase("null") || result.equals("\"\"")) {
                                    msg.obj = getString(R.string.upload_fail);
                                } else {
                                    msg.obj = result;
                                }
                                msg.what = 3;
                                handler.sendMessage(msg);
                            } else if (!TextUtils.isEmpty(response) && response.contains("msg")) {
                                JSONObject jsonObject = new JSONObject(response);
                                String result = JsonUtil.parseJsonBykey(jsonObject, "msg");
                                // This success path sends an empty message, so the handler sees a
                                // null obj and skips the score animation.
                                if (result.equals("提交成功")) {
                                    handler.sendEmptyMessage(0);
                                } else {
                                    Message msg = new Message();
                                    msg.obj = Util.getString(R.string.upload_fail);
                                    msg.what = 3;
                                    handler.sendMessage(msg);
                                }
                            } else {
                                Message msg = new Message();
                                msg.obj = Util.getString(R.string.upload_fail);
                                msg.what = 3;
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.obj = Util.getString(R.string.upload_fail);
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    }
                },
                new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        // Transport errors also end as message 3, so the flag is cleared and the
                        // progress bar hidden.
                        Message msg = new Message();
                        msg.obj = Util.getString(R.string.upload_fail);
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
                }, new HGLNet.ProgressResponseListener() {
                    @Override
                    public void progressResponse(int progress) {
                        // Progress goes out as what = 2 with the value in arg1, and the handler
                        // currently takes no action on it.
                        Message msg = new Message();
                        msg.what = 2;
                        msg.arg1 = progress;
                        handler.sendMessage(msg);
                    }
                }, filePaths);
    }

    /***
     * 上传成功的回调函数
     ***/
    protected void upLoadSuccessCallBack(String score, String copyWriting) {
        // The animation plays only for a non-empty score that is not "false" or "0". For example,
        // "5" shows it and "0" does not.
        if (!Util.isEmpty(score) && !TextUtils.equals("false", score) && !TextUtils.equals("0", score)) {
            ShareCallBack.showScoreAnimofCenterText(mContext,score,"",0,true);
        }
    }

    /**
     * Positions 0 to Bimp.drr.size() - 1 are photos, and the following positions are video
     * thumbnails. With 3 photos and a video, cells 0 to 2 are photos and cell 3 is the video.
     */
    private class GridViewAdapter extends BaseAdapter {

        /**
         * The redraw is posted to Util's handler rather than run inline, because the picker
         * callbacks call this method directly.
         */
        public void update() {
            Util.getHandler(mContext).post(new Runnable() {

                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            return Bimp.drr.size() + videoList.size();// 直接添加图片和添加视频
        }

        /**
         * Clears the shared Bimp container as well as the thumbnails, so the next form starts with
         * no photos.
         */
        public void clearData() {
            Bimp.clearContainer();
            videoList.clear();
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            // Returns nothing, because getView reads Bimp.drr and videoList directly by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {

                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.contribute_style5_edit_pic_grid_item, parent,
                        false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.contribute5_img);
                holder.imgDel = (ImageView) convertView
                        .findViewById(R.id.contribute5_pic_del);
                holder.imgTag = (ImageView) convertView
                        .findViewById(R.id.contribute5_img_tag);
                holder.img_layout = (RelativeLayout) convertView
                        .findViewById(R.id.contribute5_img_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 设置宽高
            if (holder.img_layout.getLayoutParams() != null) {
                holder.img_layout.getLayoutParams().width = picWidth;
                holder.img_layout.getLayoutParams().height = picWidth;
            }
            // 设置宽高
            if (holder.image.getLayoutParams() != null) {
                holder.image.getLayoutParams().width = picWidth - Util.toDip(5);
                holder.image.getLayoutParams().height = picWidth - Util.toDip(5);
            }
            // A cell at an index equal to the total count shows neither image, marker nor delete
            // button.
            if (Bimp.drr.size() + videoList.size() == 0 || Bimp.drr.size() + videoList.size() == position) {// 当没数据的时候
                holder.imgDel.setVisibility(View.GONE);
                holder.imgTag.setVisibility(View.GONE);//视频标记
                holder.image.setVisibility(View.GONE);
            } else {
                holder.imgDel.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.VISIBLE);
                // The video slot always draws videoList.get(0), while the marker icon is set only
                // when currentVideoType is 0.
                if (position == Bimp.drr.size()) {// 显示视频缩略图
                    holder.imgTag.setVisibility(View.VISIBLE);
                    if (currentVideoType == 0) {//视频
                        ThemeUtil.setImageResource(mContext, holder.imgTag,
                                R.drawable.modcontributestyle5_grid_video);
                    }
                    holder.image.setImageBitmap(videoList.get(0));
                } else {// 显示图片
                    holder.imgTag.setVisibility(View.GONE);
                    ImageLoaderUtil.loadingImg(mContext, new File(Bimp.drr.get(position)),
                            holder.image, ImageLoaderUtil.loading_50);
                }
            }


            // The listener is set again on every bind because recycled rows change position.
            // Deleting at or past the photo count removes a thumbnail and clears both media paths.
            // For example, with 3 photos, position 3 removes videoList index 0.
            holder.imgDel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isUploading) {
                        showToast("正在上传", 0);
                        return;
                    }
                    if (videoList != null && position >= Bimp.drr.size()) {
                        videoList.remove(position - Bimp.drr.size());
                        currentVideoType = -1;
                        audioUrl = "";
                        videoUrl = "";
                        gridViewAdapter.update();
                    } else {
                        Bimp.drr.remove(position);
                        notifyDataSetChanged();
                    }

                }
            });
            return convertView;
        }

        public class ViewHolder {
            private ImageView image;
            private ImageView imgDel;
            private ImageView imgTag;
            private RelativeLayout img_layout;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers leave the lists untouched.
        if (Activity.RESULT_OK == resultCode) {
            // uploadUtil decodes the result for the request code and calls the callback matching
            // the media kind.
            uploadUtil.onUploadResult(requestCode, resultCode, data,
                    new UploadActionUtil.OnSaveResultListener() {

                        @Override
                        public void onSaveVideoResult(String videoPath,
                                                      Bitmap thumbnail, Boolean isCamera) {
                            // A null thumbnail adds no grid cell, though the path is still stored
                            // and will be sent.
                            videoUrl = videoPath;
                            if (thumbnail != null)
                                videoList.add(thumbnail);
                            currentVideoType = 0;//视频
                            gridViewAdapter.update();
                        }

                        @Override
                        public void onSaveRecordResult(String audioPath,
                                                       Bitmap thumbnail) {


                        }

                        @Override
                        public void onSaveImageResult(String imgPath,
                                                      Bitmap thumbnail, Boolean isSelect) {
                            // A path is added to Bimp.drr only when the callback's isSelect is
                            // false. When it is true, nothing is added here.
                            if (!isSelect) {
                                Bimp.drr.add(imgPath);
                                gridViewAdapter.update();
                            }


                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 数据还原
    private void restoreData() {
        // Resets every field, including the phone number, and empties the shared photo list
        // through clearData.
        edit_title.setText("报料栏目");
        sortId = null;
        sort_cur_position = -1;
        edit_content.setText("");
        edit_phone.setText("");
        edit_name.setText("");
        videoUrl = "";
        audioUrl = "";
        videoList.clear();
        currentVideoType = -1;
        gridViewAdapter.clearData();
        // A grid left open is closed. sort_cur_position is already -1 at this point, so
        // setSelectedItem clears the highlight.
        if (isSelect) {// 当前选中，点击变为不选中
            isSelect = false;
            Util.setVisibility(choose_plate_grid, View.GONE);
            if (tagList != null && tagList.size() > 0) {
                if (selectAdapter != null) {
                    selectAdapter.setSelectedItem(sort_cur_position);
                }
                ThemeUtil.setImageResource(mContext, eidt_select_img, com.zenbefen.android.factory.modcontributestyle5.R.drawable.contribute_style5_select_down);
            }
        }

    }

    /**
     * Renders the category names with exactly one highlighted item. Its two colors are fixed here,
     * independent of the fragment's configured selectColor.
     */
    private class SelectAdapter extends BaseAdapter {
        private List<ContributeTagBean> selectList = new ArrayList<ContributeTagBean>();
        /**
         * Position to highlight, where -1 means no highlight. Each new adapter starts at -1.
         */
        private int selectedItem = -1;
        private int defaultColor;
        private int selectColor;

        public SelectAdapter(List<ContributeTagBean> selectList) {
            this.selectList = selectList;
            defaultColor = Color.parseColor("#d3d3d3");
            selectColor = Color.parseColor("#ef4850");
        }

        @Override
        public int getCount() {
            return selectList != null ? selectList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return selectList != null ? selectList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Stores the index and redraws, so the highlight follows whichever index the fragment
         * passes in.
         */
        public void setSelectedItem(int selectedItem) {
            this.selectedItem = selectedItem;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(com.zenbefen.android.factory.modcontributestyle5.R.layout.contribute_style5_edit_pop_item, null);
                holder.selectTv = (TextView) convertView.findViewById(R.id.contribute_edit_pop_item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (holder.selectTv.getLayoutParams() != null) {
                // Fits four labels per row across the screen width minus 54 dip.
                holder.selectTv.getLayoutParams().width = (Variable.WIDTH - Util.dip2px(54)) / 4;
            }

            holder.selectTv.setText(selectList.get(position).getName());
            // Only the selected position gets the red text and outline. All other labels get grey
            // text and a light grey outline.
            if (position == selectedItem) {
                holder.selectTv.setTextColor(selectColor);
                ThemeUtil.setStrokeBg(holder.selectTv, selectColor, Util.toDip(3));
            } else {
                holder.selectTv.setTextColor(Color.parseColor("#999999"));
                ThemeUtil.setStrokeBg(holder.selectTv, defaultColor, Util.toDip(3));
            }

            return convertView;
        }

        class ViewHolder {
            TextView selectTv;
        }
    }


}
