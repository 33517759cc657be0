/*
 * Writes one multipart body by hand over HttpURLConnection: text fields first, then file parts
 * streamed from disk, then the closing boundary, and only after that reads the status. Every part
 * opens with the same boundary line, carries its own headers, a blank line and its content, and
 * that boundary is also announced in the Content-Type header so the server can split the body. Any
 * failure collapses into an empty string, so callers cannot tell an unreachable server from a
 * non-200 reply.
 */
package com.fenbetor.sastasundar.apiservices;

import com.fenbetor.sastasundar.utils.DebLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Multipart (multipart/form-data) uploads of image files together with form fields.
 */
public class NetworkInteractionImageUpload {
    public static final String TAG = "NetworkInteractionImageUpload";

    /**
     * Multipart header lines and separators must end in CR LF, not a bare newline.
     */
    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";

    /**
     * POSTs every text field and then every file (the map key is the form field's name, the
     * file's own name goes in the part's filename) to the URL, which passes through
     * NetworkInteraction.toServer first. Returns the reply body when the server answers 200, else
     * "" (also when it cannot be reached or a file cannot be read).
     */
    public static String processApiRequestForImageUpload(String mUrl, Map<String, File> mFileParams, Map<String, String> mPostParams) {
        HttpURLConnection conn = null;
        StringBuilder response = new StringBuilder();
        // The boundary is five asterisks, the current time in milliseconds and five more
        // asterisks.
        String boundary = "*****" + System.currentTimeMillis() + "*****";
        try {
            DebLog.log("#UPLOAD_REQ_URL--->" + mUrl);
            URL url = new URL(NetworkInteraction.toServer(mUrl));
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Uploads wait three times as long as the shared NetworkInteraction timeouts, for both
            // reading and connecting.
            conn.setReadTimeout(NetworkInteraction.READ_TIME_OUT * 3);
            conn.setConnectTimeout(NetworkInteraction.CONNECTION_TIME_OUT * 3);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            if (mPostParams != null) {
                for (Map.Entry<String, String> field : mPostParams.entrySet()) {
                    dos.writeBytes(TWO_HYPHENS + boundary + LINE_END);
                    // writeBytes keeps only the low byte of each char, so lines that carry a
                    // caller's field name or file name are encoded as UTF-8 instead, while fixed
                    // ASCII text still goes through writeBytes.
                    dos.write(("Content-Disposition: form-data; name=\"" + field.getKey() + "\"" + LINE_END)
                            .getBytes(StandardCharsets.UTF_8));
                    dos.writeBytes("Content-Type: text/plain; charset=UTF-8" + LINE_END);
                    dos.writeBytes(LINE_END);
                    // A null value becomes an empty part rather than the text null.
                    dos.write((field.getValue() != null ? field.getValue() : "").getBytes(StandardCharsets.UTF_8));
                    dos.writeBytes(LINE_END);
                    DebLog.log("Key :-" + field.getKey());
                    DebLog.log("Value :-" + field.getValue());
                }
            }
            if (mFileParams != null) {
                for (Map.Entry<String, File> filePart : mFileParams.entrySet()) {
                    File file = filePart.getValue();
                    // The type is guessed from the file name's extension; when nothing matches,
                    // the part goes out as application/octet-stream.
                    String contentType = URLConnection.guessContentTypeFromName(file.getName());
                    dos.writeBytes(TWO_HYPHENS + boundary + LINE_END);
                    dos.write(("Content-Disposition: form-data; name=\"" + filePart.getKey() + "\"; filename=\""
                            + file.getName() + "\"" + LINE_END).getBytes(StandardCharsets.UTF_8));
                    dos.writeBytes("Content-Type: " + (contentType != null ? contentType : "application/octet-stream") + LINE_END);
                    dos.writeBytes(LINE_END);
                    // The file is copied in 8 KB chunks straight into the request, so an image is
                    // never held whole in memory, and the finally closes the file even when a
                    // write throws.
                    InputStream in = new FileInputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            dos.write(buffer, 0, read);
                        }
                    } finally {
                        in.close();
                    }
                    dos.writeBytes(LINE_END);
                    DebLog.log("File :-" + filePart.getKey() + " = " + file.getPath() + " (" + file.length() + " bytes)");
                }
            }
            // The boundary followed by two trailing hyphens tells the server that no more parts
            // follow.
            dos.writeBytes(TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
            dos.flush();
            dos.close();

            // getResponseCode completes the request and waits for the status; only a 200 has its
            // body read, so any other code returns an empty string.
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
                // readLine drops line breaks, so a reply of several lines comes back joined with
                // nothing between them.
                while ((line = br.readLine()) != null) {
                    response.append(line);
                }
                br.close();
            }
            DebLog.log("Response Code:-" + responseCode);
        } catch (Exception e) {
            e.printStackTrace();
            // A bad URL, an unreadable file or a timeout all end here, with the stack trace
            // printed and an empty result.
            return "";
        } finally {
            // The connection is released whether the upload succeeded, got a non-200 reply or
            // threw.
            if (conn != null) {
                conn.disconnect();
            }
        }
        DebLog.log("Response :-" + response.toString());
        return response.toString();
    }
}
