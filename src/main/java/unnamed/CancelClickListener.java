/*
 * Ends the payment screen as a failure: on click it returns a "status" extra saying the
 * transaction failed, with result code RESULT_FIRST_USER, then finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public final class CancelClickListener implements View.OnClickListener {
	private PaymentActivity activity;

	public CancelClickListener(PaymentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View paramView) {

		String status = "Transaction Failed!";

		Intent intent = new Intent();
		intent.putExtra("status", status);

		activity.context.setResult(Activity.RESULT_FIRST_USER, intent);

		activity.context.finish(); 

		activity.context.finishActivity(0);
	}
}
