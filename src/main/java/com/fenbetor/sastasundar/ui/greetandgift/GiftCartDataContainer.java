/*
 * Process-wide holder for gift cart state. A singleton carries the recipient and occasion maps,
 * while the cart data and its listener list are static. setGiftCartData stores new cart data and
 * at once calls each registered non-null listener with it. The calls go in registration order, on
 * the calling thread.
 */
package com.fenbetor.sastasundar.ui.greetandgift;

import com.fenbetor.sastasundar.model.CartData;
import com.fenbetor.sastasundar.model.GreetNGiftData;
import com.fenbetor.sastasundar.utils.DebLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GiftCartDataContainer {

    public interface OnCartDataChangeListener {
        void onCartDataChange(CartData cartData);
    }

    /**
     * A listener stays here until removed. Adding one twice gets two calls per change, and each
     * removal drops one occurrence.
     */
    public static List<OnCartDataChangeListener> mListeners = new ArrayList<OnCartDataChangeListener>();

    private static CartData mGiftCartData;

    private static GiftCartDataContainer mDataContainer = new GiftCartDataContainer();

    private Map<String, String> mAddRecipientDataMap;

    private Map<String, GreetNGiftData> mOccasionMap;

    public Map<String, GreetNGiftData> getOccasionMap() {
        return mOccasionMap;
    }

    public void setOccasionMap(Map<String, GreetNGiftData> mOccasionMap) {
        this.mOccasionMap = mOccasionMap;
    }

    public Map<String, String> getRecipientMap() {
        return mAddRecipientDataMap;
    }

    public void setRecipientMap(Map<String, String> mAddRecipientDataMap) {
        this.mAddRecipientDataMap = mAddRecipientDataMap;
    }

    private GiftCartDataContainer() {

    }

    public static CartData getGiftCartData() {
        return mGiftCartData;
    }

    public static void setGiftCartData(CartData mGiftCartData) {
        DebLog.log("---Gift Cart Data Change Triggered---");
        GiftCartDataContainer.mGiftCartData = mGiftCartData;
        // Null cart data is passed on as is. A listener that adds or removes listeners inside its
        // callback changes the list during this for-each, which ArrayList reports with
        // ConcurrentModificationException.
        if (mListeners.size() > 0) {
            for (OnCartDataChangeListener l : mListeners) {
                if (l != null) {
                    l.onCartDataChange(mGiftCartData);
                }
            }
        }
    }

    public static GiftCartDataContainer getInstance() {

        return mDataContainer;
    }

    public void addCartDataChangeListeners(OnCartDataChangeListener listener) {
        mListeners.add(listener);
    }

    public void removeCartDataChangeListeners(OnCartDataChangeListener listener) {
        mListeners.remove(listener);
    }
}
