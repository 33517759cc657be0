/*
 * Lets the user pick products from a past order to add back into the cart. The caller supplies the
 * products through setProducList and a mode through setForOrderDetails before the view is created.
 * onCreate registers with the shared MiniCartProvider and asks it to load the cart;
 * onCartItemsLoad posts the loaded items into mCartProductMap, keyed by product id. onViewCreated
 * binds the widgets, then populateListView posts a task that marks the products already in the
 * cart and builds the list adapter. Each add, remove or check action updates the product,
 * refreshes the list, syncs the select-all box and pushes the product to the provider by its type.
 * Reorder-all needs at least one selected product before it opens the cart.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.account.adapter.OtcReorderDetailsAdapter;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtcReorderDialogFragment extends DialogFragment implements MiniCartProvider.OnCartLoadListener, MiniCartProvider.OnCartChangeListener {


    public static final String TAG = OtcReorderDialogFragment.class.getSimpleName();
    private ListView mListDetails;
    private OtcReorderDetailsAdapter mOtcReorderDetailsAdapter;
    /**
     * Starts empty so the null and size checks have a list to test when setProducList was never
     * called.
     */
    private List<Product> producList = new ArrayList<>();
    private Button otherMember;
    private Button reorderAll;
    private CheckBox checkAllProducts;
    private MiniCartProvider mMiniCartProvider;
    Handler mHandler;
    private Map<String, Product> mCartProductMap;
    /**
     * A value of 1 hides the other-member button; any other value shows it.
     */
    private int mForOrderDetails = 0;
    private ImageButton backButtobReorder;

    public static OtcReorderDialogFragment newInstance() {
        OtcReorderDialogFragment fragment = new OtcReorderDialogFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        mCartProductMap = new HashMap<>();
        mMiniCartProvider = MiniCartProvider.getInstance(getContext());
        // Listeners are registered before the load starts so that the load callback can reach this
        // fragment; onDestroy unregisters them.
        mMiniCartProvider.addOnCartChangeListener(this);
        mMiniCartProvider.addOnCartLoadListener(this);
        mMiniCartProvider.loadAllCartProduct();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Title removal must come before the dialog's content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        inflater = inflater.cloneInContext(contextThemeWrapper);
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_otc_reorder_listing_option, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // intView runs first because the posted list task uses mListDetails and checkAllProducts,
        // which it assigns.
        intView(view);
        populateListView();
    }

    public void intView(View view) {
        backButtobReorder=((ImageButton)(view.findViewById(R.id.backButtobOtcReorder)));
        mListDetails = (ListView) view.findViewById(R.id.otc_reorder_option_list_item);
        otherMember = (Button) view.findViewById(R.id.myOrderListingButton);
        reorderAll = (Button) view.findViewById(R.id.otc_reorderAll);
        checkAllProducts = (CheckBox) view.findViewById(R.id.checkAll);
        if (mForOrderDetails == 1) {
            otherMember.setVisibility(View.GONE);
        }else{
            otherMember.setVisibility(View.VISIBLE);
        }
        otherMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                // Dismisses first, then reports "closeExpand" to the caller's callback, which must
                // have been set through setCallback.
                mCallback.onMemberListButtonSelected("closeExpand");
            }
        });

        reorderAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToCartActivity();
            }
        });

        checkAllProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled when the click arrives, so its new state chooses
                // between select-all and deselect-all.
                if (checkAllProducts.isChecked()) {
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
            }
        });
    }

    private void populateListView() {
        // A null or empty list posts nothing, and the list view is left without an adapter.
        if (producList != null && producList.size() > 0) {
            // Both this task and the cart-load callback run as posts on mHandler, so the map
            // reflects the cart only if the load callback posted its work first.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (Product m : producList) {
                        // A product counts as in the cart only if its id is in the map and that
                        // cart entry's order ref id matches the first product's; for example, the
                        // same product added from a different order stays unselected and its
                        // presence flag is cleared.
                        if (mCartProductMap != null && mCartProductMap.size() > 0 && mCartProductMap.containsKey(m.getProductId()) && mCartProductMap.get(m.getProductId()).getOrderRefID().equals(producList.get(0).getOrderRefID())) {
                            m.setCount(mCartProductMap.get(m.getProductId()).getCount());
                            m.setIsSelected(true);
                            m.setIsPresentInCart("1");
                        } else {
                            m.setIsPresentInCart(null);
                            m.setIsSelected(false);
                        }
                    }

                    mOtcReorderDetailsAdapter = new OtcReorderDetailsAdapter(getActivity(), producList, R.layout.adapter_reorderfamily_details_item);
                    mOtcReorderDetailsAdapter.setOnProductInterActionListener(new OtcReorderDetailsAdapter.OnProductInterActionListener() {
                        @Override
                        public void onAdd(Product p) {
                            // The count is raised only tentatively; with a restriction of 3 and a
                            // current count of 3, the new value 4 exceeds the cap, so an alert
                            // shows and the count stays 3. A restriction of 0 or less means no
                            // cap.
                            int count = p.getCount();
                            count++;
                            if (p.getDosageRestriction() > 0 && count > p.getDosageRestriction()) {
                                ((AppBaseActivity) getActivity()).alertDialog("Restriction",
                                        "You are not allowed to order more than " + p.getDosageRestriction() + " quantity of " + p.getDisplayName(), "Ok", null, true);
                            } else {
                                p.setCount(count);

                                if (!p.getIsSelected()) {
                                    p.setIsSelected(true);
                                }
                                mOtcReorderDetailsAdapter.notifyDataSetChanged();
                                checkUncheckAllMedicines();
                                // Type "M" goes to the provider as a medicine and "O" as an OTC
                                // product, compared case-insensitively; a null or other type
                                // updates only the list, not the cart.
                                if (p.getProductType() != null && p.getProductType().equalsIgnoreCase("M")) {
                                    mMiniCartProvider.addMedicine(p);
                                } else if (p.getProductType() != null && p.getProductType().equalsIgnoreCase("O")) {
                                    mMiniCartProvider.addOtcProduct(p);
                                }
                            }
                        }

                        @Override
                        public void onRemove(Product p) {
                            // The count never drops below 0. For example, 3 becomes 2 and the
                            // product stays or becomes selected, 1 becomes 0 and it is deselected,
                            // and 0 stays 0 and deselected. The product is still pushed to the
                            // provider afterwards.
                            int count = p.getCount();
                            if (count > 0) {
                                count--;
                                if (!p.getIsSelected() && count > 0) {
                                    p.setIsSelected(true);
                                } else if (count == 0) {
                                    p.setIsSelected(false);
                                }
                            } else {
                                if (count == 0) {
                                    p.setIsSelected(false);
                                }
                            }
                            p.setCount(count);
                            mOtcReorderDetailsAdapter.notifyDataSetChanged();
                            checkUncheckAllMedicines();
                            if (p.getProductType() != null && p.getProductType().equalsIgnoreCase("M")) {
                                mMiniCartProvider.addMedicine(p);
                            } else if (p.getProductType() != null && p.getProductType().equalsIgnoreCase("O")) {
                                mMiniCartProvider.addOtcProduct(p);
                            }
                        }

                        @Override
                        public void onMedicineCheckChange(Product p, boolean isChecked) {
                            if (isChecked) {
                                p.setIsSelected(true);
                                mOtcReorderDetailsAdapter.notifyDataSetChanged();
                                if (p.getProductType() != null && p.getProductType().equalsIgnoreCase("M")) {
                                    mMiniCartProvider.addMedicine(p);
                                } else if (p.getProductType() != null && p.getProductType().equalsIgnoreCase("O")) {
                                    mMiniCartProvider.addOtcProduct(p);
                                }
                            } else {
                                // Unchecking also zeroes the count before the product is pushed to
                                // the provider.
                                p.setIsSelected(false);
                                p.setCount(0);
                                mOtcReorderDetailsAdapter.notifyDataSetChanged();
                                if (p.getProductType() != null && p.getProductType().equalsIgnoreCase("M")) {
                                    mMiniCartProvider.addMedicine(p);
                                } else if (p.getProductType() != null && p.getProductType().equalsIgnoreCase("O")) {
                                    mMiniCartProvider.addOtcProduct(p);
                                }
                            }
                            checkUncheckAllMedicines();
                        }
                    });
                    // The select-all box is synced to the initial selections before the adapter is
                    // attached.
                    checkUncheckAllMedicines();
                    mListDetails.setAdapter(mOtcReorderDetailsAdapter);
                }
            });
        }
    }

    /**
     * Replaces the list wholesale; it must be called before onViewCreated, because
     * populateListView reads the list only once.
     */
    public void setProducList(List<Product> producList) {
        this.producList = producList;
    }

    public void setForOrderDetails(int forOrderDetails) {
        mForOrderDetails = forOrderDetails;
    }

    private callBackInterface mCallback;

    public void setCallback(callBackInterface mCallback) {
        this.mCallback = mCallback;
    }

    public interface callBackInterface {
        public void onMemberListButtonSelected(String input);
    }
    private void goToCartActivity() {
        // Reordering needs at least one selected product; otherwise a toast asks for one, and a
        // null or empty list is only logged.
        if (producList != null && producList.size() > 0) {
            boolean anySelected = false;
            for (Product m : producList) {
                if (m.getIsSelected()) {
                    anySelected = true;
                }
            }
            if (anySelected) {
                // Listeners are detached before the dialog is dismissed, so later cart updates no
                // longer call back into this fragment.
                mMiniCartProvider.removeOnCartLoadListener(this);
                mMiniCartProvider.removeOnCartChangeListener(this);
                onReorderSync(producList);
                getDialog().dismiss();
            } else {
                ((AppBaseActivity) getActivity()).shortToast("Select at least one product");
            }
        } else {
            DebLog.log("No Products Found");
        }
    }

    /**
     * The change callbacks are required by the interface but do nothing here; only the load
     * callback feeds state.
     */
    @Override
    public void onCartItemAdded(Product mProduct, float totalPrice, int quantity) {

    }

    @Override
    public void onCartItemRemoved(Product mProduct, float totalPrice, int quantity) {

    }

    @Override
    public void onAllItemsRemoved(float totalPrice, int quantity) {

    }

    @Override
    public void onBulkItemInsertToCart(List<Product> mProducts, float totalPrice, int quantity) {

    }

    @Override
    public void onCartItemsLoad(final ArrayList<Product> products, int quantity, float totalPrice) {
        // The map is filled on mHandler's thread. Entries are keyed by product id, so a later
        // product with the same id replaces an earlier one.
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
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the shared provider from calling back into, or keeping hold of, this
        // destroyed fragment.
        mMiniCartProvider.removeOnCartChangeListener(this);
        mMiniCartProvider.removeOnCartLoadListener(this);
    }
    /**
     * The box is checked exactly when every product is selected; for example, 3 selected out of 4
     * leaves it unchecked.
     */
    private void checkUncheckAllMedicines() {
        int selected_count = 0;
        for (Product m : producList) {
            if (m.getIsSelected()) {
                selected_count++;
            }
        }
        if (selected_count == producList.size()) {
            checkAllProducts.setChecked(true);
        } else {
            checkAllProducts.setChecked(false);
        }
    }
    private void allMedicineSelectionHandler(boolean isSelectionAll) {
        // A null adapter means the list was never populated, so there is nothing to select or
        // push.
        if (mOtcReorderDetailsAdapter == null) {
            return;
        }
        if (isSelectionAll) {
            for (Product m : producList) {
                m.setIsSelected(isSelectionAll);
            }
            mOtcReorderDetailsAdapter.notifyDataSetChanged();
            checkUncheckAllMedicines();
            ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
            // Only products with a count above 0 are pushed to the cart, so a zero-count product
            // is marked selected here without being added. A loader is shown around this loop.
            for (Product m : producList) {
                DebLog.log(" Count :- " + m.getCount());
                if (m.getCount() > 0 && isSelectionAll) {
                    if (m.getProductType() != null && m.getProductType().equalsIgnoreCase("M")) {
                        mMiniCartProvider.addMedicine(m);
                    } else if (m.getProductType() != null && m.getProductType().equalsIgnoreCase("O")) {
                        mMiniCartProvider.addOtcProduct(m);
                    }
                }
            }
            ((AppBaseActivity) getActivity()).cancelLoaderWithText();
        } else {
            for (Product m : producList) {
                m.setIsSelected(isSelectionAll);
            }
            mOtcReorderDetailsAdapter.notifyDataSetChanged();
            checkUncheckAllMedicines();
            // Deselecting all removes every cart entry carrying the first product's order ref id,
            // and only when that id is non-empty.
            if (Utils.isNotNullOrEmpty(producList.get(0).getOrderRefID())) {
                mMiniCartProvider.removeProductByRefID(producList.get(0).getOrderRefID());
            }
        }
    }
    private void onReorderSync(final List<Product> mProducts) {
        // A fresh handler on the calling thread posts the cart launch, so it runs after the click
        // handler's dismiss has finished. The host activity must be a MainActivity for the cast to
        // succeed.
        mHandler = new Handler();
        if (mProducts != null && mProducts.size() > 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity)getActivity()).openCartActivity();
                    mMiniCartProvider.removeOnCartChangeListener(OtcReorderDialogFragment.this);
                }
            });
        }
    }
}
