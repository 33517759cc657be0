// Stand-in for the staqu VGrep analytics SDK (com.staqu.analytics, a vendor jar no registry
// serves): keeps the app's product events in memory instead of sending them.
package com.staqu.analytics;

import java.util.ArrayList;
import java.util.List;

public class VGrepAnalytics {
    private static final VGrepAnalytics INSTANCE = new VGrepAnalytics();
    private final List<String> events = new ArrayList<>();

    public static VGrepAnalytics sharedInstance() {
        return INSTANCE;
    }

    public synchronized void recordProductDescriptionOpened(String productId, String category, float price) {
        events.add("ProductDescriptionOpened " + productId);
    }

    public synchronized void recordAddToCart(String productId, String name, float price, int quantity) {
        events.add("AddToCart " + productId + " x" + quantity);
    }

    public synchronized void recordRemoveFromCart(String productId, String name, float price, int quantity) {
        events.add("RemoveFromCart " + productId + " x" + quantity);
    }

    public synchronized void recordPlaceOrder(String productId, String name, float price, int quantity) {
        events.add("PlaceOrder " + productId + " x" + quantity);
    }

    public synchronized void recordBought(String productId, String name, float price, int quantity) {
        events.add("Bought " + productId + " x" + quantity);
    }

    public synchronized void trackView(String screen) {
        events.add("View " + screen);
    }

    /** The events recorded so far, in order. */
    public synchronized List<String> recordedEvents() {
        return new ArrayList<>(events);
    }
}
