/*
 * Downloads a URL's body with a plain GET into a UTF-8 string, and turns such a string into a DOM
 * document with a default DocumentBuilder. Callers call fetchXml first and pass its result to
 * parseXml.
 */
package unnamed;

import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Fetches the payment host's XML answers (GET) and parses them into a DOM document.
 */
public class XmlFetcher {

	/**
	 * The connect and read limits are 30 seconds each. The whole body is read in 4 KB chunks; an
	 * error status (400 and up) makes getInputStream throw. The finally block disconnects on both
	 * paths.
	 */
	public static String fetchXml(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// The bytes are decoded as UTF-8 whatever charset the response declares.
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			conn.disconnect();
		}
	}

	public static Document parseXml(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}
}
