/*
 * Sends HTTP requests and file downloads through HttpURLConnection, and each entry point first
 * passes its URL through toServer so that one system property can redirect all traffic. The string
 * variant of processApiRequest sends a GET or a form-encoded POST and returns the body as one
 * string, or an empty string on failure. The two-argument variant always POSTs and returns a
 * lenient Gson JsonReader that is still attached to the open connection. downloadFiles streams a
 * GET response into the public Downloads directory and returns a file Uri. Both POST paths build
 * their form body with getQuery.
 */
package com.fenbetor.sastasundar.apiservices;

import android.net.Uri;
import android.os.Environment;

import com.google.gson.stream.JsonReader;
import com.fenbetor.sastasundar.utils.DebLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Set;

public class NetworkInteraction {
    public static final String TAG = "NetworkInteraction";

    /**
     * Base timeouts in milliseconds; both processApiRequest methods multiply them by three before
     * applying them.
     */
    public static final int READ_TIME_OUT = 60 * 1000;
    public static final int CONNECTION_TIME_OUT = 60 * 1000;

    public static final String CONTENT_TYPE = "application/xml";

    /**
     * The one setting that points every request at another server: the system property
     * sastasundar.server (e.g. http://127.0.0.1:8765) replaces the scheme, host and port of the
     * URL and keeps its path. Without it the URL stays as written.
     */
    public static String toServer(String url) {
        String server = System.getProperty("sastasundar.server");
        return server == null || url == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    /**
     * Returns the body on HTTP 200, and an empty string for any other status or any exception, so
     * an empty result can mean either failure or an empty body; mPostItems is only read when
     * isPostRequest is true.
     */
    public static String processApiRequest(String mUrl, Map<String, String> mPostItems, boolean isPostRequest) {

        HttpURLConnection conn = null;
        StringBuilder response = null;

        try {
            DebLog.log("#API_REQ_URL--->" + mUrl);
            response = new StringBuilder();
            URL url = new URL(toServer(mUrl));
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);

            if (isPostRequest) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("charset", "utf-8");
                DebLog.log("#REQUEST_TYPE--> POST");
            } else {
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Content-Type", "text/plain");
                conn.setRequestProperty("charset", "utf-8");
                DebLog.log("#REQUEST_TYPE--> GET");
            }
            // 60 * 1000 * 3 gives 180000 ms, so connecting and reading may each wait up to three
            // minutes.
            conn.setReadTimeout(READ_TIME_OUT * 3);
            conn.setConnectTimeout(CONNECTION_TIME_OUT * 3);

            conn.connect();

            // The form body is written after connect() and closed before getResponseCode(), which
            // sends the request and waits for the status line.
            if (isPostRequest) {
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getQuery(mPostItems));
                writer.flush();
                writer.close();
                os.close();
                DebLog.log("#REQUEST TYPE --> POST");
            }

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String line;
                // readLine drops line terminators, so a multi-line body comes back with its lines
                // run together, decoded with the platform default charset.
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while ((line = br.readLine()) != null) {
                    response.append(line);
                }
            } else {
                response.append("");
            }
            DebLog.log("Response Code:-" + responseCode);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            response.append("");
            return response.toString();
        } catch (Exception e) {
            e.printStackTrace();
            response.append("");
            return response.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        DebLog.log("Response :-" + response.toString());
        System.gc();
        return response.toString();
    }

    /**
     * Returns null on a non-200 status or on any exception; on success the reader wraps the live
     * response stream, and the caller is left to read it and close it.
     */
    public static JsonReader processApiRequest(String mUrl, Map<String, String> mPostItems) {
        JsonReader mJsonReader = null;
        InputStreamReader inputStreamReader = null;
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        StringBuilder response = null;

        try {
            DebLog.log("URL -->" + mUrl);
            response = new StringBuilder();
            URL url = new URL(toServer(mUrl));
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("charset", "utf-8");

            conn.setReadTimeout(READ_TIME_OUT * 3);
            conn.setConnectTimeout(CONNECTION_TIME_OUT * 3);
            conn.connect();

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(getQuery(mPostItems));
            writer.flush();
            writer.close();
            os.close();

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
                inputStreamReader = new InputStreamReader(inputStream);
                mJsonReader = new JsonReader(inputStreamReader);
                // Lenient mode lets the reader accept input outside strict JSON syntax, such as
                // unquoted names.
                mJsonReader.setLenient(true);
                DebLog.log("Response :-" + response.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
            response.append("");
        } finally {
            // Disconnect is skipped once a reader exists, because it would close the stream that
            // the returned reader still reads from.
            if (conn != null && mJsonReader == null) {
                conn.disconnect();
            }
        }
        System.gc();
        return mJsonReader;
    }

    /**
     * Saves the file as mFileName + mFileExt, so the extension needs its own dot ("invoice" +
     * ".pdf" gives "invoice.pdf"); returns null when no positive Content-Length arrives or when
     * anything throws.
     */
    public static Uri downloadFiles(String mFileDownloadUrl, String mFileName, String mFileExt) {
        HttpURLConnection urlConnection = null;
        FileOutputStream fileOutput = null;
        InputStream inputStream = null;
        try {
            File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (!downloadsDir.exists()) {
                downloadsDir.mkdirs();
            }

            URL url = new URL(toServer(mFileDownloadUrl));
            DebLog.log("DOWNLOAD URL:-" + url.toString());

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            String fileNameWithExt = mFileName + mFileExt;
            File file = new File(downloadsDir, fileNameWithExt);
            // Opening the stream creates or truncates the file before the size check, so a
            // response with no positive length still leaves an empty file behind.
            fileOutput = new FileOutputStream(file);
            inputStream = urlConnection.getInputStream();
            // getContentLength returns -1 when the header is absent, which leads to the
            // empty-content branch.
            int totalSize = urlConnection.getContentLength();
            int downloadedSize = 0;

            if (totalSize > 0) {
                // The buffer is sized to the whole declared length, for example 2048 bytes for a 2
                // KB body; the loop still copes with short reads by writing only bufferLength
                // bytes each pass.
                byte[] buffer = new byte[totalSize];
                int bufferLength = 0;
                DebLog.log("SizeBefore :" + totalSize + " bytes");
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutput.write(buffer, 0, bufferLength);
                    downloadedSize += bufferLength;
                    DebLog.log("DOWNLOAD  PROGRESS " + downloadedSize + " / " + totalSize);
                }
                //Close output file
                fileOutput.flush();
                fileOutput.close();

                DebLog.log("Size:-" + buffer.length + " bytes.");
                String localPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + fileNameWithExt;
                DebLog.log("LOCAL_PATH:-" + localPath);
                File imageFileToShare = new File(localPath);
                return Uri.fromFile(imageFileToShare);
            } else {
                DebLog.log("Error Empty Content ContentSize" + totalSize);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutput != null) {
                    fileOutput.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }


    /**
     * Joins UTF-8 URL-encoded key=value pairs with "&" in map iteration order: {"a":"x
     * y","b":"1&2"} gives "a=x+y&b=1%262".
     */
    private static String getQuery(Map<String, String> mPostItems) throws UnsupportedEncodingException {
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
