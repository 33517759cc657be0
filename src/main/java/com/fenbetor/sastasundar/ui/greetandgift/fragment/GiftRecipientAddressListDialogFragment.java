/*
 * Shows recipient addresses in a full-screen dialog and reports the user's choice back through
 * OnAddressChangedListener. The caller must call setAddressData and setAddressChangeListener
 * before showing it, because neither value is kept in arguments or saved state. Tapping a row
 * closes the dialog and hands that Address to the listener. The add-address link is shown only
 * when the first address's getAddAddress value equals "Y" in any case, and a tap on it goes to
 * onAddAddressClick.
 */
package com.fenbetor.sastasundar.ui.greetandgift.fragment;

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
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.Address;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.greetandgift.adapter.GiftRecipientAddressListAdapter;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GiftRecipientAddressListDialogFragment extends DialogFragment {

    public static final String TAG = "GiftRecipientAddressListDialogFragment";
    private List<Address> mAddressData;

    private ImageButton mCloseButton;
    private ListView addressList;


    private OnAddressChangedListener mListener;
    private TextView addAddressTV;

    public static GiftRecipientAddressListDialogFragment newInstance(){
        return new GiftRecipientAddressListDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature must be requested before content is added to the window, which is
        // why it is done here and not later.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflating through this wrapper applies AppTheme to the dialog's views whatever theme the
        // host activity uses.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        // clone the inflater using the ContextThemeWrapper
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);

        View view = localInflater.inflate(R.layout.dialog_fragment_address_list, container, false);
        return  view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Window settings go here because the dialog window exists by now. The transparent
        // background lets the layout draw its own backdrop, and MATCH_PARENT makes the dialog fill
        // the screen.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Re-created by the system, the dialog has neither addresses nor listener, so it closes.
        if (mAddressData == null) {
            dismiss();
            return;
        }
        initViews(view);
    }

    private void initViews(View mRootView){
        // The cast requires the host activity to be an AppBaseActivity.
        Utils.hideKeyBoard((AppBaseActivity)getActivity());
        mCloseButton = (ImageButton)mRootView.findViewById(R.id.closeBtn);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        addressList = (ListView) mRootView.findViewById(R.id.addressList);
        addAddressTV = (TextView) mRootView.findViewById(R.id.addAddressTV);
        addAddressTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAddAddressClick();
            }
        });

        populateAddressList();
    }

    private void populateAddressList() {
        // Only the first entry's flag decides whether the add-address link appears, so the list
        // must hold at least one address.
        if("Y".equalsIgnoreCase(mAddressData.get(0).getAddAddress())){
            addAddressTV.setVisibility(View.VISIBLE);
        }else{
            addAddressTV.setVisibility(View.GONE);
        }
        addressList.setAdapter(new GiftRecipientAddressListAdapter(getContext(), mAddressData));
        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes before the listener runs, so the listener may open another
                // screen without this dialog still showing.
                getDialog().dismiss();
                mListener.onAddressChange((Address) addressList.getItemAtPosition(position));
            }
        });
    }

    /**
     * The list is stored by reference, and onViewCreated closes the dialog when this was never
     * called.
     */
    public void setAddressData(ArrayList<Address> data){
        mAddressData = data;
    }

    public void setAddressChangeListener(OnAddressChangedListener listener){
        this.mListener = listener;
    }

    public interface OnAddressChangedListener{
        void onAddressChange(Address address);

        void onAddAddressClick();
    }
}
