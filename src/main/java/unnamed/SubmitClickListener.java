/*
 * Validates the card form, encrypts the card fields and starts CardUrlTask. It reads the holder
 * name, the number with spaces removed, the CVV, and the selected type and card, all onto the
 * shared PaymentActivity. The type and card come from parallel value arrays indexed by spinner
 * position. Empty fields, a number under 15 characters or a CVV under 3 characters stop with a
 * toast.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.atom.ipg.data.security.SecureCardData;

public final class SubmitClickListener implements View.OnClickListener {
	private PaymentActivity activity;

	public SubmitClickListener(PaymentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View arg0) {

		int indexType = activity.typeSpinner.getSelectedItemPosition();
		int indexCard = activity.cardSpinner.getSelectedItemPosition();

		activity.cardHolderName = activity.holderInput.getText().toString();
		activity.cardNumber = activity.cardNumberInput.getText().toString();
		activity.cardNumber = activity.cardNumber.replaceAll(" ", "");
		activity.cvv = activity.cvvInput.getText().toString();
		// Spinner positions index typeValues and cardValues, so each array must line up with its
		// spinner's items.
		activity.selectedType = activity.typeValues[indexType];
		activity.selectedCard = activity.cardValues[indexCard];

		if (activity.cardHolderName.equalsIgnoreCase("")
				|| activity.cardNumber.equalsIgnoreCase("")
				|| activity.cvv.equalsIgnoreCase("")) {

			Toast.makeText(activity.context, "Please enter all details.",
					Toast.LENGTH_LONG).show();
		} else {
			int cardNumberLength = activity.cardNumber.length();
			// Only lengths are checked; e.g. "4111 1111 1111 111" becomes 15 characters once
			// spaces are removed, and it passes.
			if (cardNumberLength < 15) {
				Toast.makeText(activity.context, "Please valid Card Number.",
						Toast.LENGTH_LONG).show();
			} else if (activity.cvv.length() < 3) {
				Toast.makeText(activity.context, "Please valid CVV",
						Toast.LENGTH_LONG).show();
			} else {

				try {
					// Hides the soft keyboard before the progress dialog and web view appear.
					View focus = activity.context.getCurrentFocus();
					if (focus != null) {
						((InputMethodManager) activity.context
								.getSystemService(Activity.INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(focus.getWindowToken(), 0);
					}

					// Encrypt card data
					String cardData = activity.cardNumber + "|" + activity.cvv
							+ "|" + activity.selectedType + "|"
							+ activity.selectedCard;

					// Card number, CVV, type and card are joined with "|" in that order and
					// encrypted; CardUrlTask later places the result in the mdd field.
					SecureCardData secureCard = new SecureCardData();
					activity.encryptedCardData = secureCard.encryptData(cardData);

					new CardUrlTask(activity).execute();
				} catch (Exception e) {
					// An encryption failure shows a toast, and no request is sent.
					e.printStackTrace();
					Toast.makeText(activity.context, "Unable to process card details.",
							Toast.LENGTH_LONG).show();
				}

			}
		}
	}

}
