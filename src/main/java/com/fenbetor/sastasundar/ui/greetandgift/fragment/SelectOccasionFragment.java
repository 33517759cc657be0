/*
 * Copies the values of the occasion map into a list when the dialog is built, and hands that list
 * to OccasionAdapter inside an AlertDialog. A tap looks up the occasion by the same index in that
 * list and reports it to the listener, if one is set; the dialog then closes on its own.
 */
package com.fenbetor.sastasundar.ui.greetandgift.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.GreetNGiftData;
import com.fenbetor.sastasundar.ui.greetandgift.adapter.OccasionAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists the occasions of the gift cart (OccasionAdapter); a tap reports the occasion to the
 * listener and closes the dialog.
 */
public class SelectOccasionFragment extends DialogFragment {

    private Map<String, GreetNGiftData> mGreetNGiftData;
    private OnOccasionChangeListener mListener;

    public void setGreetNGiftData(Map<String, GreetNGiftData> greetNGiftData) {
        mGreetNGiftData = greetNGiftData;
    }

    public void setOccasionChangeListener(OnOccasionChangeListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null map gives an empty list. The list is fixed here, so later changes to the map are
        // not seen by an open dialog.
        final List<GreetNGiftData> occasions = mGreetNGiftData != null
                ? new ArrayList<>(mGreetNGiftData.values()) : new ArrayList<GreetNGiftData>();
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.choose_occ_txt)
                .setAdapter(new OccasionAdapter(getActivity(), occasions), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            // which indexes the same list that was given to the adapter, so it
                            // names the tapped occasion.
                            mListener.onOccasionChange(occasions.get(which));
                        }
                    }
                })
                .create();
    }

    public interface OnOccasionChangeListener {
        void onOccasionChange(GreetNGiftData greetNGiftData);
    }
}
