package com.rallarel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Bitmap helpers of the editor: render a view, write pictures, crop, scale, texture, gradient,
 * blur, and download a picture.
 */
public class BitmapUtils {

    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 15000;

    /**
     * The view drawn into a bitmap of its size, or null when it has no size yet or drawing fails.
     */
    public static Bitmap captureView(View view) {
        try {
            if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
                return null;
            }
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap;
        } catch (Throwable t) {
            // OutOfMemoryError included: the callers fall back to their own renderer on null.
            return null;
        }
    }

    /** Same as captureView (the share and preview path). */
    public static Bitmap captureBitmap(View view) {
        return captureView(view);
    }

    /** Same as captureView (the share-card path). */
    public static Bitmap getBitmapFromView(View view) {
        return captureView(view);
    }

    /**
     * Writes bitmap as a PNG into the app's "thumbs" folder (where a "Temp_Path" background is
     * looked for when a design is opened again) and returns its path; "" when nothing was written.
     */
    public static String saveTempImage(Context context, Bitmap bitmap) {
        File file = new File(new File(context.getFilesDir(), "thumbs"), "temp_" + System.currentTimeMillis() + ".png");
        return writePng(bitmap, file) ? file.getPath() : "";
    }

    /**
     * Writes bitmap (a saved design's thumbnail) as a PNG into the app's "thumbs" folder and
     * returns its path, or null when nothing was written.
     */
    public static String saveThumbnailImage(Context context, Bitmap bitmap) {
        File file = new File(new File(context.getFilesDir(), "thumbs"), "thumb_" + System.currentTimeMillis() + ".png");
        return writePng(bitmap, file) ? file.getPath() : null;
    }

    /**
     * Writes bitmap as a PNG to path, making its folder. True when written.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        return writePng(bitmap, new File(path));
    }

    private static boolean writePng(Bitmap bitmap, File file) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                return false;
            }
            out = new FileOutputStream(file);
            boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return written;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The largest centred part of src with the aspect ratio ratioWidth:ratioHeight.
     */
    public static Bitmap cropToRatio(Bitmap src, int ratioWidth, int ratioHeight) {
        if (src == null || ratioWidth <= 0 || ratioHeight <= 0) {
            return src;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        int cropWidth = width;
        int cropHeight = (int) ((long) width * ratioHeight / ratioWidth);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * ratioWidth / ratioHeight);
        }
        cropWidth = Math.max(1, cropWidth);
        cropHeight = Math.max(1, cropHeight);
        if (cropWidth == width && cropHeight == height) {
            return src;
        }
        return Bitmap.createBitmap(src, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }

    /**
     * src with the drawable textureResId tiled over it. The texture's opacity follows alphaBar
     * (its progress over its maximum); without a bar the texture is fully opaque. src unchanged
     * when the texture cannot be decoded; null for a null src.
     */
    public static Bitmap applyTexture(Context context, int textureResId, Bitmap src, SeekBar alphaBar) {
        if (src == null) {
            return null;
        }
        Bitmap texture = null;
        try {
            texture = BitmapFactory.decodeResource(context.getResources(), textureResId);
        } catch (Exception ignored) {
        }
        if (texture == null) {
            return src;
        }
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        int alpha = 255;
        if (alphaBar != null && alphaBar.getMax() > 0) {
            alpha = Math.max(0, Math.min(255, alphaBar.getProgress() * 255 / alphaBar.getMax()));
        }
        paint.setAlpha(alpha);
        new Canvas(result).drawRect(0, 0, result.getWidth(), result.getHeight(), paint);
        return result;
    }

    /**
     * The gradient drawn over a width x height bitmap; null for a size of 0 or less.
     */
    public static Bitmap drawGradientBitmap(GradientDrawable gradient, int width, int height) {
        if (gradient == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        gradient.setBounds(0, 0, width, height);
        gradient.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * src scaled down, keeping its proportions, to fit maxWidth x maxHeight; src itself when it
     * already fits. The holder keeps the bitmap strongly, so get() never comes back empty.
     */
    public static AtomicReference<Bitmap> scaleBitmap(Bitmap src, int maxWidth, int maxHeight) {
        return new AtomicReference<>(fitWithin(src, maxWidth, maxHeight));
    }

    /**
     * Same as scaleBitmap: src scaled down to fit maxWidth x maxHeight, in a holder read with get().
     */
    public static AtomicReference<Bitmap> resizeBitmap(Bitmap src, int maxWidth, int maxHeight) {
        return new AtomicReference<>(fitWithin(src, maxWidth, maxHeight));
    }

    private static Bitmap fitWithin(Bitmap src, int maxWidth, int maxHeight) {
        if (src == null || maxWidth <= 0 || maxHeight <= 0) {
            return src;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        if (width <= maxWidth && height <= maxHeight) {
            return src;
        }
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
    }

    /**
     * A blurred copy of src: scaled by scale (1 keeps the size), then box-blurred with the given
     * radius in pixels, three passes each way, which comes close to a Gaussian blur.
     */
    public static Bitmap blur(Bitmap src, float scale, int radius) {
        if (src == null) {
            return null;
        }
        int width = Math.max(1, Math.round(src.getWidth() * scale));
        int height = Math.max(1, Math.round(src.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(src, width, height, true);
        Bitmap result = scaled.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return result;
        }
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * One box-blur pass along rows (horizontal) or columns, from in to out. Pixels past the edge
     * repeat the edge pixel.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            int step = horizontal ? 1 : width;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int c = in[start + clamp(i, length) * step];
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int leaving = in[start + clamp(i - radius, length) * step];
                int entering = in[start + clamp(i + radius + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }

    /**
     * Downloads the picture at url (http or https). Null when the address is empty, the server
     * does not answer with 2xx, or the data is not a picture.
     */
    public static Bitmap getBitmapFromUrl(String url) {
        if (url == null || url.trim().length() == 0) {
            return null;
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url.trim()).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setDoInput(true);
            connection.connect();
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            in = connection.getInputStream();
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
