package com.rallarel.sticker_text_control.view;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Density conversion and bitmap sizing helpers.
 */
public class DensityUtils {

	public static int dpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Scales the bitmap to fit inside maxWidth x maxHeight, keeping its aspect ratio (up or down).
	 * For example 300x300 into 1080x1920 gives 1080x1080. Null in, null out.
	 */
	public static Bitmap resizeToCanvas(Bitmap bitmap, int maxWidth, int maxHeight) {
		if (bitmap == null || maxWidth <= 0 || maxHeight <= 0) return bitmap;
		float ratio = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
		int w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
		int h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
		if (w == bitmap.getWidth() && h == bitmap.getHeight()) return bitmap;
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/**
	 * The largest power of two that keeps both sides of a width x height picture at least target
	 * pixels after sampling. For example 4000x3000 with target 1000 gives 2; anything smaller
	 * than the target gives 1.
	 */
	public static int computeSampleSize(int width, int height, int target) {
		int sample = 1;
		if (target <= 0) return sample;
		while (width / (sample * 2) >= target && height / (sample * 2) >= target) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * A width x height bitmap filled by repeating the drawable resource resId as a texture.
	 * Returns null when the resource cannot be decoded.
	 */
	public static Bitmap loadTextureBitmap(Context context, int resId, int width, int height) {
		Bitmap tile = BitmapFactory.decodeResource(context.getResources(), resId);
		if (tile == null || width <= 0 || height <= 0) return null;
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		new Canvas(result).drawRect(0, 0, width, height, paint);
		return result;
	}

	/**
	 * Decodes the picture at uri (content:, file: or android.resource: URI, or a plain file path)
	 * so that its longer side is at most maxSize pixels.
	 *
	 * @throws IOException when the picture cannot be opened or decoded
	 */
	public static Bitmap loadBitmapFromUri(Uri uri, Context context, int maxSize) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = open(uri, context);
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("Not a picture: " + uri);
		}
		int longer = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		while (maxSize > 0 && longer / (sample * 2) >= maxSize) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		in = open(uri, context);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		if (bitmap == null) throw new IOException("Cannot decode " + uri);
		return maxSize > 0 ? resizeToCanvas(bitmap, Math.min(maxSize, bitmap.getWidth()), Math.min(maxSize, bitmap.getHeight())) : bitmap;
	}

	/** Same as {@link #loadBitmapFromUri(Uri, Context, int)}. */
	public static Bitmap decodeScaledBitmap(Uri uri, Context context, int maxSize) throws IOException {
		return loadBitmapFromUri(uri, context, maxSize);
	}

	private static InputStream open(Uri uri, Context context) throws IOException {
		String scheme = uri.getScheme();
		if (scheme == null) {
			return new FileInputStream(uri.getPath());
		}
		if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			return new FileInputStream(uri.getPath());
		}
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) throw new IOException("Cannot open " + uri);
		return in;
	}
}
