/*
 * Bitmap helpers built on BitmapFactory. One decodes a content Uri at a reduced size so that
 * memory stays bounded. The other writes a bitmap to a file as JPEG.
 */
package avatar.movie.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapManager {

	/**
	 * Decodes uri scaled down by a power of two to at most maxPixels pixels. Never null; its
	 * bitmap is null when the image cannot be read.
	 */
	public static BitmapDrawable getAppropriateBitmap(Context ctx, Uri uri, int maxPixels) {
		Bitmap bm = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass fills only outWidth and outHeight and allocates no pixels, which is
			// why the stream is opened twice.
			opts.inJustDecodeBounds = true;
			InputStream in = ctx.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			int sample = 1;
			// Doubles the sample until the scaled size fits. For example, 4000x3000 with maxPixels
			// 1000000 gives 12000000 at sample 1, 3000000 at sample 2 and 750000 at sample 4, so
			// the sample is 4. The long cast keeps the product from overflowing int.
			while ((long) (opts.outWidth / sample) * (opts.outHeight / sample) > maxPixels)
				sample *= 2;
			// Fresh options, so inJustDecodeBounds is false for the real decode.
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			in = ctx.getContentResolver().openInputStream(uri);
			bm = BitmapFactory.decodeStream(in, null, opts);
			in.close();
		} catch (IOException e) {
		}
		return new BitmapDrawable(ctx.getResources(), bm);
	}

	/**
	 * Writes bm as JPEG to path, creating its folders; IO errors are ignored.
	 */
	public static void saveBitmap(Bitmap bm, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG quality 90 out of 100.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
		}
	}
}
