/*
 * Fragment that lists medicines one alphabet entry at a time, with an A-Z grid, a header and a
 * list footer that jump to neighbouring entries, and a mini cart bar under the list.
 * onActivityCreated binds the views, builds one StateforMedicine per alphabet entry for the grid
 * and calls setUpGridViewState(0), which calls loadMedicineData; the load callbacks post to
 * mUIHandler, and setMedicineAdapter then builds a new list adapter. Cart counts flow two ways:
 * adapter callbacks push changes into MiniCartProvider, and provider callbacks copy counts back
 * into the shown models and refresh the cart bar. mProductsCartMap mirrors cart counts by product
 * id so that each newly loaded letter starts with the right counts. The provider listeners added
 * in onActivityCreated are removed in onDestroy.
 */
package com.fenbetor.sastasundar.ui.medicine.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.appsflyer.AppsFlyerLib;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.model.MedicineDetailsModel;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.sastasundarservices.SastasundarMedicineUpdateHandler;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.authentication.LoginActivity;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.ui.base.fragment.LocalCartDialogFragment;
import com.fenbetor.sastasundar.ui.cart.CartActivity;
import com.fenbetor.sastasundar.ui.greetandgift.MyGiftCartActivity;
import com.fenbetor.sastasundar.ui.medicine.activity.MedicineSearchActivity;
import com.fenbetor.sastasundar.ui.medicine.adapter.AToZAdapter;
import com.fenbetor.sastasundar.ui.medicine.adapter.OrderByMedicineDetailsAdapter;
import com.fenbetor.sastasundar.ui.product_listing.MedicineDetailsActivity;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.SSConstants;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.fenbetor.sastasundar.utils.SSConstants.alphabetArray;
import static com.fenbetor.sastasundar.utils.Utils.isNotNullOrEmpty;

