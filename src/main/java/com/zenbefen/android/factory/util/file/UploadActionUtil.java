package com.zenbefen.android.factory.util.file;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prepares the intents that choose what a screen uploads, and turns their results into a local
 * file with a thumbnail. The screen starts the intents itself, for its result.
 */
public class UploadActionUtil {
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
     * A chosen video is copied into the app's cache, away from the main thread, and handed to
     * onSaveVideoResult with its first frame; a result that brings no readable content is dropped.
     */
    public void onUploadResult(int requestCode, int resultCode, Intent data, final OnSaveResultListener listener) {
        if (requestCode != REQUEST_VIDEO || data == null || data.getData() == null) {
            return;
        }
        final Uri uri = data.getData();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = copy(uri);
                if (file == null) {
                    return;
                }
                final Bitmap thumbnail = thumbnail(uri);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSaveVideoResult(file.getPath(), thumbnail, false);
                    }
                });
            }
        }).start();
    }

    private File copy(Uri uri) {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mContext.getContentResolver().getType(uri));
        File dir = new File(mContext.getCacheDir(), "upload");
        File file = new File(dir, "video_" + System.currentTimeMillis() + "." + (extension == null ? "mp4" : extension));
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
