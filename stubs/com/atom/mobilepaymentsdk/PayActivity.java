// Stand-in for the Atom mobile payment SDK's PayActivity (com.atom.mobilepaymentsdk, served by no
// registry). It hosts the SDK's web flow, which the app carries in its package "unnamed": net
// banking (extra bankid) starts NetBankingUrlTask at once; a card payment (extras cardtype and
// cardAssociate) first shows the card form, whose Pay button is SubmitClickListener and whose
// Cancel button is CancelClickListener. The flow talks to the payment host that
// PaymentHelper.baseUrl names (SdkInitializer points it at the setting's server at each start)
// and hands back "status", "responseKeyArray" and "responseValueArray" with RESULT_FIRST_USER, as
// the app expects.
package com.atom.mobilepaymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.Arrays;

import unnamed.CancelClickListener;
import unnamed.NetBankingUrlTask;
import unnamed.PaymentActivity;
import unnamed.SdkInitializer;
import unnamed.SubmitClickListener;

public class PayActivity extends Activity {

    private static final String[] TYPES = {"CC", "DC"};
    private static final String[] CARDS = {"VISA", "MASTER", "MAESTRO"};

    private PaymentActivity payment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each payment starts the SDK afresh, so the payment host follows the current setting.
        new SdkInitializer();
        Intent i = getIntent();
        payment = new PaymentActivity(this);
        payment.login = i.getStringExtra("loginid");
        payment.pass = i.getStringExtra("password");
        payment.prodId = i.getStringExtra("prodid");
        payment.amount = i.getStringExtra("amt");
        payment.txnCurr = i.getStringExtra("txncurr");
        payment.txnScAmount = i.getStringExtra("txnscamt");
        payment.clientCode = i.getStringExtra("clientcode");
        payment.txnId = i.getStringExtra("txnid");
        payment.date = i.getStringExtra("date");
        payment.custAcc = i.getStringExtra("custacc");
        payment.ru = i.getStringExtra("ru");
        payment.bankId = i.getStringExtra("bankid");
        payment.udf1 = i.getStringExtra("customerName");
        payment.udf2 = i.getStringExtra("customerEmailID");
        payment.udf3 = i.getStringExtra("customerMobileNo");
        payment.udf4 = i.getStringExtra("billingAddress");
        payment.udf9 = i.getStringExtra("optionalUdf9");
        payment.status = "Transaction Failed!";

        if (payment.bankId != null && payment.bankId.length() > 0) {
            new NetBankingUrlTask(payment).execute();
        } else {
            payment.cardTypeParam = i.getStringExtra("cardtype");
            payment.cardParam = i.getStringExtra("cardAssociate");
            payment.requestPrefix = "txnid=" + payment.txnId;
            showCardForm();
        }
    }

    /** The card form: type, card, holder, number and CVV, with Pay and Cancel. */
    private void showCardForm() {
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        payment.typeValues = TYPES;
        payment.cardValues = CARDS;
        payment.typeSpinner = spinner(TYPES, payment.cardTypeParam);
        payment.cardSpinner = spinner(CARDS, payment.cardParam);
        payment.holderInput = field("Card holder name", InputType.TYPE_CLASS_TEXT);
        payment.cardNumberInput = field("Card number", InputType.TYPE_CLASS_NUMBER);
        payment.cvvInput = field("CVV", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        form.addView(payment.typeSpinner);
        form.addView(payment.cardSpinner);
        form.addView(payment.holderInput);
        form.addView(payment.cardNumberInput);
        form.addView(payment.cvvInput);
        Button pay = new Button(this);
        pay.setText("Pay");
        pay.setOnClickListener(new SubmitClickListener(payment));
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new CancelClickListener(payment));
        form.addView(pay);
        form.addView(cancel);
        setContentView(form);
    }

    private Spinner spinner(String[] values, String selected) {
        Spinner s = new Spinner(this);
        s.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, values));
        int at = Arrays.asList(values).indexOf(selected);
        if (at >= 0) {
            s.setSelection(at);
        }
        return s;
    }

    private EditText field(String hint, int inputType) {
        EditText e = new EditText(this);
        e.setHint(hint);
        e.setInputType(inputType);
        return e;
    }

    @Override
    public void onBackPressed() {
        new CancelClickListener(payment).onClick(null);
    }
}
