/*
 * Sends signed XML payloads to a fixed endpoint on background threads and reports each outcome
 * through ServiceRequestListener callbacks. postRequest checks connectivity, then on a new thread
 * either answers from a process-wide response cache or builds the signed form fields and POSTs
 * them. networkRequest turns failures into text in its return value, and postRequest sorts that
 * text into success, timeout or failure callbacks. One shared instance is reached through
 * getServiceRequest.
 */
package com.fenbetor.sastasundar.apiservices;

import android.content.Context;

import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceRequest {
    /**
     * Applied without any multiplier, so each request waits up to 60000 ms to connect and 60000 ms
     * to read.
     */
    private int READ_TIME_OUT = 60 * 1000;
    private int CONNECTION_TIME_OUT = 60 * 1000;
    private final static ServiceRequest SERVICE_REQUEST = new ServiceRequest();

    public static ServiceRequest getServiceRequest() {
        return SERVICE_REQUEST;
    }

    /**
     * Keyed only by request tag, not by XML, so different payloads sent under the same tag share
     * one cached answer; nothing in this class removes entries.
     */
    private final static Map<String, String> API_REQUEST_CACHE = new ConcurrentHashMap<>();

    public interface ServiceRequestListener {
        void onRequestProcessed(String mRequestCode, String mRawResponse);

        void onNoInternet(String mRequestCode);

        void onConnectionInterrupted(String mRequestCode);

        void onServiceRequestTimeOut(String mRequestCode, String mRawResponse);


        void onFailedToProcessRequest(String mRequestCode, String mRawResponse);
    }


    private ServiceRequest() {
    }

    private void saveToResponseCache(String mRequestTag, String mRawResponse) {
        API_REQUEST_CACHE.put(mRequestTag, mRawResponse);
    }

    private String getResponseFromCache(String mRequestTag) {
        return API_REQUEST_CACHE.get(mRequestTag);
    }

    /**
     * onNoInternet fires synchronously on the calling thread, while every other callback runs on a
     * new thread named after mRequestTag.
     */
    public void postRequest(Context mContext, final boolean mEnableCache, final String mRequestTag, final String mXml, final ServiceRequestListener mServiceRequestListener) {
        if (Connectivity.isConnected(mContext)) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (API_REQUEST_CACHE.containsKey(mRequestTag) && mEnableCache) {
                        mServiceRequestListener.onRequestProcessed(mRequestTag, getResponseFromCache(mRequestTag));
                    } else {
                        String response = processRequest(mXml, AppGlobalInstance.getInstance().getAuthToken(mContext), Utils.getDeviceID(mContext));
                        // Only a non-empty response that passes the JSON check is cached and
                        // reported as success; the exception markers from networkRequest go to the
                        // timeout callback, and anything else goes to onFailedToProcessRequest.
                        if (Utils.isNotNullOrEmpty(response) && Utils.isJSONValid(response)) {
                            if (mEnableCache) {
                                saveToResponseCache(mRequestTag, response);
                            }
                            mServiceRequestListener.onRequestProcessed(mRequestTag, response);
                        } else if (Utils.isNotNullOrEmpty(response) && ("SocketTimeoutException".equals(response) || "IOException".equals(response))) {
                            mServiceRequestListener.onServiceRequestTimeOut(mRequestTag, response);
                        } else {
                            mServiceRequestListener.onFailedToProcessRequest(mRequestTag, response);
                        }
                    }
                }
            });
            t.setName(mRequestTag);
            t.start();
        } else {
            mServiceRequestListener.onNoInternet(mRequestTag);
        }
    }
    /**
     * The signature is HmacMD5, keyed by the auth token, over the XML followed by the random
     * number; for a random 4821 it covers xml + "4821", and HTTP_RANDOM_HASH carries "4821".
     */
    private Map<String, String> requestBuilder(String xml, String mAuthToken, String deviceId) {
        int mRand_token_http = Utils.generateRandNumber();
        Map<String, String> mPostItems = new HashMap<>();
        mPostItems.put("content", Utils.encodeToBase64(xml));
        mPostItems.put("accessKey", deviceId);
        mPostItems.put("HTTP_SIGNATURE", Utils.hmacDigest(xml + mRand_token_http, mAuthToken, "HmacMD5"));
        mPostItems.put("HTTP_RANDOM_HASH", "" + mRand_token_http);
        return mPostItems;
    }
    private String processRequest(String xml, String mAuthToken, String deviceId) {
        Map<String, String> mPostItems = requestBuilder(xml, mAuthToken, deviceId);
        return networkRequest("https://api.pharmacy.example", mPostItems);
    }

    /**
     * Returns the joined body on HTTP 200, the status as text otherwise (404 gives "404"), or the
     * literal "SocketTimeoutException" or "IOException", which postRequest matches exactly.
     */
    private String networkRequest(String mUrl, Map<String, String> mPostItems) {
        HttpURLConnection conn = null;
        StringBuilder response = new StringBuilder();
        try {
            URL url = new URL(mUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);

            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("charset", "utf-8");
            conn.setReadTimeout(READ_TIME_OUT);
            conn.setConnectTimeout(CONNECTION_TIME_OUT);
            conn.connect();
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(getQuery(mPostItems));
            writer.flush();
            writer.close();
            os.close();
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                try {
                    while ((line = br.readLine()) != null) {
                        response.append(line);
                    }
                } finally {
                    br.close();
                }
            } else {
                response.append("" + responseCode);
            }
            DebLog.log("Response_Code:-" + responseCode);
        } catch (SocketTimeoutException exception) {
            response.append("SocketTimeoutException");
        } catch (IOException e) {
            response.append("IOException");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        System.gc();
        return response.toString();
    }

    /**
     * Field order follows HashMap iteration, which is not guaranteed, so the four pairs may appear
     * in any order.
     */
    private String getQuery(Map<String, String> mPostItems) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        Set<String> mKeys = mPostItems.keySet();
        for (String key : mKeys) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(mPostItems.get(key), "UTF-8"));

            DebLog.log("Key :-" + key);
            DebLog.log("Value :-" + mPostItems.get(key));
        }
        return result.toString();
    }
}
