package unnamed;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * State of one Atom payment in the SDK's web flow: the screen that hosts it ({@link #context}),
 * the request parameters it was started with, the card form, the values the payment host answers
 * (ttype, txnStage, tempTxnId, token) and the outcome (status, response keys and values).
 */
public class PaymentActivity {

	public final Activity context;

	public WebView webView;
	public Spinner typeSpinner, cardSpinner;
	public EditText holderInput, cardNumberInput, cvvInput;
	public String[] typeValues, cardValues;
	public String[] responseKeys, responseValues;

	public String status;
	public String cardHolderName, cardNumber, cvv, selectedType, selectedCard, encryptedCardData, mddData;
	public String requestPrefix, cardTypeParam, cardParam;
	public String login, pass, prodId, amount, txnCurr, txnScAmount, clientCode, txnId, date, custAcc, ru, bankId;
	public String udf1, udf2, udf3, udf4, udf9;
	public String ttypeName, ttypeValue, txnStageName, txnStageValue, tempTxnIdName, tempTxnIdValue, tokenName, tokenValue;

	public PaymentActivity(Activity context) {
		this.context = context;
	}
}
