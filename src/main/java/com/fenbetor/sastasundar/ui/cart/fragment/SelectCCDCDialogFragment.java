/*
 * Shows a full-screen dialog where the user picks a card kind (credit or debit) and a card network
 * (Visa, Maestro or Master) from two radio groups. Each group's change listener maps the checked
 * id to a code string kept in a field. The pay button runs validatePayment, which requires both
 * codes, then dismisses the dialog and passes them to the registered listener.
 * setOnCardSelectListener must be called before pay can succeed, and the close button dismisses
 * without notifying anyone.
 */
package com.fenbetor.sastasundar.ui.cart.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.Utils;

public class SelectCCDCDialogFragment extends DialogFragment {

    public static final String TAG = "SelectCCDCDialogFragment";


    private ImageButton mActionClosetBtn;
    private TextView mActionTitle;
    private RadioGroup mCardRG, mCardTypeRG;
    private Button mCardPay;
    /**
     * Null until setOnCardSelectListener is called, and validatePayment calls it without a null
     * check.
     */
    private OnCardSelectListener mOnCardSelectListener;

    /**
     * Both codes start empty, which validatePayment reads as not chosen; mCard becomes "CC" or
     * "DC".
     */
    private String mCard = "";
    private String mCardType = "";

    public static SelectCCDCDialogFragment newInstance() {
        return new SelectCCDCDialogFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        // The null root means the root's layout params are ignored; onActivityCreated makes the
        // window fill the screen.
        View mRootView = localInflater.inflate(R.layout.cc_dc_dialog_fragmentv1, null);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    void initViews(View mRootView) {

        mActionClosetBtn = (ImageButton) mRootView.findViewById(R.id.actionCloseIB);
        mActionClosetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        mActionTitle = (TextView) mRootView.findViewById(R.id.action_bar_title);
        mActionTitle.setText("Choose Credit/Debit Card Type");

        mCardRG = (RadioGroup) mRootView.findViewById(R.id.cardRG);
        mCardTypeRG = (RadioGroup) mRootView.findViewById(R.id.cardTypeRG);

        // Change listeners fire only when the user checks a button, so a button checked in the
        // layout from the start leaves the code empty. An id that matches no branch keeps the
        // previous code.
        mCardRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.credit_card) {
                    //credit card selected
                    mCard = "CC";
                } else if (checkedId == R.id.debit_card) {
                    //debit card selected
                    mCard = "DC";
                }
            }
        });

        mCardTypeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.visa) {
                    //visa card selected
                    mCardType = "VISA";
                } else if (checkedId == R.id.maestro) {
                    //maestro card selected
                    mCardType = "MAESTRO";
                } else if(checkedId == R.id.master) {
                    //master card selected
                    mCardType = "MASTER";
                }
            }
        });

        mCardPay = (Button) mRootView.findViewById(R.id.btn_payMerchantDC);
        mCardPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validatePayment();
            }
        });

    }

    /**
     * The card kind is checked before the network, so only the first missing choice is reported.
     */
    private void validatePayment() {
        if(!Utils.isNotNullOrEmpty(mCard)){
            ((AppBaseActivity) getActivity()).longToast("Select a card");
        } else if(!Utils.isNotNullOrEmpty(mCardType)) {
            ((AppBaseActivity) getActivity()).longToast("Select a card type");
        } else {
            // The dialog is dismissed before the listener runs, so the listener sees it already
            // closed.
            getDialog().dismiss();
            mOnCardSelectListener.onCCDCSelection(mCard, mCardType);
        }
    }

    /**
     * Receives a kind code and a network code, for example ("DC", "VISA") for a Visa debit card.
     */
    public interface OnCardSelectListener {
        void onCCDCSelection(String mCard, String mCardType);
    }

    public void setOnCardSelectListener(OnCardSelectListener mListener) {
        this.mOnCardSelectListener = mListener;
    }

}
