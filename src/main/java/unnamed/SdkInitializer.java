package unnamed;

/**
 * Runs when PaymentHelper loads, and when the SDK's payment screen starts. The one setting that
 * points the app's requests at another server (the system property sastasundar.server) points the
 * payment host there too; without it PaymentHelper.baseUrl stays as written.
 */
public class SdkInitializer {

	public SdkInitializer() {
		String server = System.getProperty("sastasundar.server");
		if (server != null && server.length() > 0) {
			PaymentHelper.baseUrl = server.endsWith("/") ? server : server + "/";
		}
	}
}
