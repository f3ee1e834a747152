/*
 * Public-field data holder for one market application entry. The fields are filled directly by the
 * code that parses server JSON.
 */
package com.evnelia.market.update;

import android.widget.ImageView;

public class Asset {
	public int _id;
	public String pkgName;
	public String shortDescription;
	public String title;
	public String version;
	public int versionCode;
	public ImageView thumbnail;
	public int thumbnail_id;
	public float rating;
	public String priceString;
	public String author;
	public int installed;
	public float price;
	public int size;
	public String[] permissions;
}
