/*
 * Builds a list of area labels from the areas given through setArea and shows it in a dialog
 * without a title. A tap passes the area at the same index to the listener, if one is set, and
 * dismisses the dialog. Both setters must run before the view is created, because the labels are
 * built only in onCreateView.
 */
package com.fenbetor.sastasundar.ui.greetandgift.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.Area;

import java.util.ArrayList;
import java.util.List;

/**
 * Shown when the server moved the chosen address's pincode to several service areas: the user
 * picks the area the order ships to, and the listener hears it.
 */
public class AreaMigrateDialogFragment extends DialogFragment {

    private List<Area> mAreas = new ArrayList<>();
    private OnAreaChangeListener mListener;

    public interface OnAreaChangeListener {
        void onAreaChange(Area area);
    }

    public static AreaMigrateDialogFragment newInstance() {
        return new AreaMigrateDialogFragment();
    }

    public void setArea(List<Area> areas) {
        // null becomes an empty list, so the label loop in onCreateView always has a list to walk.
        mAreas = areas != null ? areas : new ArrayList<Area>();
    }

    public void setOnAreaChangeListener(OnAreaChangeListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar is removed before the content view is returned, since window features must
        // be requested before content is added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_fragment_area_migrate, container, false);
        ListView list = (ListView) view.findViewById(R.id.areaList);
        List<String> names = new ArrayList<>(mAreas.size());
        for (Area a : mAreas) {
            // An area with a non-empty landmark reads like "A1 (L1)"; otherwise the label is just
            // its name. Labels keep the order of mAreas, so list positions index it directly.
            names.add(a.getLandmark() != null && a.getLandmark().length() > 0
                    ? a.getAreaName() + " (" + a.getLandmark() + ")" : a.getAreaName());
        }
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (mListener != null) {
                    mListener.onAreaChange(mAreas.get(position));
                }
                dismiss();
            }
        });
        return view;
    }
}
