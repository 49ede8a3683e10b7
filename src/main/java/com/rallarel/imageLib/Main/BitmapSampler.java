package com.rallarel.imageLib.Main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rallarel.utils.BitmapUtils;

public class BitmapSampler {

	public static BitmapFactory.Options getSampledOptions(String pathName, int requiredWidth,
			int requiredHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode returns no pixels, so only outWidth and outHeight are read.
		options.inJustDecodeBounds = true;
		android.graphics.Bitmap b = BitmapFactory.decodeFile(pathName, options);
		options.inSampleSize = computeSampleSize(options.outWidth,
				options.outHeight, requiredWidth, requiredHeight);
		options.inJustDecodeBounds = false;
		if (b != null && !b.isRecycled()) {
			b.recycle();
		}
		return options;
	}

	/**
	 * Halves while the half still reaches a required side, adding 1 per halving, so 4000×3000 for
	 * 1000×1000 gives 3. BitmapFactory rounds this down to a power of two, so the decoded bitmap
	 * still reaches a required side. Both required sizes must be positive, or the loop never ends.
	 */
	public static int computeSampleSize(int width, int height,
			int requiredWidth, int requiredHeights) {
		int sampleSize = 1;
		while (true) {
			if (width / 2 >= requiredWidth || height / 2 >= requiredHeights) {
				width /= 2;
				height /= 2;
				sampleSize++;
			} else {
				break;
			}
		}

		return sampleSize;
	}

	public static android.graphics.Bitmap decodeSampledBitmap(String pathName,
			int requiredWidth, int requiredHeight) {
		android.graphics.Bitmap bitmap = BitmapFactory.decodeFile(pathName,
				getSampledOptions(pathName, requiredWidth, requiredHeight));

		return BitmapUtils.scaleBitmap(bitmap, 1280, 1280).get();

	}

}
