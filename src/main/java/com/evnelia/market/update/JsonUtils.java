/*
 * Forwards asset-detail JSON parsing to Market.getAssetDetailObject unchanged.
 */
package com.evnelia.market.update;

import android.content.Context;

/**
 * JSON helpers for the market replies.
 */
public class JsonUtils {
	public static AssetDetail getAssetDetailObject(Context ctx, String szJson) {
		return Market.getAssetDetailObject(ctx, szJson);
	}
}
