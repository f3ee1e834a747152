/*
 * Wraps one parsed JAlliance record, handing out its display name, link and image link; the
 * picture itself is read through ImageBuffer from that image link.
 */
package avatar.movie.property;

import android.graphics.Bitmap;

import avatar.movie.file.ImageBuffer;
import avatar.movie.model.json.JAlliance;

/**
 * 同盟商家
 * 
 */
public class Alliance {

	private JAlliance jsonAlliance;

	public Alliance(JAlliance ja) {
		jsonAlliance = ja;
	}

	public String getName() {
		return jsonAlliance.display_name;
	}

	public String getUrl() {
		return jsonAlliance.url;
	}

	public String getImgUrl() {
		return jsonAlliance.image_url;
	}

	public Bitmap getImg() {
		return ImageBuffer.readImg(getImgUrl());
	}

	public String toString() {
		return jsonAlliance.display_name;
	}
}
