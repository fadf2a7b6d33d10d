/*
 * Every loadingImg form funnels into the six-argument one, which tags the view with its url, uses
 * a bitmap already in the shared LRU cache at once, or else shows the placeholder and decodes on a
 * two-thread pool. A finished bitmap is cached under its url and posted to the main thread, where
 * it is set only if the view still carries that url. Decoding reads the bounds first, then picks a
 * power-of-two sample size so the bitmap stays at or above the asked size. decodeFile is public
 * and does the same for a local file, blocking its caller.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.util.HGLNet;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads network images into views on a background thread, with a placeholder until they come.
 */
public class ImageLoaderUtil {
    /**
     * Keys of the options map; the map form of loadingImg reads IMAGE_URL, PLEASE_HOLDER and
     * WIDTH_HEIGHT.
     */
    public static final String IMAGE_URL = "image_url";
    public static final String PLEASE_HOLDER = "please_holder";
    public static final String ORIGINAL_WIDTH_HEIGHT = "original_width_height";
    public static final String WIDTH_HEIGHT = "width_height";

    /**
     * loading_50 is the placeholder of the width/height form, and of the map form when
     * PLEASE_HOLDER holds no Integer.
     */
    public static int loading_50 = R.drawable.loading_50;
    public static int loading_400 = R.drawable.loading_400;

    /**
     * At most two decodes run at a time; further requests wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The limit is in bytes because sizeOf returns getByteCount: 4 x 1024 x 1024 = 4,194,304, so
     * about 18 bitmaps of 240 x 240 at 4 bytes a pixel (230,400 bytes each) fit. The key is the
     * url alone, so a second request for a url at another size gets the first decoded size.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static void loadingImg(Context context, String url, ImageView iv, int widthPx, int heightPx) {
        loadingImg(context, url, iv, loading_50, widthPx, heightPx);
    }

    /**
     * Width and height 0 mean the full-size picture is decoded.
     */
    public static void loadingImg(Context context, String url, ImageView iv, int defaultResId) {
        loadingImg(context, url, iv, defaultResId, 0, 0);
    }

    /**
     * Shows defaultResId, then the image at url scaled down to about widthPx x heightPx (0: as is).
     */
    public static void loadingImg(Context context, final String url, final ImageView iv, int defaultResId,
                                  final int widthPx, final int heightPx) {
        if (iv == null) {
            return;
        }
        // The tag is set before any early return, so a still-running load for an earlier url finds
        // a different tag and does not overwrite this one.
        iv.setTag(R.id.image_loader_url, url);
        Bitmap cached = TextUtils.isEmpty(url) ? null : CACHE.get(url);
        if (cached != null) {
            iv.setImageBitmap(cached);
            return;
        }
        // A defaultResId of 0 leaves whatever the view showed before.
        if (defaultResId != 0) {
            iv.setImageResource(defaultResId);
        }
        // Only urls starting with "http" (which also covers https) or "file:" are fetched; any
        // other url leaves the placeholder.
        if (TextUtils.isEmpty(url) || !(url.startsWith("http") || url.startsWith("file:"))) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // A null result leaves the placeholder and caches nothing, so a later call for the
                // same url tries again.
                final Bitmap bitmap = decode(url, widthPx, heightPx);
                if (bitmap == null) {
                    return;
                }
                CACHE.put(url, bitmap);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been bound to another url meanwhile, as happens to
                        // reused list rows; the stale bitmap is then dropped.
                        if (url.equals(iv.getTag(R.id.image_loader_url))) {
                            iv.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows defaultResId, then the picture in file, scaled down to about the size set on iv.
     */
    public static void loadingImg(Context context, File file, ImageView iv, int defaultResId) {
        // MATCH_PARENT and WRAP_CONTENT are negative and clamp to 0; since scaling needs both
        // sides above 0, a width of 200 with a wrapped height still decodes the full size.
        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        loadingImg(context, Uri.fromFile(file).toString(), iv, defaultResId,
                lp == null ? 0 : Math.max(lp.width, 0), lp == null ? 0 : Math.max(lp.height, 0));
    }

    /**
     * Options: IMAGE_URL, PLEASE_HOLDER (placeholder id) and WIDTH_HEIGHT ("w,h").
     */
    public static void loadingImg(Context context, ImageView iv, HashMap<String, Object> options, Object listener) {
        // IMAGE_URL must hold a String or nothing; another type fails the cast.
        String url = (String) options.get(IMAGE_URL);
        Object holder = options.get(PLEASE_HOLDER);
        int width = 0;
        int height = 0;
        Object size = options.get(WIDTH_HEIGHT);
        // "300, 200" gives width 300 and height 200 after trim; a part that is not a whole number
        // makes parseInt throw.
        if (size instanceof String && ((String) size).contains(",")) {
            String[] wh = ((String) size).split(",");
            width = Integer.parseInt(wh[0].trim());
            height = Integer.parseInt(wh[1].trim());
        }
        loadingImg(context, url, iv, holder instanceof Integer ? (Integer) holder : loading_50, width, height);
    }

    /**
     * Behaves exactly like the six-argument loadingImg, which sets the bitmap directly with no
     * fade either.
     */
    public static void loadingImgWithOutAnim(Context context, String url, ImageView iv, int defaultResId,
                                             int widthPx, int heightPx) {
        loadingImg(context, url, iv, defaultResId, widthPx, heightPx);
    }

    private static Bitmap decode(String url, int widthPx, int heightPx) {
        try {
            // A file: url is read through its decoded path; any exception while fetching or
            // decoding yields null.
            return url.startsWith("file:") ? decodeFile(new File(Uri.parse(url).getPath()), widthPx, heightPx)
                    : decode(HGLNet.execute(url, null, null), widthPx, heightPx);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The picture in file, scaled down to about widthPx x heightPx (0: as is); null when it can't
     * be read.
     */
    public static Bitmap decodeFile(File file, int widthPx, int heightPx) {
        try {
            // The whole file is read into memory before decoding, its length cast to int.
            RandomAccessFile in = new RandomAccessFile(file, "r");
            byte[] data = new byte[(int) in.length()];
            in.readFully(data);
            in.close();
            return decode(data, widthPx, heightPx);
        } catch (Exception e) {
            return null;
        }
    }

    private static Bitmap decode(byte[] data, int widthPx, int heightPx) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        // Doubling stops before either side would drop below its target: 1600 x 1200 asked at 300
        // x 200 gives sample 2 (800 x 600), then 4 (400 x 300), and stops since 1600 / 8 = 200 is
        // under 300. Bytes that are not a picture leave the bounds negative, so the loop never
        // runs and the second decode returns null.
        while (widthPx > 0 && heightPx > 0
                && options.outWidth / (sample * 2) >= widthPx && options.outHeight / (sample * 2) >= heightPx) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
