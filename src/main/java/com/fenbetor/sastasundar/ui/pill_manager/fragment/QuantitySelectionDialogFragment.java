/*
 * Shows a full-screen dialog where the user picks a dose quantity and a unit, then hands both
 * strings to a listener on Done. Quantities come from a fixed one-to-twelve grid or a typed
 * number. Units come from a default list that onCreate replaces with the server list when one is
 * stored. Each choice is kept in a one-key map that the grid adapters check to draw a blue or grey
 * check mark, and each tap redraws the grid. Close and Back dismiss the dialog without calling the
 * listener.
 */
package com.fenbetor.sastasundar.ui.pill_manager.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuantitySelectionDialogFragment extends DialogFragment {

    public static final String TAG = "WeeklyFragmentDialog";
    /**
     * Static, so a server list assigned in onCreate stays in place for later instances in the same
     * process; the list has a fixed size.
     */
    private static List<String> UNIT = Arrays.asList(new String[]{"Capsule", "Tablet", "Puff", "Drop", "Teaspoon",
            "Tablespoon", "Cup", "Glass", "Ml", "Mg", "Other"});
    /**
     * The grid choices are strings, so they compare directly with the stored quantity text.
     */
    private static List<String> QUANTITY = Arrays.asList(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
            "11", "12"});
    private LayoutInflater mInflater;
    private GridView mQuantityLV;
    private GridView mUnitLV;
    private EditText mEditText;
    private ImageButton mClose;
    private ImageButton mDone;

    /**
     * Each map holds at most the one key UNIT or QUANTITY; the adapters test containsValue, so
     * only the stored value decides the check mark.
     */
    private Map<String, String> mUnitMap = new HashMap<>();
    private Map<String, String> mQuantityMap = new HashMap<>();

    private OnQuantityListener mQuantityListener;

    public static QuantitySelectionDialogFragment newInstance() {
        QuantitySelectionDialogFragment fragment = new QuantitySelectionDialogFragment();
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back dismisses the dialog without calling the quantity listener.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                getDialog().dismiss();
            }
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replace the default units with the ones delivered by the server, if any
        String mUnitResponse = AppGlobalInstance.getInstance().getUnitResponse(getContext());
        // The default units stay when no response is stored or the response yields no units.
        if (Utils.isNotNullOrEmpty(mUnitResponse)) {
            String[] mUnitArray = JSONParser.getMedicineUnitFromResponse(mUnitResponse);
            if (mUnitArray != null && mUnitArray.length > 0) {
                UNIT = Arrays.asList(mUnitArray);
                DebLog.log("Unit array reassigned");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        View mRootView = localInflater.inflate(R.layout.pm_dialog_quantity_selection, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mInflater = LayoutInflater.from(getContext());
        mEditText = (EditText) view.findViewById(R.id.quantity);
        mQuantityLV = (GridView) view.findViewById(R.id.quantityLV);
        mUnitLV = (GridView) view.findViewById(R.id.unitLV);
        mDone = (ImageButton) view.findViewById(R.id.done);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mSrc = mEditText.getText().toString().trim();
                try {
                    // Example: "2.5" replaces the stored quantity, while "0", "-1", "abc" or an
                    // empty box leave the value chosen from the grid or preset.
                    if (Utils.isNotNullOrEmpty(mSrc) && Float.parseFloat(mSrc) > 0) {
                        mQuantityMap.put("QUANTITY", mSrc);
                    }
                } catch (NumberFormatException e) {
                    // Text that is not a number keeps the previous quantity.
                }
                if (mQuantityListener != null) {
                    // Either value may be null when nothing was preset or picked.
                    mQuantityListener.onQuantitySelection(mQuantityMap.get("QUANTITY"), mUnitMap.get("UNIT"));
                }
                // Asks for the soft keyboard to be hidden before the dialog goes away.
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                getDialog().dismiss();
            }
        });
        mClose = (ImageButton) view.findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        // Shows the preset or earlier picked quantity, so setPreSelectedData must run before the
        // view is created for it to appear here.
        mEditText.setText(!mQuantityMap.isEmpty() ? mQuantityMap.get("QUANTITY") : "");
        mQuantityLV.setAdapter(new QuantityAdapter());
        mUnitLV.setAdapter(new UnitAdapter());

        // The touch listeners only hide the keyboard and return false, so the grid still scrolls
        // and its cells still get their clicks.
        mQuantityLV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Utils.hideKeyBoard((AppBaseActivity) getActivity(), mEditText);
                return false;
            }
        });

        mUnitLV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Utils.hideKeyBoard((AppBaseActivity) getActivity(), mEditText);
                return false;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
    }

    /**
     * Seeds both maps; call before the view is created so the edit box and check marks show these
     * values.
     */
    public void setPreSelectedData(String mQuantity, String mUnit) {
        mQuantityMap.put("QUANTITY", mQuantity);
        mUnitMap.put("UNIT", mUnit);
    }

    public void setOnOnQuantityListener(OnQuantityListener onQuantityListener) {
        this.mQuantityListener = onQuantityListener;
    }

    /**
     * Typed text reaches mQuantityMap only on Done, so the check mark follows the last grid pick
     * or preset, not what is being typed.
     */
    class QuantityAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return QUANTITY.size();
        }

        @Override
        public Object getItem(int position) {
            return QUANTITY.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View mConvertView, ViewGroup parent) {
            View row = mConvertView;
            ViewHolder mHolder;
            if (row == null) {
                row = mInflater.inflate(R.layout.adapter_filter_brand_item, null, false);
                mHolder = new ViewHolder(row);
                row.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) row.getTag();
            }

            // Example: a stored quantity of "3" marks only the third cell blue, while a typed
            // "2.5" saved earlier matches no cell.
            if (mQuantityMap.containsValue(QUANTITY.get(position))) {
                mHolder.mTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle_blue, 0, 0, 0);
            } else {
                mHolder.mTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle_grey, 0, 0, 0);
            }
            mHolder.mTextView.setText("" + QUANTITY.get(position));
            mHolder.mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.hideKeyBoard((AppBaseActivity) getActivity(), mEditText);
                    // Replacing the map's content keeps a single chosen quantity, and copying it
                    // into the edit box keeps the box and the grid in step.
                    mQuantityMap.clear();
                    mQuantityMap.put("QUANTITY", QUANTITY.get(position));
                    mEditText.setText(QUANTITY.get(position));
                    notifyDataSetChanged();
                }
            });
            return row;
        }
    }


    /**
     * Follows the QuantityAdapter pattern over UNIT, except that a unit tap leaves the edit box
     * untouched.
     */
    class UnitAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return UNIT.size();
        }

        @Override
        public Object getItem(int position) {
            return UNIT.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View mConvertView, ViewGroup parent) {
            View row = mConvertView;
            ViewHolder mHolder;
            if (row == null) {
                row = mInflater.inflate(R.layout.adapter_filter_brand_item, null, false);
                mHolder = new ViewHolder(row);
                row.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) row.getTag();
            }

            if (mUnitMap.containsValue(UNIT.get(position))) {
                mHolder.mTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle_blue, 0, 0, 0);
            } else {
                mHolder.mTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle_grey, 0, 0, 0);
            }
            mHolder.mTextView.setText("" + UNIT.get(position));
            mHolder.mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.hideKeyBoard((AppBaseActivity) getActivity(), mEditText);
                    // Clearing first keeps a single chosen unit, and notifyDataSetChanged redraws
                    // every cell's check mark.
                    mUnitMap.clear();
                    mUnitMap.put("UNIT", UNIT.get(position));
                    notifyDataSetChanged();
                }
            });
            return row;
        }
    }

    /**
     * Shared by both grids, whose cells reuse the brand item layout.
     */
    static class ViewHolder {
        TextView mTextView;

        public ViewHolder(View view) {
            mTextView = (TextView) view.findViewById(R.id.brandNameCB);
        }
    }


    /**
     * Receives the quantity and unit strings when Done is pressed.
     */
    public interface OnQuantityListener {
        void onQuantitySelection(String quantity, String unit);
    }
}
