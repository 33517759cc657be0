/*
 * Shows the medicines of one past order for a family member in a full-screen dialog, and lets the
 * user choose which of them, and how many of each, go back into the shared mini cart. The caller
 * passes the order data through setReorderDialogFragment before the dialog builds its view.
 * onCreate registers with MiniCartProvider and asks it to load the cart, and onCartItemsLoad
 * copies the loaded products into a map by product id. populateListView then marks rows already in
 * the cart for this order, and builds an adapter whose callbacks push every selection or quantity
 * change to the cart. The caller's listener receives "closeExpand" when the dialog is closed and
 * onReorder when the user goes on with at least one medicine selected.
 */
package com.fenbetor.sastasundar.ui.medicine.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.ReorderFamilyMemberModel;
import com.fenbetor.sastasundar.model.ReorderFamilyMemberOrderModel;
import com.fenbetor.sastasundar.model.ReorderMedicineDetailsModel;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.medicine.adapter.ReorderDetailsAdapter;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReorderDialogFragment extends DialogFragment implements
        MiniCartProvider.OnCartLoadListener,
        MiniCartProvider.OnCartChangeListener {

    private ImageButton backButtobReorder;
    private ListView mListDetails;
    private TextView orderDate, orderAmount, reorder_patientName, reorder_doctorName, otherMember, reorderAll;
    private CheckBox checkAllMedicine;

    /**
     * Rows of the order being shown; the adapter callbacks change count and selection on these
     * same objects, so they hold the dialog's whole selection state.
     */
    private List<ReorderMedicineDetailsModel> medicineList;
    /**
     * Supplies the order id that is written into every Product as OrderRefID, used both to
     * recognise this order's items in the cart and to remove them all at once.
     */
    private ReorderFamilyMemberOrderModel mReorderFamilyMemberOrderModel;
    private ReorderFamilyMemberModel mReorderFamilyMemberModel;

    private String orderDateString, orderAmountString, doctorNameString, patientNameString;

    private MiniCartProvider mMiniCartProvider;

    private ReorderDetailsAdapter mReorderDetailsAdapter;

    /**
     * Cart products keyed by product id, filled by onCartItemsLoad; a medicine counts as already
     * reordered only when the entry's OrderRefID equals this order's id.
     */
    private Map<String, Product> mCartProductMap;

    /**
     * Created in onCreate, so it posts to the thread that created the fragment; cart-map updates
     * and list building run through it one after another in posting order.
     */
    private Handler mHandler;

    /**
     * Called without a null check by the back, other-member and reorder actions, so setCallback
     * must be called before the dialog is used.
     */
    private OnHeadlineSelectedListener mCallback;


    public void setCallback(OnHeadlineSelectedListener callback) {
        this.mCallback = callback;
    }

    /**
     * Both listeners are registered before loadAllCartProduct, so the load result can reach
     * onCartItemsLoad.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCartProductMap = new HashMap<>();

        mHandler = new Handler();
        mMiniCartProvider = MiniCartProvider.getInstance(getContext());

        mMiniCartProvider.addOnCartChangeListener(this);
        mMiniCartProvider.addOnCartLoadListener(this);

        mMiniCartProvider.loadAllCartProduct();
    }

    /**
     * Unregisters so the singleton provider stops calling a destroyed fragment; goToCartActivity
     * may already have removed both listeners.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        mMiniCartProvider.removeOnCartChangeListener(this);
        mMiniCartProvider.removeOnCartLoadListener(this);
    }

    public static ReorderDialogFragment newInstance(Bundle mBundle) {
        ReorderDialogFragment frag = new ReorderDialogFragment();
        frag.setArguments(mBundle);
        return frag;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A window feature must be requested before the dialog's content is set, which is why this
        // happens before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflating through a clone bound to AppTheme styles the layout with that theme, whatever
        // theme the dialog window uses.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);

        View view = localInflater.inflate(R.layout.fragment_reorder_listing_option, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The dialog window exists by this point; a transparent background with MATCH_PARENT on
        // both sides makes the dialog fill the screen.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;

        // Depends on the views looked up in onViewCreated, which runs earlier, and on data given
        // to setReorderDialogFragment before the dialog is shown.
        populateListView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backButtobReorder = (ImageButton) view.findViewById(R.id.backButtobReorder);
        mListDetails = (ListView) view.findViewById(R.id.reorder_option_list_item);
        orderDate = (TextView) view.findViewById(R.id.reorderDate);
        orderAmount = (TextView) view.findViewById(R.id.reorderAmount);
        reorder_patientName = (TextView) view.findViewById(R.id.reorder_patientName);
        reorder_doctorName = (TextView) view.findViewById(R.id.reorder_doctorName);
        otherMember = (TextView) view.findViewById(R.id.otherMember);
        reorderAll = (TextView) view.findViewById(R.id.reorderAll);
        checkAllMedicine = (CheckBox) view.findViewById(R.id.checkAllMedicine);

        // Closing through other-member and through the back button behave the same: dismiss, then
        // report "closeExpand" to the callback.
        otherMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                mCallback.onArticleSelected("closeExpand");
            }
        });

        reorderAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToCartActivity();
            }
        });

        // When onClick runs the checkbox has already toggled, so isChecked gives the new state:
        // checked selects every row, unchecked clears every row.
        checkAllMedicine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebLog.log("" + checkAllMedicine.isChecked());
                if (checkAllMedicine.isChecked()) {
                    allMedicineSelectionHandler(true);
                } else {
                    allMedicineSelectionHandler(false);
                }
            }
        });

        backButtobReorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                mCallback.onArticleSelected("closeExpand");
            }
        });
    }

    /**
     * orderDetails and familyMemberModel are read at once, so either being null throws here; only
     * the order and patient fields needed for display are kept as strings.
     */
    public void setReorderDialogFragment(List<ReorderMedicineDetailsModel> medicineDetailsModels, ReorderFamilyMemberOrderModel orderDetails, ReorderFamilyMemberModel familyMemberModel) {
        this.mReorderFamilyMemberOrderModel = orderDetails;
        this.medicineList = medicineDetailsModels;
        this.orderDateString = mReorderFamilyMemberOrderModel.getOrderDate();
        DebLog.log("orderDate" + orderDateString);
        this.orderAmountString = mReorderFamilyMemberOrderModel.getOrderBillAmount();
        DebLog.log("orderAmount" + orderAmountString);
        this.doctorNameString = mReorderFamilyMemberOrderModel.getDoctorName();
        DebLog.log("doctorNameString" + doctorNameString);
        this.patientNameString = familyMemberModel.getName();
        DebLog.log("patientNameString" + patientNameString);
    }

    /**
     * Fills the header and builds the list only when there are medicines; with a null or empty
     * list it only logs, and the list view stays without an adapter.
     */
    private void populateListView() {
        if (medicineList != null && medicineList.size() > 0) {
            orderDate.setText(Utils.getDate(orderDateString));
            orderAmount.setText("\u20b9 " + orderAmountString);
            reorder_doctorName.setText(doctorNameString);
            reorder_patientName.setText(patientNameString);

            // Posting puts list building behind any runnable already queued by onCartItemsLoad; if
            // the cart products have not arrived by then, the map is empty and every row starts
            // unselected.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (ReorderMedicineDetailsModel m : medicineList) {
                        // All three checks must pass: map not empty, product present, and the cart
                        // entry tagged with this order's id. The same product added from another
                        // order does not count.
                        if (mCartProductMap != null && mCartProductMap.size() > 0 &&
                                mCartProductMap.containsKey(m.getProductId()) &&
                                mCartProductMap.get(m.getProductId()).getOrderRefID().equals(mReorderFamilyMemberOrderModel.getOrderId())) {
                            // The row takes the cart's quantity, so the list shows what is already
                            // in the cart rather than the originally ordered amount.
                            m.setCount(mCartProductMap.get(m.getProductId()).getCount());
                            m.setIsSelected(true);
                            m.setIsPresentInCart("1");
                        } else {
                            // Rows not in the cart keep their existing count but start unselected.
                            m.setIsPresentInCart(null);
                            m.setIsSelected(false);
                        }
                    }

                    mReorderDetailsAdapter = new ReorderDetailsAdapter(getActivity(),
                            medicineList,
                            R.layout.adapter_reorderfamily_details_item,
                            new ReorderDetailsAdapter.OnAdapterChangeListener() {
                                @Override
                                public void unCheckAllMainCheckBox() {

                                }

                                @Override
                                public void unCheckAllMainCheckBoxV1(boolean isCheckAll) {

                                }

                                // Unchecking sends the product with count 0 but keeps the row's
                                // count, so checking it again sends the earlier quantity back to
                                // the cart.
                                @Override
                                public void onMedicineCheckChange(ReorderMedicineDetailsModel model, boolean isChecked) {
                                    if (isChecked) {
                                        model.setIsSelected(true);
                                        mReorderDetailsAdapter.notifyDataSetChanged();

                                        mMiniCartProvider.addMedicine(createProduct(model, model.getCount()));
                                    } else {
                                        model.setIsSelected(false);
                                        mReorderDetailsAdapter.notifyDataSetChanged();

                                        mMiniCartProvider.addMedicine(createProduct(model, 0));
                                    }
                                    checkUncheckAllMedicines();
                                }

                                @Override
                                public void onMedicineAdd(ReorderMedicineDetailsModel model) {
                                    // A positive DosageRestriction caps the quantity. For example,
                                    // with a restriction of 3 and count 3, counter becomes 4 > 3,
                                    // so an alert is shown and nothing changes. A restriction of 0
                                    // or less means no cap. A non-numeric value makes parseInt
                                    // throw.
                                    int counter = model.getCount();
                                    counter = counter + 1;

                                    if (Integer.parseInt(model.getDosageRestriction()) > 0) {
                                        if (counter <= Integer.parseInt(model.getDosageRestriction())) {
                                            model.setCount(counter);

                                            // Raising the quantity also selects the row, so the
                                            // cart update and the master checkbox agree.
                                            if (!model.isSelected()) {
                                                model.setIsSelected(true);
                                            }
                                            mReorderDetailsAdapter.notifyDataSetChanged();
                                            checkUncheckAllMedicines();
                                            mMiniCartProvider.addMedicine(createProduct(model, model.getCount()));
                                        } else {
                                            ((AppBaseActivity) getActivity())
                                                    .alertDialog("Restriction",
                                                            "You are not allowed to order more than " + model.getDosageRestriction() + " quantity of " + model.getDisplayName() + " item.",
                                                            "Ok", null,
                                                            true);
                                        }
                                    } else {
                                        model.setCount(counter);

                                        if (!model.isSelected()) {
                                            model.setIsSelected(true);
                                        }
                                        mReorderDetailsAdapter.notifyDataSetChanged();
                                        checkUncheckAllMedicines();
                                        mMiniCartProvider.addMedicine(createProduct(model, model.getCount()));
                                    }
                                }

                                @Override
                                public void onMedicineMinus(ReorderMedicineDetailsModel model) {
                                    // The quantity never goes below zero. For example, count 1
                                    // becomes 0 and the row is deselected; count 0 stays 0 and
                                    // stays deselected. Either way the cart still receives the
                                    // resulting count.
                                    int counter = model.getCount();
                                    if (counter > 0) {
                                        counter = counter - 1;
                                        if (!model.isSelected() && (counter > 0)) {
                                            model.setIsSelected(true);
                                        } else if (counter == 0) {
                                            model.setIsSelected(false);
                                        }
                                    } else if (counter == 0) {
                                        model.setIsSelected(false);
                                    }
                                    model.setCount(counter);
                                    mReorderDetailsAdapter.notifyDataSetChanged();
                                    checkUncheckAllMedicines();

                                    mMiniCartProvider.addMedicine(createProduct(model, model.getCount()));
                                }
                            });
                    // Syncs the master checkbox with the rows restored from the cart before the
                    // adapter is attached.
                    checkUncheckAllMedicines();
                    mListDetails.setAdapter(mReorderDetailsAdapter);
                }
            });
        } else {
            DebLog.log("No Medicine Found:");
        }
    }

    /**
     * Does nothing until populateListView has built the adapter. Selecting all marks every row,
     * but only rows with a count above zero are sent to the cart, inside the loader. Clearing all
     * removes every cart product tagged with this order's id in one call.
     */
    private void allMedicineSelectionHandler(boolean isSelectionAll) {
        if (medicineList == null || mReorderDetailsAdapter == null) {
            return;
        }
        if (isSelectionAll) {
            for (ReorderMedicineDetailsModel m : medicineList) {
                m.setIsSelected(isSelectionAll);
            }
            mReorderDetailsAdapter.notifyDataSetChanged();
            checkUncheckAllMedicines();

            ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
            for (ReorderMedicineDetailsModel m : medicineList) {
                DebLog.log(" Count :- " + m.getCount());
                if (m.getCount() > 0) {
                    if ((isSelectionAll)) {
                        mMiniCartProvider.addMedicine(createProduct(m, m.getCount()));
                    }
                }
            }
            ((AppBaseActivity) getActivity()).cancelLoaderWithText();
        } else {
            for (ReorderMedicineDetailsModel m : medicineList) {
                m.setIsSelected(isSelectionAll);
            }
            mReorderDetailsAdapter.notifyDataSetChanged();
            checkUncheckAllMedicines();
            mMiniCartProvider.removeProductByRefID(mReorderFamilyMemberOrderModel.getOrderId());
        }
    }

    /**
     * The master checkbox is checked only when every row is selected; for example, 3 of 4 selected
     * leaves it unchecked. Callers reach this only after medicineList is set, since it is
     * dereferenced without a check.
     */
    private void checkUncheckAllMedicines() {
        DebLog.log("checkUncheckAllMedicines");

        int selected_count = 0;
        for (ReorderMedicineDetailsModel m : medicineList) {
            if (m.isSelected()) {
                selected_count++;
            }
        }
        if (selected_count == medicineList.size()) {
            checkAllMedicine.setChecked(true);
        } else {
            checkAllMedicine.setChecked(false);
        }
    }

    /**
     * Does nothing for an empty list. Both listeners are removed before onReorder, so this
     * fragment stops receiving cart events once the user moves on; with nothing selected a toast
     * is shown instead.
     */
    private void goToCartActivity() {
        if (medicineList != null && medicineList.size() > 0) {
            boolean isAnySelected = false;
            for (ReorderMedicineDetailsModel m : medicineList) {
                if (m.isSelected()) {
                    isAnySelected = true;
                }
            }

            if (isAnySelected) {
                mMiniCartProvider.removeOnCartLoadListener(this);
                mMiniCartProvider.removeOnCartChangeListener(this);
                mCallback.onReorder();
            } else {
                ((AppBaseActivity) getActivity()).shortToast("Select at least one medicine");
            }
        }
    }

    @Override
    public void onBulkItemInsertToCart(List<Product> mProducts, float totalPrice, int quantityEach) {

    }

    /**
     * Only logs the product id; the row state here is kept in step by the adapter callbacks, not
     * by these events.
     */
    @Override
    public void onCartItemRemoved(Product mProduct, float totalPrice, int quantity) {
        if (mProduct != null) {
            DebLog.log("onCartItemRemoved" + mProduct.getProductId());
        }
    }

    @Override
    public void onCartItemAdded(Product mProduct, float totalPrice, int quantity) {
        if (mProduct != null) {
            DebLog.log("onCartItemAdded" + mProduct.getProductId());
        }
    }

    /**
     * The map is changed through the handler, so it is updated in order with populateListView's
     * runnable. A later load overwrites entries with the same product id, and products missing
     * from it stay in the map.
     */
    @Override
    public void onCartItemsLoad(final ArrayList<Product> products, int quantity, float totalPrice) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (products != null && products.size() > 0) {
                    for (Product p : products) {
                        mCartProductMap.put(p.getProductId(), p);
                    }
                }
            }
        });
    }

    @Override
    public void onAllItemsRemoved(float totalPrice, int quantity) {

    }

    /**
     * The cart quantity comes from the count argument, not from the model's count (which is only
     * logged), so callers can send 0 to deselect while the row keeps its quantity. OrderRefID ties
     * the product to this order for the initial match and for removeProductByRefID.
     */
    private Product createProduct(ReorderMedicineDetailsModel model, int count) {
        DebLog.log("Reorder Product Count " + model.getCount());
        Product p = new Product();
        p.setProductType("M");
        p.setProductId(model.getProductId());
        p.setDisplayName(model.getDisplayName());
        p.setProductImage("");
        p.setOfferPrice(model.getOfferPrice());
        p.setCount(count);
        p.setCPId("");
        p.setPure_and_fresh("");
        p.setChefon_product("");
        p.setOrderRefID(mReorderFamilyMemberOrderModel.getOrderId());
        p.setDosageRestriction(Integer.parseInt(model.getDosageRestriction()));
        return p;
    }

    /**
     * Implemented by the host: onArticleSelected receives "closeExpand" when the dialog closes,
     * and onReorder is called when the user proceeds with a selection.
     */
    public interface OnHeadlineSelectedListener {
        public void onArticleSelected(String string);

        public void onReorder();
    }
}
