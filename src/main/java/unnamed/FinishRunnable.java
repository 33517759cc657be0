/*
 * Returns the payment result to the calling screen and finishes the activity. The status always
 * goes in as an extra, and the parsed response keys and values are added only when both arrays are
 * set. JavascriptBridge posts this five seconds after it reads a result page.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

final class FinishRunnable implements Runnable {
	private JavascriptBridge bridge;

	FinishRunnable(JavascriptBridge bridge) {
		this.bridge = bridge;
	}
	
	@Override
	public final void run() {

		Intent intent = new Intent();

		intent.putExtra("status", bridge.activity.status);
		if (bridge.activity.responseKeys != null && bridge.activity.responseValues != null) {
			intent.putExtra("responseKeyArray", bridge.activity.responseKeys);
			intent.putExtra("responseValueArray", bridge.activity.responseValues);
		}

		bridge.activity.context.setResult(Activity.RESULT_FIRST_USER, intent);

		bridge.activity.context.finish(); // back to previous screen with result

		bridge.activity.context.finishActivity(0);

	}
}
