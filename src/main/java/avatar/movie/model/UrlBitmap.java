/*
 * Pairs a Bitmap with its source URL and reports how much memory the bitmap takes.
 */
package avatar.movie.model;

import android.graphics.Bitmap;

/**
 * An image and the URL it was loaded from.
 */
public class UrlBitmap {
	private Bitmap img;
	private String url;

	public UrlBitmap(Bitmap img, String url) {
		this.img = img;
		this.url = url;
	}

	public Bitmap getImg() {
		return img;
	}

	public void setImg(Bitmap img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Bytes held by the image, 0 without one.
	 */
	public int getImgSize() {
		// Row bytes times height: a 100x50 ARGB_8888 image gives 400 × 50 = 20000.
		return img == null ? 0 : img.getRowBytes() * img.getHeight();
	}
}
