/*
 * Runs a batch of HTTP GET or POST requests, one new thread per entry of a tag-to-URL map, and
 * reports each reply to a listener on the main thread. Each worker checks its URL, calls
 * sendGetRequest or sendPostRequest, which return the tag and body as a two-element array, and
 * hands that to onMainThread. onMainThread removes the tag from the caller's map, so the batch
 * consumes the map, and the batch signals completion when the last entry leaves it. Without
 * connectivity no thread is started and only onNoInternet is called.
 */
package com.fenbetor.sastasundar.api_services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;

import com.fenbetor.sastasundar.apiservices.NetworkInteraction;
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
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * Executes Multiple get/post request to server with respective request URL
 *
 */
public class MultiApiRequestHandler {
	
	private static MultiApiRequestHandler requestHandler = new MultiApiRequestHandler();
	
	private MultiApiRequestHandler(){}
	
	public static MultiApiRequestHandler getInstance(){
		
		return requestHandler;
	
	}
	
	/**
	 * Executes multiple requests from request queue and respective threa thread is assigned to each request
	 * 
	 * @param context
	 * @param requestMap
	 * @param listener
	 */
	public void onMultiGetRequestToServer(Context context,final ConcurrentHashMap<String, String> requestMap,final MultiApiRequestListener listener){
		
		if (Connectivity.isConnected(context)) {
			// A ConcurrentHashMap iterator is weakly consistent, so removals made by onMainThread
			// while this loop runs do not throw.
			for (final Map.Entry<String, String> entry : requestMap.entrySet()) {
				
				Thread t = new Thread(new Runnable() {
					
					@Override
					public void run() {
						
						String reqTag = entry.getKey();
						String reqUrl = entry.getValue();
						// A value that is not an http or https URL gets no request; it is still
						// passed to onMainThread with null data so its tag is removed and counts
						// toward completion.
						if (!URLUtil.isValidUrl(reqUrl) || !(reqUrl.startsWith("http://") || reqUrl.startsWith("https://"))) {
							
							onMainThread(requestMap, reqTag, null, listener);
						}

						if (Utils.isNotNullOrEmpty(reqTag) && Utils.isNotNullOrEmpty(reqUrl) && (reqUrl.startsWith("http://") || reqUrl.startsWith("https://"))) {
						
							String[] returnData = sendGetRequest(reqTag, reqUrl);
							
							onMainThread(requestMap, reqTag, returnData, listener);
						}
						
					}
				});
				
				t.start();
			}
		}else {
			listener.onNoInternet();
		}
	}
	
	public String[] sendGetRequest(String reqTAG,String reqURL){
		
		// Elapsed time is taken from here and logged at the end, so it covers connecting, reading
		// and the log calls.
		long beforeProcessing = System.currentTimeMillis();
		String[] data = new String[2];
		data[0] = reqTAG;
		
		DebLog.log("PROCESS REQUEST:-"+reqTAG+":URL:"+reqURL);
		
		StringBuilder responseBuilder = new StringBuilder();
		
		HttpURLConnection conn = null;
		
        try{            
                    
            URL mUrl = new URL(NetworkInteraction.toServer(reqURL));
                  
            conn = (HttpURLConnection) mUrl.openConnection(); 
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "text/plain");
            conn.setRequestProperty("charset", "utf-8");
            // Both waits are 180000 ms, three minutes each, during which this worker thread stays
            // blocked.
            conn.setReadTimeout(180000);
            conn.setConnectTimeout(180000);
            conn.connect();
    
            final int responseCode = conn.getResponseCode();            
            // Only a 200 status yields a body; any other status leaves it empty.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br=new BufferedReader(new InputStreamReader((conn.getInputStream())));                 
                    String line="";                                 
                    // readLine drops line terminators, so a body "a\nb" comes back as "ab".
                    while ((line = br.readLine()) != null) {                                            
                            responseBuilder.append(line); 
                    }
            }else {                     
                    responseBuilder.append("");
            }
            
