/*
 * Applies parsed image attributes to an AsyncImageView: loading background, image url and scale
 * type. It then passes the same view to the relative-layout and base attribute handling.
 */
package avatar.movie.activity.custom;

import android.view.View;

import avatar.movie.view.AsyncImageView;

public class AttrAsyncImageView extends AttrRelativeLayout {

	public String avatar_imageUrl;
	public Ref avatar_loadingBackground;
	public MyScaleType avatar_scaleType;
	
	@Override
	public void setAttrsToView(View v) {
		AsyncImageView aiv = (AsyncImageView) v;
		if(avatar_loadingBackground != null)
			aiv.setLoadingBackground(avatar_loadingBackground.v);
		if(avatar_imageUrl != null) {
			CustomActivity context = (CustomActivity) v.getContext();
			// Urls without an http or https scheme are prefixed with the activity's xml host, and
			// the field keeps the result.
			if(!avatar_imageUrl.startsWith("http://") && !avatar_imageUrl.startsWith("https://"))
				avatar_imageUrl = context.getXmlHostUrl() + avatar_imageUrl;
			
			// Inside an async scroll only the url is recorded, without starting a load.
			if(aiv.isInAsyncScroll())
				aiv.setImageUrl(avatar_imageUrl);
			else
				aiv.setImageUrlAndLoad(avatar_imageUrl);
		}
		if(avatar_scaleType != null)
			aiv.setScaleType(avatar_scaleType.getScaleType());
		super.setAttrsToView(v);
	}

}
