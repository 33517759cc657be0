/*
 * Queues a file download with the platform DownloadManager, saving it under the given name in the
 * public Downloads directory. If the device is offline or too old, download does nothing and
 * reports nothing.
 */
package com.fenbetor.sastasundar.api_services;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.fenbetor.sastasundar.apiservices.NetworkInteraction;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;

/**
 * 
 * Downloading file from any server using Android Download Manager
 * 
 *
 */
public class SSFileDownloadManager {
	
	private static SSFileDownloadManager dm = new SSFileDownloadManager();
	
	private SSFileDownloadManager(){}
	
	public static SSFileDownloadManager getDownloadManager(){
		
		return dm;	
	}
	
	private boolean isDownloadManagerAvailable() {
		
	    // DownloadManager exists from API level 9, so earlier devices get no download.
	    if (android.os.Build.VERSION.SDK_INT >= 9) {
	        return true;
	    }
	    return false;
	}
	
	public void download(Context context,String title,String description,String url,String fileName) {
		
		if(isDownloadManagerAvailable() && Connectivity.isConnected(context)){
			
			DebLog.log(title+"_"+description+"_"+url+"_"+fileName);
			
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(NetworkInteraction.toServer(url)));
	        
			request.setDescription(description);
	        request.setTitle(title);
	        
	        // allowScanningByMediaScanner and setNotificationVisibility exist only from API 11
	        // (Honeycomb).
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	            request.allowScanningByMediaScanner();
	            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
	        }
	        
	        
	        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

	        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
	        // enqueue returns at once, and the system download service carries out the transfer.
	        manager.enqueue(request);
		}
	}
}
