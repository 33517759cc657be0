/*
 * Shows a full-screen dialog that collects order search filters: an order id typed into a text
 * field, plus a pay status and an order status picked from two spinners. onCreateView inflates the
 * layout under the app theme and keeps the root view. onActivityCreated makes the window
 * transparent and full-screen, then wires the widgets through initViews. Spinner selections store
 * the chosen item's id in payStatusid and orderStatusid, and the search button passes these with
 * the trimmed order id to the listener given to setSubmitClickListener. The clear button resets
 * every input and tells the same listener, so the listener must be set before either button is
 * pressed.
 */
package com.fenbetor.sastasundar.ui.account.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.Address;
import com.fenbetor.sastasundar.model.DrawerContentData;
import com.fenbetor.sastasundar.model.OTCDashboardCategory;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.account.adapter.StatusAdapter;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;

public class OrderSearchDialogFragment extends DialogFragment {


    public static final String TAG = OrderSearchDialogFragment.class.getSimpleName();
    private Address address;
    private Handler mHandler;
    private Spinner payStatusSpinner;
    private Spinner orderStatusSpinner;
    private EditText orderIdET;
    private TextView searchTV;
    private ImageButton mCloseButton;
    private TextView clearTV;

    /**
     * Each holds the id of the item last picked in its spinner and stays empty until that
     * spinner's selection callback runs, so a search can send empty strings.
     */
    private String payStatusid = "";
    private String orderStatusid = "";
    /**
     * Kept from onCreateView so that onActivityCreated can pass the same root to initViews.
     */
    View view;

    public static OrderSearchDialogFragment newInstance() {
        OrderSearchDialogFragment fragment = new OrderSearchDialogFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are optional; when present, the address is read from the serializable entry
        // under the key shown.
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            address = (Address) mBundle.getSerializable("act_complete_address_");
            DebLog.log("act_complete_address_ " + address.getNickName());
        }
        // The title feature is dropped here, before the dialog's content is set, because a window
        // feature cannot be requested after that.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        // Inflating through a clone bound to the app theme wrapper makes the layout's views take
        // their styles from that theme rather than from the dialog's context.
        inflater = inflater.cloneInContext(contextThemeWrapper);
        view = inflater.inflate(R.layout.dialog_fragment_order_serach, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        // The transparent background lets the layout draw its own backdrop, MATCH_PARENT in both
        // directions fills the screen, and the style sets the slide-up/down enter and exit
        // animation.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
        initViews(view);
    }


    void initViews(View mRootView) {
        Utils.hideKeyBoard((AppBaseActivity) getActivity());
        mCloseButton = (ImageButton) mRootView.findViewById(R.id.closeBtn);
        payStatusSpinner = (Spinner) mRootView.findViewById(R.id.payStatusSpinner);
        orderStatusSpinner = (Spinner) mRootView.findViewById(R.id.orderStatusSpinner);
        orderIdET = (EditText) mRootView.findViewById(R.id.orderIdET);
        searchTV = (TextView) mRootView.findViewById(R.id.searchTV);
        clearTV = (TextView) mRootView.findViewById(R.id.clearTV);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        // The listener maps spinner positions to items through this captured list, so it relies on
        // the adapter's list holding the same items in the same order.
        final ArrayList<OTCDashboardCategory> payStatuslist = DrawerContentData.getPayStatusList();
        payStatusSpinner.setAdapter(new StatusAdapter(getContext(), R.layout.adapter_single_textview, DrawerContentData.getPayStatusList()));
        payStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A null item is skipped, which leaves the previously stored id unchanged.
                OTCDashboardCategory catItem = payStatuslist.get(position);
                if (catItem != null) {
                    DebLog.log("selected paystatusid " + catItem.getId());
                    payStatusid = catItem.getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        final ArrayList<OTCDashboardCategory> orderStatuslist = DrawerContentData.getOrderStatusList();
        orderStatusSpinner.setAdapter(new StatusAdapter(getContext(), R.layout.adapter_single_textview, DrawerContentData.getOrderStatusList()));
        orderStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                OTCDashboardCategory catItem = orderStatuslist.get(position);
                if (catItem != null) {
                    DebLog.log("selected orderStatusid " + catItem.getId());
                    orderStatusid = catItem.getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        searchTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming stops surrounding spaces from reaching the search; an empty field is
                // sent as an empty string.
                String orderId = orderIdET.getText().toString().trim();
                onSubmitClickListener.onSubmitClick(orderId, payStatusid, orderStatusid);
            }
        });
        clearTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderIdET.setText("");
                // Moving both spinners back to position 0 lets the selection listeners above store
                // the first item's id whenever the position actually changes.
                payStatusSpinner.setSelection(0);
                orderStatusSpinner.setSelection(0);
                onSubmitClickListener.onClearClick();
            }
        });
    }

    OnSubmitClickListener onSubmitClickListener;

    public void setSubmitClickListener(OnSubmitClickListener mCallback) {
        this.onSubmitClickListener = mCallback;
    }

    /**
     * Callback for the dialog's two actions: a search with all three filter values, and a clear
     * with none.
     */
    public interface OnSubmitClickListener {
        public void onSubmitClick(String orderid, String paystatusid, String orderstatusid);

        void onClearClick();
    }
}
