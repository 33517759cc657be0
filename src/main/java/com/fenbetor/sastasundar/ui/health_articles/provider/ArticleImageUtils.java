/*
 * Works out sizes for article images and category views from the device screen. The category
 * methods pick a value by the density bucket string from Utils.getDeviceDensity, falling back to
 * the mdpi entry. The three measured-height methods scale a width/height pair from the shared
 * static ARTICLE_IMAGE_MAP to the device width, keeping its aspect ratio. When either key of a
 * pair is absent they use a fixed built-in pair instead.
 */
package com.fenbetor.sastasundar.ui.health_articles.provider;

import android.content.Context;

import com.fenbetor.sastasundar.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class ArticleImageUtils {
	/**
	 * Returns 0.3 whatever the context is, including null.
	 */
	public static float getVPPageWidth(Context mContext) {
		float width = 0.3f;

		return width;

	}

	/**
	 * Both maps are rebuilt on each call. A null context gives density "0", which is not a key, so
	 * it and any unknown bucket return the mdpi value, 72.
	 */
	public static int getCategoryVPHeight(Context mContext) {
		Map<String, Integer> categoryMap = new HashMap<String, Integer>();
		categoryMap.put("ldpi", 72);
		categoryMap.put("mdpi", 72);
		categoryMap.put("hdpi", 96);
		categoryMap.put("xhdpi", 96);
		categoryMap.put("xxhdpi", 102);
		categoryMap.put("xxxhdpi", 102);

		String density = mContext != null ? Utils.getDeviceDensity(mContext) : "0";
		return categoryMap.containsKey(density) ? categoryMap.get(density) : categoryMap.get("mdpi");
	}

	/**
	 * Same lookup as getCategoryVPHeight; a null context or an unknown bucket yields 48.
	 */
	public static int getCategoryIconDimension(Context mContext) {
		Map<String, Integer> categoryMap = new HashMap<String, Integer>();
		categoryMap.put("ldpi", 48);
		categoryMap.put("mdpi", 48);
		categoryMap.put("hdpi", 64);
		categoryMap.put("xhdpi", 72);
		categoryMap.put("xxhdpi", 96);
		categoryMap.put("xxxhdpi", 96);

		String density = mContext != null ? Utils.getDeviceDensity(mContext) : "0";
		return categoryMap.containsKey(density) ? categoryMap.get(density) : categoryMap.get("mdpi");
	}

	/**
	 * Public and mutable, and nothing in this class writes to it. Each height method needs both
	 * its _Width and _Height keys, else it uses its own fixed pair.
	 */
	public static Map<String, Integer> ARTICLE_IMAGE_MAP = new HashMap<String, Integer>();

	public static double getMeasuredHeightSlideContent(Context mContext) {

		double dHeight = 0;

		if (ARTICLE_IMAGE_MAP != null && !ARTICLE_IMAGE_MAP.isEmpty() && ARTICLE_IMAGE_MAP.containsKey("Sliding_Width")
				&& ARTICLE_IMAGE_MAP.containsKey("Sliding_Height")) {
			// Height is the stored height times device width over stored width: a stored 1000 x
			// 500 pair on a 1080-wide screen gives scale 1.08 and height 540.
			double scale = (double) Utils.getDeviceWidth(mContext) / ARTICLE_IMAGE_MAP.get("Sliding_Width");
			dHeight = ARTICLE_IMAGE_MAP.get("Sliding_Height") * scale;

		} else {
			// Original width and height : 800 x 440
			dHeight = ((double) Utils.getDeviceWidth(mContext) / 800) * 440;
		}

		return dHeight;
	}

	public static double getMeasuredHeightDetails(Context mContext) {

		double dHeight = 0;

		if (ARTICLE_IMAGE_MAP != null && !ARTICLE_IMAGE_MAP.isEmpty() && ARTICLE_IMAGE_MAP.containsKey("Detail_Width")
				&& ARTICLE_IMAGE_MAP.containsKey("Detail_Height")) {
			double scale = (double) Utils.getDeviceWidth(mContext) / ARTICLE_IMAGE_MAP.get("Detail_Width");
			dHeight = ARTICLE_IMAGE_MAP.get("Detail_Height") * scale;
		} else {
			// Original width and height : 1200 x 330
			dHeight = ((double) Utils.getDeviceWidth(mContext) / 1200) * 330;
		}

		return dHeight;
	}

	public static double getMeasuredHeightThumbNail(Context mContext) {

		double dHeight = 0;

		if (ARTICLE_IMAGE_MAP != null && !ARTICLE_IMAGE_MAP.isEmpty()
				&& ARTICLE_IMAGE_MAP.containsKey("ThumbNail_Width") && ARTICLE_IMAGE_MAP.containsKey("ThumbNail_Height")) {
			double scale = (double) Utils.getDeviceWidth(mContext) / ARTICLE_IMAGE_MAP.get("ThumbNail_Width");
			dHeight = ARTICLE_IMAGE_MAP.get("ThumbNail_Height") * scale;
		} else {
			// Original width and height : 500 x 297
			dHeight = ((double) Utils.getDeviceWidth(mContext) / 500) * 297;
		}


		return dHeight;
	}

}
