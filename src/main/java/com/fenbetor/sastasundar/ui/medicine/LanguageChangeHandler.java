/*
 * Shares one handler instance through which a language-change string is passed to a single
 * registered listener.
 */
package com.fenbetor.sastasundar.ui.medicine;

import android.content.Context;

import com.fenbetor.sastasundar.utils.DebLog;

public class LanguageChangeHandler {

	public interface OnLanguageChangeListener {
		void onLanguageChange(String data);
	}

	private static LanguageChangeHandler languageHandler = new LanguageChangeHandler();
	/**
	 * A later set replaces the earlier listener, and null makes notifyChangeLangauge do nothing.
	 */
	private OnLanguageChangeListener mOnLanguageChangeListener;
	private static Context mContext;

	public void setOnLanguageChangeListener(OnLanguageChangeListener onLanguageChangeListener) {
		mOnLanguageChangeListener = onLanguageChangeListener;
	}

	/**
	 * Each call replaces the static context and returns the same shared instance.
	 */
	public static LanguageChangeHandler getInstance(Context mContext1) {
		mContext = mContext1;
		return languageHandler;
	}

	public void notifyChangeLangauge(String data) {
		DebLog.log("cart data change");
		if (mOnLanguageChangeListener != null) {
			mOnLanguageChangeListener.onLanguageChange(data);
		}
	}

}
