package com.zenbefen.android.factory.util.file;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prepares the intents that choose what a screen uploads, and turns their results into a local
 * file with a thumbnail. The screen starts the intents itself, for its result.
 */
public class UploadActionUtil {
    private static final int REQUEST_IMAGE = 1;
    private static final int REQUEST_VIDEO = 2;

    public interface OnUploadActionListener {
        void onUploadAction(String filepath, Intent intent, int requestCode, Boolean isCamera);
    }

    public interface OnSaveResultListener {
        void onSaveImageResult(String filepath, Bitmap bitmap, Boolean isFromSelect);

        void onSaveVideoResult(String filepath, Bitmap bitmap, Boolean isCamera);

        void onSaveRecordResult(String filepath, Bitmap bitmap);
    }

    private final Context mContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadActionUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Android's picker for one video.
     */
    public void onUploadVideoAction(OnUploadActionListener listener) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        listener.onUploadAction(null, intent, REQUEST_VIDEO, false);
    }

    /**
     * Android's picker for one picture. Pictures are chosen, never shot, so isFront (the camera
     * side) changes nothing.
     */
    public void onUploadImageAction(OnUploadActionListener listener, boolean isFront) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        listener.onUploadAction(null, intent, REQUEST_IMAGE, false);
    }

    /**
     * A chosen video or picture is copied into the app's cache, away from the main thread, and
     * handed to onSaveVideoResult with its first frame, or to onSaveImageResult with a small copy
     * (isFromSelect false: it comes from Android's picker, not from the app's own selection); a
     * result that brings no readable content is dropped.
     */
    public void onUploadResult(int requestCode, int resultCode, Intent data, final OnSaveResultListener listener) {
        final boolean video = requestCode == REQUEST_VIDEO;
        if (!video && requestCode != REQUEST_IMAGE || data == null || data.getData() == null) {
            return;
        }
        final Uri uri = data.getData();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = copy(uri, video ? "video_" : "image_", video ? "mp4" : "jpg");
                if (file == null) {
                    return;
                }
                final Bitmap thumbnail = video ? thumbnail(uri) : ImageLoaderUtil.decodeFile(file, 240, 240);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (video) {
                            listener.onSaveVideoResult(file.getPath(), thumbnail, false);
                        } else {
                            listener.onSaveImageResult(file.getPath(), thumbnail, false);
                        }
                    }
                });
            }
        }).start();
    }

    private File copy(Uri uri, String prefix, String defaultExtension) {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mContext.getContentResolver().getType(uri));
        File dir = new File(mContext.getCacheDir(), "upload");
        File file = new File(dir, prefix + System.currentTimeMillis() + "." + (extension == null ? defaultExtension : extension));
        try {
            dir.mkdirs();
            InputStream in = mContext.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            return file;
        } catch (Exception e) {
            file.delete();
            return null;
        }
    }

    private Bitmap thumbnail(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mContext, uri);
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing held
            }
        }
    }
}
