package com.fenbetor.sastasundar.ui.cart;

import android.content.Context;

import com.fenbetor.sastasundar.model.CartData;
import com.fenbetor.sastasundar.utils.DebLog;

/**
 * Cart data changes in mini cart screen level
 */
public class CartDataChangeHandler {
    /**
     * A single shared instance. getInstance keeps the application context of the last context
     * passed, and only one listener is held; setting a new one replaces the old, and a screen
     * removes its own when it is destroyed.
     */
    private static CartDataChangeHandler mainCartHandler = new CartDataChangeHandler();
    private OnCartDataChangeListener mOnCartChangeListener;
    private static Context mContext;

    public void setOnCartChangeListener(OnCartDataChangeListener mOnCartDataChangeListener) {
        mOnCartChangeListener = mOnCartDataChangeListener;
    }

    public void removeOnCartChangeListener(OnCartDataChangeListener mOnCartDataChangeListener) {
        if (mOnCartChangeListener == mOnCartDataChangeListener) {
            mOnCartChangeListener = null;
        }
    }

    public static CartDataChangeHandler getInstance(Context ctx) {
        mContext = ctx == null ? null : ctx.getApplicationContext();
        return mainCartHandler;
    }

    public void CartChange(CartData cartData) {
        DebLog.log("cart data change");
        // With no listener set, a change is only logged.
        if (mOnCartChangeListener != null) {
            mOnCartChangeListener.onCartChange(cartData);
        }
    }

    /**
     * Cart data change listener
     */
    public interface OnCartDataChangeListener {
        void onCartChange(CartData cartData);
    }
}
