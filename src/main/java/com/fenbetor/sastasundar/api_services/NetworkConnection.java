package com.fenbetor.sastasundar.api_services;

import com.fenbetor.sastasundar.apiservices.NetworkInteraction;

import java.util.Map;

/**
 * Plain form POSTs for ApiServiceRequestProvider. The request itself is made by
 * NetworkInteraction, so the same timeouts and server setting apply.
 */
public class NetworkConnection {

    /**
     * Posts the items url-encoded and returns the reply body: "" when the server does not answer
     * 200 or cannot be reached.
     */
    public static String sendPostRequest(String mUrl, Map<String, String> mPostItems) {
        return NetworkInteraction.processApiRequest(mUrl, mPostItems, true);
    }
}