            DebLog.log("Response Code:-"+reqTAG+responseCode);
     
        }catch (MalformedURLException e){
        	
            e.printStackTrace();
            // Any text read before the failure is discarded, so the body is "" on every I/O error,
            // the same as for a non-200 status.
            responseBuilder.setLength(0);
            
        }catch (IOException e) {
        	
            e.printStackTrace();
            responseBuilder.setLength(0);
        }finally{
        
                if(conn!=null){
                        conn.disconnect();
                }
        }
                        
        System.gc();
        // The array always holds the tag at index 0 and a non-null body at index 1, the
        // two-element shape onMainThread checks for.
        data[1] = responseBuilder.toString();
        
        DebLog.log("PROCESSED REQUEST:-"+reqTAG+":RESP:"+data[1]);
        DebLog.log("PROCESSED_TIME:-"+reqTAG+":-"+(System.currentTimeMillis() - beforeProcessing)+" milli-sec");
        
        return data;
	
	}
	
	/**
	 * Same flow as the GET batch, but every URL is sent the same postParams map, which each worker
	 * reads through getQuery and the log call, so it must stay unchanged while the batch runs.
	 */
	public void onMultiPostRequestToServer(Context context,final ConcurrentHashMap<String, String> requestMap,final Map<String, String> postParams,final MultiApiRequestListener listener){
		
		if (Connectivity.isConnected(context)) {
			for (final Map.Entry<String, String> entry : requestMap.entrySet()) {
				
				Thread t = new Thread(new Runnable() {
					
					@Override
					public void run() {
						
						String reqTag = entry.getKey();
						String reqUrl = entry.getValue();
						if (!URLUtil.isValidUrl(reqUrl) || !(reqUrl.startsWith("http://") || reqUrl.startsWith("https://"))) {
							
							onMainThread(requestMap, reqTag, null, listener);
						}
						
						if (Utils.isNotNullOrEmpty(reqTag) && Utils.isNotNullOrEmpty(reqUrl) && (reqUrl.startsWith("http://") || reqUrl.startsWith("https://"))) {
						
							String[] returnData = sendPostRequest(reqTag, reqUrl,postParams);
							
							onMainThread(requestMap, reqTag, returnData, listener);
						}
					}
				});
				
				t.start();
			}
		}else {
			listener.onNoInternet();
		}
	
	}
	
	private String[] sendPostRequest(String requestTag,String postUrl,Map<String, String> postParams){
		long beforeProcessing = System.currentTimeMillis();
		DebLog.log("PROCESS REQUEST:-"+requestTag+":URL:"+postUrl);
		DebLog.log("POST_ITEMS:-"+postParams.toString());
		String[] data = new String[2];
		
		data[0] = requestTag;
		
		StringBuilder responseBuilder =new StringBuilder();
		
		HttpURLConnection conn = null;
		
		try{
			
		    URL mUrl = new URL(NetworkInteraction.toServer(postUrl));
		    conn = (HttpURLConnection) mUrl.openConnection();       
		    conn.setDoInput(true);
		    conn.setDoOutput(true);
		    conn.setRequestMethod("POST");
		    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		    conn.setRequestProperty("charset", "utf-8");
		    conn.setReadTimeout(180000);
		    conn.setConnectTimeout(180000);
		    conn.connect();
		
		    // we write our POST data to our connection
		    final OutputStream os = conn.getOutputStream();
		    final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
		    
		    // The form body is written after connect() and before the response code is read. An
		    // encoding failure in getQuery is an UnsupportedEncodingException, a subclass of
		    // IOException, so it ends in the empty-body path below.
		    String mPostdata = getQuery(postParams);
		    writer.write(mPostdata);
		    writer.flush();
		    writer.close();
		    os.close();
		  
		    // we read a response from server    
		    final int responseCode = conn.getResponseCode();        
		    // As in sendGetRequest, only a 200 status produces a body, with line breaks dropped.
		    if (responseCode == HttpURLConnection.HTTP_OK) {
		            BufferedReader br=new BufferedReader(new InputStreamReader((conn.getInputStream())));                                  
		            String line="";                                 
		            while ((line = br.readLine()) != null) {                                            
		                    responseBuilder.append(line);
		            }
		    }else {                         
		            responseBuilder.append("");
		    }
		    
		    DebLog.log("Response Code:-"+requestTag+responseCode);
		        
		} catch (MalformedURLException e){
		    e.printStackTrace();
		    responseBuilder.setLength(0);
		    
		} catch (IOException e) {
		    e.printStackTrace();
		    responseBuilder.setLength(0);
		} finally {
		    if(conn != null){
		        conn.disconnect(); 
		    }
		}
		System.gc();
		
		data[1] = responseBuilder.toString();
		DebLog.log("PROCESSED REQUEST:-"+requestTag+":RESP:"+data[1]);
		DebLog.log("PROCESSED_TIME :-"+requestTag+":-"+(System.currentTimeMillis() - beforeProcessing)+" milli-sec");
		
		return data;
	
	}
	
	/**
	 * Builds a form-encoded body in the map's iteration order: {a="x y", b="1&2"} gives
	 * a=x+y&b=1%262, or the pairs swapped if the map yields b first; an empty map gives "".
	 */
	private String getQuery(Map<String, String> mPostItems) throws UnsupportedEncodingException {
		
        StringBuilder result = new StringBuilder();
        
        boolean first = true;
        
        Set<String> mKeys = mPostItems.keySet();
        
        for (String key : mKeys) {
			
        	// The flag puts "&" between pairs only, never before the first.
        	if (first)
                first = false;
            else
                result.append("&");
               
            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(mPostItems.get(key), "UTF-8"));
            
            DebLog.log("Key :-"+ key);
            DebLog.log("Value :-"+mPostItems.get(key));
		}
        return result.toString();
	}
	
	
	/**
	 * Hands a reply (none for an entry that is not a URL) to the listener on the main thread, where
	 * the screens update their views, and takes the entry out of the map there; "all done" comes
	 * once, from whichever entry leaves the map empty.
	 */
	private void onMainThread(final ConcurrentHashMap<String, String> requestMap, final String reqTag,
			final String[] returnData, final MultiApiRequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Null data skips the reply callback but still reaches the removal below.
				if (returnData != null && 2 == returnData.length) {
					listener.onResponseReceived(returnData[0], returnData[1]);
				}
				if (requestMap.remove(reqTag) != null && requestMap.isEmpty()) {
					listener.onAllRequestProcessed();
				}
			}
		});
	}
	
	/**
	 * onResponseReceived and onAllRequestProcessed are called on the main thread through
	 * onMainThread, while onNoInternet runs synchronously on the thread that started the batch.
	 */
	public interface MultiApiRequestListener{
		
		public void onResponseReceived(String reqTag,String response);
		public void onConnectionLost();
		public void onNoInternet();
		public void onAllRequestProcessed();
	}
}