public class OrderByMedicine extends Fragment implements OrderByMedicineDetailsAdapter.OnMedicineChangeListener,
        MiniCartProvider.OnCartChangeListener, MiniCartProvider.OnCartLoadListener {

    /**
     * Used as the log prefix and as the screen name in the tracking calls in onResume.
     */
    public static String TAG = "OrderByMedicine";
    public static int itemPosition;
    private ListView mListView;
    private Handler mUIHandler;
    private View rootView;
    private LayoutInflater inflater;
    private View footerView;
    private GridView grid_AtoZ;
    private TextView footerText;
    private TextView medicineHeader;
    private TextView hashHeaderView;
    private AutoCompleteTextView medicine_search;
    private OrderByMedicineDetailsAdapter medicineDetailsAdapter;
    /**
     * Index into alphabetArray of the entry now shown; -1 while the "#" list is shown, so the
     * footer's "next" entry works out to index 0.
     */
    private int globaPositionforMedicineChar = 0;
    /**
     * Models of the current letter, replaced by each completed load and shared by the adapter and
     * the cart update methods.
     */
    private List<MedicineDetailsModel> mListItems;
    private ProgressBar progress;
    private LinearLayout mGLinearLayout, mCartContainer;
    private ToggleButton aToZ;
    private ArrayList<StateforMedicine> myObjects;
    private AToZAdapter atozAdapter;
    private Button mCheckOutBtn;
    private LinearLayout mCartLayout;
    private ImageButton mCartButton;
    private TextView mTotalItemCount, mTotalPrice, mTextViewInfo;
    private MiniCartProvider mCartProvider;
    /**
     * Product id to cart count; seeded by onCartItemsLoad and kept in step by the add and remove
     * callbacks so holdCartQuantity can apply counts to lists loaded later.
     */
    private Map<String, Integer> mProductsCartMap = new HashMap<>();
    private ImageView mCartView;
    /**
     * True from onLoadStarted until a load callback finishes; the search box refuses to open
     * search while it is set.
     */
    private boolean isLoadingMedicine = false;

    public static OrderByMedicine newInstance(Bundle mBundle) {
        OrderByMedicine fragment = new OrderByMedicine();
        fragment.setArguments(mBundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created without a looper, so it posts to the thread that runs onCreate; every list and
        // cart bar update below is posted through it.
        mUIHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_orderby_medicine, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((MainActivity) getActivity()).setUpBackButton(true);
        mListView = (ListView) rootView.findViewById(R.id.orderby_medicine_list);
        mGLinearLayout = (LinearLayout) rootView.findViewById(R.id.gridLayout);
        aToZ = (ToggleButton) rootView.findViewById(R.id.atoz);
        medicine_search = (AutoCompleteTextView) rootView.findViewById(R.id.medicine_search);
        grid_AtoZ = (GridView) rootView.findViewById(R.id.grid_AtoZ);
        medicineHeader = (TextView) rootView.findViewById(R.id.medicineHeader);
        hashHeaderView = (TextView) rootView.findViewById(R.id.hashHeaderView);
        progress = (ProgressBar) rootView.findViewById(R.id.progress);


        // The footer is inflated separately and added before any adapter is set, so it stays below
        // whichever letter is loaded.
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.medicine_list_footer, null);
        footerText = (TextView) footerView.findViewById(R.id.medicineFooter);
        footerView.setVisibility(View.GONE);
        mListView.addFooterView(footerView);
        // Tapping the "#" header closes the grid via the toggle and switches to the "#" list.
        hashHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aToZ.toggle();
                setUpGridViewStateHash();
            }
        });
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The footer reads "Load X"; its last character is looked up in alphabetArray, so
               // "Load C" loads the entry "C" if the array holds single letters.
               List<String> letters = Arrays.asList(alphabetArray);
                int nextIndex = letters.indexOf(footerText.getText().toString().substring(footerText.getText().length() - 1));
                // When the last character is not in the array, as with the "No more Medicines"
                // text, indexOf returns -1 and nothing loads.
                if (nextIndex >= 0) {
                    setUpGridViewState(nextIndex);
                }
            }
        });
        medicineHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header shows "Load " plus the previous entry; its trimmed last character
                // picks the branch, "#" going to the "#" list and anything else to the matching
                // index.
                if (!"#".equalsIgnoreCase(medicineHeader.getText().toString().substring(medicineHeader.getText().length() - 1, medicineHeader.getText().length()).trim())) {
                    List<String> letters = Arrays.asList(alphabetArray);
                    // For example, after loading index 2 the header reads "Load " +
                    // alphabetArray[1], so a tap reloads index 1; a character not found gives -1,
                    // which setUpGridViewState ignores for loading.
                    setUpGridViewState(letters.indexOf(medicineHeader.getText().toString().substring(medicineHeader.getText().length() - 1, medicineHeader.getText().length()).trim()));
                    DebLog.log(String.valueOf(letters.indexOf(medicineHeader.getText().toString().substring(medicineHeader.getText().length()
                            - 1, medicineHeader.getText().length()).trim())));

                }
                else {
                    setUpGridViewStateHash();
                }
            }
        });

        // Every entry starts unselected; setUpGridViewState(0) then marks the first and loads it.
        myObjects = new ArrayList<>();
        for (String letter : alphabetArray) {
            StateforMedicine temp = new StateforMedicine(letter, false);
            myObjects.add(temp);
        }
        atozAdapter = new AToZAdapter(getActivity(), myObjects, R.layout.adapter_orderbymedicine_atoz_item);
        //Set adapter to gridview
        grid_AtoZ.setAdapter(atozAdapter);
        setUpGridViewState(0);
        grid_AtoZ.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View viewItem, int position, long id) {
                footerView.setVisibility(View.GONE);
                aToZ.toggle();
                setUpGridViewState(position);
            }
        });
        aToZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grid opens only while the toggle's text equals "A-Z", ignoring case; any
                // other text hides it.
                if (aToZ.getText().toString().equalsIgnoreCase("A-Z")) {
                    mGLinearLayout.setVisibility(View.VISIBLE);
                } else {
                    mGLinearLayout.setVisibility(View.GONE);
                }
            }
        });
        medicine_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search opens only when no letter load is running; otherwise a short "Please
                // wait..." toast is shown.
                if (!isLoadingMedicine) {
                    Intent medicineSearch = new Intent(getActivity(), MedicineSearchActivity.class);
                    startActivity(medicineSearch);
                } else {
                    ((AppBaseActivity) getActivity()).shortToast("Please wait...");
                }
            }
        });
        // At the end of the list, the footer offers loading the next letter
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Holds the first visible position of the last end-of-list event so repeated onScroll
            // calls at the same position don't redo the footer.
            private int lastSavedFirst = -1;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                DebLog.log("Scroll starts");
                // Fires only when the list is longer than the screen and the last row is visible;
                // e.g. 20 rows plus the footer give 21 in total, and with 8 visible the check
                // passes when the first visible is 13.
                if ((visibleItemCount < totalItemCount) && (firstVisibleItem + visibleItemCount == totalItemCount)
                        && firstVisibleItem != lastSavedFirst) {
                    lastSavedFirst = firstVisibleItem;
                    DebLog.log("Scroll finished");
                    // Below the last index the footer offers alphabetArray[current + 1]; at the
                    // last index it reports that nothing is left.
                    if (globaPositionforMedicineChar != SSConstants.alphabetArray.length - 1) {
                        footerView.setVisibility(View.VISIBLE);
                        footerText.setText("Load " + alphabetArray[globaPositionforMedicineChar + 1]);
                        DebLog.log("OnScrollListener - end of listfvi: " + String.valueOf(firstVisibleItem) + "+ vic: "
                                + String.valueOf(visibleItemCount) + "+ tic: " + String.valueOf(totalItemCount));
                        DebLog.log(globaPositionforMedicineChar + "Global Position");
                    } else {
                        footerView.setVisibility(View.VISIBLE);
                        footerText.setText("No more Medicines");
                    }
                }
            }
        });
        // The cart views are bound before the provider is loaded so its load callback can fill
        // them.
        initCartComponent(rootView);
        mCartProvider = MiniCartProvider.getInstance(getContext());
        mCartProvider.addOnCartChangeListener(this);
        mCartProvider.addOnCartLoadListener(this);
        // The result arrives in onCartItemsLoad, which seeds mProductsCartMap and shows the cart
        // bar.
        mCartProvider.loadAllCartProduct();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition is used instead of the adapter so the footer row, which has no
                // model, comes back null and is skipped.
                MedicineDetailsModel item = (MedicineDetailsModel) mListView.getItemAtPosition(position);
                if (item != null) {
                    gotToMedicineDetails(item);
                }
            }
        });
    }

    /**
     * Switches to the "#" list: clears every grid selection, highlights the "#" header, hides the
     * letter header and the grid, and points the footer at index 0.
     */
    private void setUpGridViewStateHash() {
        globaPositionforMedicineChar = -1;
        for (int i = 0; i < myObjects.size(); i++) {
            myObjects.get(i).isSelected = false;
        }
        atozAdapter.notifyDataSetChanged();
        hashHeaderView.setBackgroundResource(R.color.colorPrimary);
        mGLinearLayout.setVisibility(View.GONE);
        medicineHeader.setVisibility(View.GONE);
        footerView.setVisibility(View.VISIBLE);
        footerText.setText("Load " + alphabetArray[globaPositionforMedicineChar + 1]);
        // Passes the fixed key "xyz" and header text "....", which setMedicineAdapter writes into
        // the hidden letter header.
        loadMedicineData("xyz", "....");
    }

    /**
     * Loads the entry at position and marks it as the only selected grid cell; a negative position
     * neither loads nor changes the selection, but still resets the "#" highlight and hides the
     * grid.
     */
    private void setUpGridViewState(int position) {
        DebLog.log("Medthod Called");
        globaPositionforMedicineChar = position;
        DebLog.log(globaPositionforMedicineChar + "position");
        DebLog.log(position + "position");
        medicineHeader.setVisibility(View.VISIBLE);
        // Index 0 has no previous entry, so its header is hidden and gets "#" as header text; any
        // higher index uses the entry before it, e.g. position 3 loads alphabetArray[3] with
        // header text alphabetArray[2].
        if (position == 0) {
            medicineHeader.setVisibility(View.GONE);
            loadMedicineData(String.valueOf(alphabetArray[position]), "#");
        }else if (position >= 0) {
            loadMedicineData(String.valueOf(alphabetArray[position]), String.valueOf(alphabetArray[position - 1]));
        }
        hashHeaderView.setBackgroundResource(R.color.color_white);
        mGLinearLayout.setVisibility(View.GONE);
        if (position >= 0) {
            for (int i = 0; i < myObjects.size(); i++) {
                myObjects.get(i).isSelected = false;
            }
            myObjects.get(position).isSelected = true;
            atozAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies cart counts onto the freshly loaded models by product id so the new list shows what
     * is already in the cart; models not in the map keep their loaded count.
     */
    private void holdCartQuantity() {
        if (mProductsCartMap.size() > 0) {
            if (mListItems != null && mListItems.size() > 0) {
                for (MedicineDetailsModel m : mListItems) {
                    if (mProductsCartMap.containsKey(m.getProductId())) {
                        m.setCount(mProductsCartMap.get(m.getProductId()));
                        DebLog.log("Cart Avl Count :" + m.getCount());
                    }
                }
            }
        }
    }

    /**
     * Loads through the shared SastasundarMedicineUpdateHandler instance, registering a listener
     * on it before the request; headerText is captured for the header shown once the data arrives.
     */
    private void loadMedicineData(String tapChar, final String headerText) {
        SastasundarMedicineUpdateHandler medicineUpdateHandler = SastasundarMedicineUpdateHandler.getInstance();
        medicineUpdateHandler.setOnMedicineLoadListener(new SastasundarMedicineUpdateHandler.OnMedicineLoadListener() {

            @Override
            public void onLoadStarted() {
                // These views are changed directly rather than through mUIHandler, unlike the
                // other callbacks.
                progress.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.INVISIBLE);
                isLoadingMedicine = true;
            }

            @Override
            public void onDataLoadComplete(List<MedicineDetailsModel> list, String key) {
                isLoadingMedicine = false;
                DebLog.log("key " + key);
                // Stored before the post so setMedicineAdapter reads this list when the runnable
                // runs.
                mListItems = list;
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                        setMedicineAdapter(headerText);
                    }
                });
            }

            @Override
            public void onFailedToLoad() {
                isLoadingMedicine = false;
                DebLog.log(TAG + " onFailedToLoad ");
                // On failure or no data the old list is shown again, because setMedicineAdapter is
                // not called.
                hideProgressShowList();
            }

            @Override
            public void noDataFound() {
                isLoadingMedicine = false;
                DebLog.log(TAG + " noDataFound ");
                hideProgressShowList();
            }
        });
        medicineUpdateHandler.loadMedicineByAlphabet(getContext(), tapChar);
    }

    private void hideProgressShowList() {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Does nothing if the list is null or empty or the fragment isn't visible, leaving the
     * previous adapter in place; otherwise it applies cart counts and sets a new adapter with this
     * fragment as its change listener.
     */
    private void setMedicineAdapter(String mHeaderTxt) {
        if (mListItems != null && !mListItems.isEmpty()) {
            DebLog.log(mHeaderTxt + " size :-" + mListItems.size());
            if (isVisible()) {
                holdCartQuantity();
                medicineDetailsAdapter = null;
                medicineDetailsAdapter = new OrderByMedicineDetailsAdapter(getActivity(), mListItems,
                        R.layout.adapter_orderbymedicine_medicinename);
                medicineDetailsAdapter.setOnOnMedicineChangeListener(this);
                mListView.setAdapter(medicineDetailsAdapter);
                medicineHeader.setText("Load " + mHeaderTxt);
                progress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the cart bar; the info text, the cart image and the cart layout each open the same
     * LocalCartDialogFragment.
     */
    private void initCartComponent(View mRootView) {
        mCheckOutBtn = (Button) mRootView.findViewById(R.id.checkOutBtn);
        mCartLayout = (LinearLayout) mRootView.findViewById(R.id.orderby_medicine_cart);
        mCartView = (ImageView) mRootView.findViewById(R.id.cartView);

        mCartContainer = (LinearLayout) mRootView.findViewById(R.id.cartContainer);
        mCartButton = (ImageButton) mRootView.findViewById(R.id.cartIcon);
        mTotalItemCount = (TextView) mRootView.findViewById(R.id.total_item_count);
        mTotalPrice = (TextView) mRootView.findViewById(R.id.priceTxt);
        mTextViewInfo = (TextView) mRootView.findViewById(R.id.chargeInfo);
        mTextViewInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalCartDialogFragment mLocalCartFragment = new LocalCartDialogFragment();
                FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
                mLocalCartFragment.show(mFragmentManager, "LocalCartDialogFragment");
            }
        });

        mCartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalCartDialogFragment mLocalCartFragment = new LocalCartDialogFragment();
                FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
                mLocalCartFragment.show(mFragmentManager, "LocalCartDialogFragment");
            }
        });

        mCheckOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a session user checkout goes to login; with one, a cart holding any
                // "GIFT" items goes to the gift cart, and anything else goes to the normal cart.
                User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
                if (mUser != null) {
                    int giftCount = mCartProvider.getLocalCartType("GIFT");
                    if (giftCount > 0) {
                        Intent i = new Intent(getActivity(), MyGiftCartActivity.class);
                        startActivity(i);
                    } else {
                        Intent mCartIntent = new Intent(getActivity(), CartActivity.class);
                        startActivity(mCartIntent);
                    }
                } else {
                    Intent mLoginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(mLoginIntent);
                }

            }
        });

        mCartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalCartDialogFragment mLocalCartFragment = new LocalCartDialogFragment();
                FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
                mLocalCartFragment.show(mFragmentManager, "LocalCartDialogFragment");
            }
        });
    }

    /**
     * Posted so it can be called from the provider callbacks; a positive count shows the total
     * count and price, while zero or less hides them and shows a shipping message.
     */
    private void setVisibilityOfCartComponent(final int count, final float price) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (count > 0) {
                    mTextViewInfo.setVisibility(View.GONE);
                    mCartContainer.setVisibility(View.VISIBLE);
                    mTotalItemCount.setText("" + count);
                    mTotalPrice.setText(" ₹ " + price);
                } else {
                    mCartContainer.setVisibility(View.GONE);
                    mTextViewInfo.setVisibility(View.VISIBLE);
                    // The message is picked by pan-India mode and falls back to an empty string
                    // when isNotNullOrEmpty rejects it.
                    if (AppGlobalInstance.getInstance().checkPanIndiaMode(getContext())) {
                        mTextViewInfo.setText(isNotNullOrEmpty(AppGlobalInstance.PAN_SHIPPING_MESSAGE) ?
                                AppGlobalInstance.PAN_SHIPPING_MESSAGE : "");
                    } else {
                        mTextViewInfo.setText(isNotNullOrEmpty(AppGlobalInstance.SHIPPING_MESSAGE) ?
                                AppGlobalInstance.SHIPPING_MESSAGE : "");
                    }
                }
            }
        });
    }

    @Override
    public void onMedicineAdd(MedicineDetailsModel item, int count) {
        DebLog.log(TAG + " onMedicineAdd:- " + count);
        // The new count goes to the provider as a full Product; the provider's add callback then
        // updates the model and the cart bar.
        mCartProvider.addMedicine(createProduct(item, count));
        DebLog.log("---- Added To Temp Map ----");
        mProductsCartMap.put(item.getProductId(), count);

    }

    @Override
    public void onMedicineRemove(MedicineDetailsModel item, int count) {
        DebLog.log(TAG + " onMedicineRemove:- " + count);
        // Removal also goes through addMedicine, carrying the lowered count rather than a separate
        // remove request.
        mCartProvider.addMedicine(createProduct(item, count));
        // The local map keeps the remaining count, or drops the product when none remains.
        if (count > 0) {
            mProductsCartMap.put(item.getProductId(), count);
        } else if (mProductsCartMap.containsKey(item.getProductId())) {
            mProductsCartMap.remove(item.getProductId());
            DebLog.log("---- Removed From Temp Map ----");
        }

    }

    @Override
    public void onCartItemsLoad(ArrayList<Product> products, int quantity, float totalPrice) {
        DebLog.log(TAG + " onCartItemsLoad");
        // Each loaded cart product's count is recorded before the bar is shown, so the next letter
        // load can apply them.
        if (products != null && products.size() > 0) {
            for (Product p : products) {
                mProductsCartMap.put(p.getProductId(), p.getCount());
            }
        }
        setVisibilityOfCartComponent(quantity, totalPrice);
    }

    @Override
    public void onCartItemAdded(Product mProduct, float totalPrice, int quantity) {
        DebLog.log(TAG + " onCartItemAdded");
        updateMedicine(mProduct);
        setVisibilityOfCartComponent(quantity, totalPrice);
    }

    @Override
    public void onCartItemRemoved(Product mProduct, float totalPrice, int quantity) {
        DebLog.log(TAG + " onCartItemRemoved");
        // The model takes the count carried by mProduct, then the product is dropped from the
        // local map.
        updateMedicine(mProduct);
        setVisibilityOfCartComponent(quantity, totalPrice);
        if (mProductsCartMap.size() > 0
                && mProductsCartMap.containsKey(mProduct.getProductId())) {
            mProductsCartMap.remove(mProduct.getProductId());
            DebLog.log("----- Removed From Temp Map -----");
        }
    }

    @Override
    public void onAllItemsRemoved(float totalPrice, int quantity) {
        DebLog.log(TAG + " onAllItemsRemoved");
        // Every shown model is reset to zero and the map cleared, matching an empty cart.
        updateAllMedicine();
        setVisibilityOfCartComponent(quantity, totalPrice);
        if (mProductsCartMap.size() > 0) {
            mProductsCartMap.clear();
        }
    }

    @Override
    public void onBulkItemInsertToCart(List<Product> mProducts, float totalPrice, int quantity) {
        // Each inserted product updates its matching model; a null or empty list only refreshes
        // the cart bar.
        if (mProducts != null && mProducts.size() > 0) {
            for (Product updatedProduct : mProducts) {
                updateMedicine(updatedProduct);
            }
        }
        setVisibilityOfCartComponent(quantity, totalPrice);
    }

    @Override
    public void onDestroy() {
        // Unregistering stops the shared provider from calling back into a destroyed fragment.
        super.onDestroy();
        if (mCartProvider != null) {
            mCartProvider.removeOnCartChangeListener(this);
            mCartProvider.removeOnCartLoadListener(this);
        }
    }

    /**
     * Builds the cart Product as type "M" from the model's id, name and offer price with the given
     * count, and fills the remaining text fields with empty strings.
     */
    private Product createProduct(MedicineDetailsModel model, int count) {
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
        p.setOrderRefID("");
        // The model keeps the dosage restriction as text; a value that isn't a whole number makes
        // Integer.parseInt throw NumberFormatException.
        p.setDosageRestriction(Integer.parseInt(model.getDosageRestriction()));
        return p;
    }

    /**
     * Posted so the count change and the adapter refresh run together through mUIHandler; skipped
     * until an adapter exists, and only the first model with a matching product id is changed.
     */
    private void updateMedicine(final Product mCartProduct) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (medicineDetailsAdapter != null && mCartProduct != null) {
                    List<MedicineDetailsModel> medicineDetailsModels = mListItems;
                    if (medicineDetailsModels != null && medicineDetailsModels.size() > 0) {
                        for (MedicineDetailsModel m : medicineDetailsModels) {
                            if (m != null && m.getProductId().equals(mCartProduct.getProductId())) {
                                m.setCount(mCartProduct.getCount());
                                break;
                            }
                        }
                    }
                    medicineDetailsAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Zeroes the count of every model in the current list and redraws it; skipped until an adapter
     * exists.
     */
    private void updateAllMedicine() {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (medicineDetailsAdapter != null) {
                    List<MedicineDetailsModel> medicineDetailsModels = mListItems;
                    if (medicineDetailsModels != null && medicineDetailsModels.size() > 0) {
                        for (MedicineDetailsModel m : medicineDetailsModels) {
                            m.setCount(0);
                        }
                    }
                    medicineDetailsAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the screen view and an AppsFlyer event named "SS_" + TAG + "_Entered" each time
        // the fragment resumes.
        SastaSundar.getInstance().trackScreenView(TAG);
        AppsFlyerLib.getInstance().trackEvent(getActivity(), "SS_" + TAG + "_Entered"
                , Utils.eventvalue(TAG));
    }

    /**
     * Passes the product id, title and current cart count so the details screen opens with the
     * count shown in the list.
     */
    private void gotToMedicineDetails(MedicineDetailsModel item) {
        Intent i = new Intent(getActivity(), MedicineDetailsActivity.class);
        i.putExtra("Product_Id",item.getProductId());
        i.putExtra("Product_Title", item.getDisplayName());
        i.putExtra("Product_Count", item.getCount());
        startActivity(i);
    }

    /**
     * One cell of the A-Z grid: the alphabet entry and whether it is the entry now shown; the list
     * is shared with AToZAdapter, which is refreshed after each selection change.
     */
    public class StateforMedicine {
        public String itemName;
        public boolean isSelected;

        public StateforMedicine(String name, boolean selected) {
            itemName = name;
            isSelected = selected;
        }
    }
}
