/*
 * Shows a full-screen dialog with the details of one DNA-based product passed in the arguments:
 * flavour and strength chips, price, description, ingredients, a nutrition table, an add-to-cart
 * button and a link to the user's health profile. The arguments are read in onCreateView, views
 * are bound in onViewCreated, and onActivityCreated renders the data, selecting the first flavour
 * and its first product by default. The fields mFlavours, mProducts and nutrition_list hold the
 * current selection. A flavour tap rebuilds the product list and the strength adapter, and drawing
 * the selected strength chip fills in the price. The fragment also registers with the
 * InterfaceAndModelForDnaVita singleton and, on certain model statuses, opens the health profile
 * listing and dismisses itself.
 */
package com.fenbetor.sastasundar.ui.dnavita.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.JSONParserCG;
import com.fenbetor.sastasundar.customwidgets.HorizontalListView;
import com.fenbetor.sastasundar.model.DnavitaProductDetailsdata;
import com.fenbetor.sastasundar.model.DnavitaProfileDetailsData;
import com.fenbetor.sastasundar.model.InterfaceAndModelForDnaVita;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.authentication.LoginActivity;
import com.fenbetor.sastasundar.ui.cart.CartActivity;
import com.fenbetor.sastasundar.ui.fragmentmanager.AppFragmentManager;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DnavitaProductDetailsDialogFragment extends DialogFragment implements InterfaceAndModelForDnaVita.OnCustomStateListener {
    public static final String TAG = "DnavitaProductDetailsDialogFragment";

    /**
     * Callers put the serializable details under "productDetails" and a boolean under "form_list";
     * keeping them in the arguments lets the dialog read them again after recreation.
     */
    public static DnavitaProductDetailsDialogFragment newInstance(Bundle mBundle) {
        DnavitaProductDetailsDialogFragment f = new DnavitaProductDetailsDialogFragment();
        f.setArguments(mBundle);
        return f;
    }

    private ImageButton mCloseButton;
    private LinearLayout prod_flavour_unitLL, priceContainerLL, decountLL,nutritionLL,detailsLL;
    private ProgressBar mProgressBar;
    private ImageView image;
    private TextView dnavitaProductName, health_profile_link, offerPriceTV, actualPriceTV, saveTV, selectFamilyMember, headingProductDetaild, headingProductIngredients, detailsTV;
    private TextView order_infoTV, ingredientsTV, noProdTV,noDataTV;
    private Button  addToCartBtn;
    private MiniCartProvider mCartProvider;
    /**
     * Built in onCreate with the no-argument constructor, so it posts to the thread that created
     * the fragment; progressBarStatus and the profile response handler rely on it being set before
     * initViews runs.
     */
    private Handler mHandler;
    private Boolean is_from_list;
    //nutrition value
    private LinearLayout nutritionListLL;
    /**
     * Nutrition rows for the selected flavour, replaced on every flavour tap and rendered by
     * showNutritionInfo; callers null-check it because the map lookup may find nothing.
     */
    List<DnavitaProductDetailsdata.DnavitaProdDetails.ProductNutrition> nutrition_list;

    private LinearLayout mUnitModuleLayout;
    private LinearLayout flavourModuleLayout;
    private HorizontalListView horizontalListViewFlavourHLV;
    private HorizontalListView mUnitHLV;
    private FlavourAdapter mFlavourAdapter;
    private ProductAdapter mUnitProductAdapter;

    /**
     * Built from the keys of the product map. The same list instance is handed to FlavourAdapter,
     * so changing is_selected on its items and calling notifyDataSetChanged is enough to redraw
     * the chips.
     */
    private List<DnavitaProductDetailsdata.DnavitaProdDetails.Flavour> mFlavours;
    /**
     * Products of the selected flavour, taken from the name-keyed map; the isSelected flags on
     * these items decide which strength chip is highlighted and priced.
     */
    private List<Product> mProducts;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        mCartProvider = MiniCartProvider.getInstance(getActivity());
        // Registers this fragment as the listener whose stateChanged the model calls; stateChanged
        // guards against firing after the dialog is gone.
        InterfaceAndModelForDnaVita.getInstance().setListener(this);

    }

    /**
     * Stays null when no arguments were supplied, in which case onActivityCreated populates
     * nothing and the layout shows its default state.
     */
    private DnavitaProductDetailsdata productDetails;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Bundle mBundle = getArguments();
        DebLog.log("mBundle " + mBundle);
        if (mBundle != null) {
            productDetails = (DnavitaProductDetailsdata) mBundle.getSerializable("productDetails");
            is_from_list = mBundle.getBoolean("form_list");
        }
        // Window.requestFeature must run before content is added to the window, which is why it
        // sits here, before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        // Cloning the inflater with an AppTheme wrapper makes the layout's theme attributes
        // resolve against the app theme rather than the dialog's theme.
        inflater = inflater.cloneInContext(contextThemeWrapper);
        return inflater.inflate(R.layout.dialog_fragment_dnavita_product_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    void initViews(final View mRootView) {
        mCloseButton = (ImageButton) mRootView.findViewById(R.id.closeBtn);
        image = (ImageView) mRootView.findViewById(R.id.image);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);
        // Posted through mHandler rather than set directly, so the spinner is hidden on the next
        // pass of the message loop.
        progressBarStatus(View.GONE);
        dnavitaProductName = (TextView) mRootView.findViewById(R.id.dnavitaProductName);
        health_profile_link = (TextView) mRootView.findViewById(R.id.health_profile_link);
        offerPriceTV = (TextView) mRootView.findViewById(R.id.offerPriceTV);
        prod_flavour_unitLL = (LinearLayout) mRootView.findViewById(R.id.prod_flavour_unitLL);
        priceContainerLL = (LinearLayout) mRootView.findViewById(R.id.priceContainerLL);
        decountLL = (LinearLayout) mRootView.findViewById(R.id.decountLL);
        priceContainerLL = (LinearLayout) mRootView.findViewById(R.id.priceContainerLL);
        nutritionLL = (LinearLayout) mRootView.findViewById(R.id.nutritionLL);
        actualPriceTV = (TextView) mRootView.findViewById(R.id.actualPriceTV);
        saveTV = (TextView) mRootView.findViewById(R.id.saveTV);
        headingProductDetaild = (TextView) mRootView.findViewById(R.id.headingProductDetaild);
        headingProductIngredients = (TextView) mRootView.findViewById(R.id.headingProductIngredients);
        detailsTV = (TextView) mRootView.findViewById(R.id.detailsTV);
        ingredientsTV = (TextView) mRootView.findViewById(R.id.ingredientsTV);
        order_infoTV = (TextView) mRootView.findViewById(R.id.order_infoTV);
        addToCartBtn = (Button) mRootView.findViewById(R.id.addToCartBtn);
        noProdTV = (TextView) mRootView.findViewById(R.id.noProdTV);
        nutritionListLL = (LinearLayout) mRootView.findViewById(R.id.nutritionListLL);
        mUnitModuleLayout = (LinearLayout) mRootView.findViewById(R.id.unitModule);
        mUnitHLV = (HorizontalListView) mRootView.findViewById(R.id.horizontalListViewUnit);
        flavourModuleLayout = (LinearLayout) mRootView.findViewById(R.id.flavourModule);
        horizontalListViewFlavourHLV = (HorizontalListView) mRootView.findViewById(R.id.horizontalListViewFlavour);
        selectFamilyMember = (TextView) mRootView.findViewById(R.id.selectFamilyMember);
        detailsLL = (LinearLayout) mRootView.findViewById(R.id.detailsLL);
        noDataTV = (TextView) mRootView.findViewById(R.id.noDataTV);
        // setPaintFlags replaces the existing flags, leaving only strike-through, so the MRP is
        // drawn crossed out next to the offer price.
        actualPriceTV.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the host activity to be an AppBaseActivity; the keyboard is
                // hidden before the dialog is dismissed.
                Utils.hideKeyBoard((AppBaseActivity) getActivity(), mRootView);
                getDialog().dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window exists by this point. A transparent background plus MATCH_PARENT in
        // both directions makes the layout fill the screen and draw its own background.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;

        // Populating here rather than in onCreateView guarantees that initViews has already bound
        // every view the populate code touches.
        if (productDetails != null) {
            populateDataToViews(productDetails);
        }
    }

    /**
     * Looks up by flavour name. Callers call size() and get(0) on the result directly, so every
     * flavour in the map needs a non-empty product list.
     */
    private List<Product> getProductForFlavourV1(DnavitaProductDetailsdata dnavitaProductDetailsdata, String keyFlavour) {
        List<Product> mProducts = dnavitaProductDetailsdata.data.getProductMapV1().get(keyFlavour);
        return mProducts;
    }

    /**
     * The map is keyed by the Flavour object itself, not its name, so the lookup depends on the
     * same instances (or equal ones) being used as keys; a missing entry returns null, which
     * callers check.
     */
    private List<DnavitaProductDetailsdata.DnavitaProdDetails.ProductNutrition> getNutritionList(DnavitaProductDetailsdata dnavitaProductDetailsdata, DnavitaProductDetailsdata.DnavitaProdDetails.Flavour mFlavour) {
        List<DnavitaProductDetailsdata.DnavitaProdDetails.ProductNutrition> productNutritions = dnavitaProductDetailsdata.data.getProductNutritionMap().get(mFlavour);
        return productNutritions;
    }

    private void populateDataToViews(final DnavitaProductDetailsdata dnavitaProductDetailsdata) {
        // This local shadows the productDetails field; it supplies the profile date, the display
        // name and the family member id used further down.
        final DnavitaProductDetailsdata.DnavitaProdDetails.ProductDetails productDetails = dnavitaProductDetailsdata.data.getProduct_details();

        // A null product map means nothing can be bought. Pricing, the flavour and strength
        // pickers, nutrition and the cart button are hidden, noProdTV is shown, and mFlavours
        // stays null so the default-selection block below is skipped.
        if (dnavitaProductDetailsdata.data.getProductMap() != null) {
            mFlavours = new ArrayList<>(dnavitaProductDetailsdata.data.getProductMap().keySet());
            priceContainerLL.setVisibility(View.VISIBLE);
            prod_flavour_unitLL.setVisibility(View.VISIBLE);
            nutritionListLL.setVisibility(View.VISIBLE);
            addToCartBtn.setVisibility(View.VISIBLE);
        } else {
            priceContainerLL.setVisibility(View.GONE);
            prod_flavour_unitLL.setVisibility(View.GONE);
            nutritionListLL.setVisibility(View.GONE);
            addToCartBtn.setVisibility(View.GONE);
            noProdTV.setVisibility(View.VISIBLE);
        }
        // The first flavour becomes the default, following the key order of the map; its first
        // product is marked selected.
        if ((mFlavours != null && mFlavours.size() > 0)) {
            mProducts = getProductForFlavourV1(dnavitaProductDetailsdata, mFlavours.get(0).getName());
            DebLog.log("first mProducts.size() " + mProducts.size());
            nutrition_list = getNutritionList(dnavitaProductDetailsdata, mFlavours.get(0));
            mFlavours.get(0).setIs_selected(true);
            // Because the selected product is priced from ProductAdapter.getView, marking it here
            // is what makes its price appear once populateUnitAdapter attaches the adapter.
            mProducts.get(0).setIsSelected(true);
            // Description and ingredients are HTML, rendered with Html.fromHtml; each heading is
            // hidden along with its text when the string is empty, so no bare heading is shown.
            if (Utils.isNotNullOrEmpty(mFlavours.get(0).getProductDescriptionOutSide())) {
                headingProductDetaild.setVisibility(View.VISIBLE);
                detailsTV.setVisibility(View.VISIBLE);
                detailsTV.setText(Html.fromHtml(mFlavours.get(0).getProductDescriptionOutSide().toString().trim()));
            }else {
                headingProductDetaild.setVisibility(View.GONE);
                detailsTV.setVisibility(View.GONE);
            }
            if (Utils.isNotNullOrEmpty(mFlavours.get(0).getProductShortDescriptionOutSide())) {
                headingProductIngredients.setVisibility(View.VISIBLE);
                ingredientsTV.setVisibility(View.VISIBLE);
                ingredientsTV.setText(Html.fromHtml(mFlavours.get(0).getProductShortDescriptionOutSide().trim()));
            }else {
                headingProductIngredients.setVisibility(View.GONE);
                ingredientsTV.setVisibility(View.GONE);
            }
        }
        populateFlavourAdapter();

        // On a flavour tap, the chip whose name matches is marked selected and the others are
        // cleared. The description, ingredients, nutrition and strength list are then rebuilt for
        // that flavour. For example, with flavours A and B selected on A, tapping B unmarks A,
        // loads the products stored under "B" and prices B's first product.
        horizontalListViewFlavourHLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DnavitaProductDetailsdata.DnavitaProdDetails.Flavour mFlavour = (DnavitaProductDetailsdata.DnavitaProdDetails.Flavour) horizontalListViewFlavourHLV.getItemAtPosition(position);
                if (mFlavour != null) {
                    for (DnavitaProductDetailsdata.DnavitaProdDetails.Flavour mF : mFlavours) {
                        if (mF != null && mF.getName().equals(mFlavour.getName())) {
                            mF.setIs_selected(true);
                        } else {
                            mF.setIs_selected(false);
                        }
                    }
                    mFlavourAdapter.notifyDataSetChanged();
                    if (Utils.isNotNullOrEmpty(mFlavour.getProductDescriptionOutSide())) {
                        headingProductDetaild.setVisibility(View.VISIBLE);
                        detailsTV.setVisibility(View.VISIBLE);
                        detailsTV.setText(Html.fromHtml(mFlavour.getProductDescriptionOutSide().toString().trim()));

                    }else {
                        headingProductDetaild.setVisibility(View.GONE);
                        detailsTV.setVisibility(View.GONE);
                    }
                    if (Utils.isNotNullOrEmpty(mFlavour.getProductShortDescriptionOutSide())) {
                        headingProductIngredients.setVisibility(View.VISIBLE);
                        ingredientsTV.setVisibility(View.VISIBLE);
                        ingredientsTV.setText(Html.fromHtml(mFlavour.getProductShortDescriptionOutSide().trim()));
                    }else {
                        headingProductIngredients.setVisibility(View.GONE);
                        ingredientsTV.setVisibility(View.GONE);
                    }
                    nutrition_list = getNutritionList(dnavitaProductDetailsdata, mFlavour);
                    if (nutrition_list != null && nutrition_list.size() > 0) {
                        nutritionListLL.setVisibility(View.VISIBLE);
                        showNutritionInfo(nutrition_list);
                    } else {
                        nutritionListLL.setVisibility(View.GONE);
                    }
                    if (mProducts != mProducts && mProducts.size() > 0) {
                        mProducts.clear();
                    }
                    mProducts = getProductForFlavourV1(dnavitaProductDetailsdata, mFlavour.getName());
                    DebLog.log("on click mProducts.size() " + mProducts.size());
                    // The Product objects keep their flags between visits. If a user picked B's
                    // second strength, moved to A and then came back, that item would still be
                    // marked. Clearing every flag first leaves exactly one selected chip.
                    for (Product p : mProducts) {
                        p.setIsSelected(false);
                    }
                    mProducts.get(0).setIsSelected(true);
                    // Setting a new adapter redraws the strength chips, and drawing the selected
                    // one calls populatePriceInfo for it.
                    populateUnitAdapter();
                }
            }
        });
        // Builds the strength chips for the default flavour chosen above; it does nothing when
        // mProducts is null or empty.
        populateUnitAdapter();

        // The label part is HTML markup; the formatted profile date is appended after the closing
        // font tag.
        order_infoTV.setText(Html.fromHtml("<font color='#0c8fdf'><b>Information:</b> Your last health profile  made on </font>" + productDetails.getFormatedDate()));
        dnavitaProductName.setText(productDetails.getCustomProductName());
        health_profile_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Requests the health profile of the family member this product was made for; a
                // successful reply replaces this dialog with the profile dialog.
                populateHealthProfileData(productDetails.getFamilyMemberId());


            }
        });
        // Loads the fixed product image; the spinner is hidden only on success, so after a load
        // error it keeps its current visibility.
        Picasso.with(getContext())
                .load("http://res.shop.example/incom/dnavita/version_3/images/dnavita-product-image.jpg")
                .into(image, new Callback() {
                    @Override
                    public void onSuccess() {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {

                    }
                });
        // Draws the nutrition table for the default flavour; later flavour taps redraw it from
        // their own click handler.
        if (nutrition_list != null && nutrition_list.size() > 0) {
            nutritionListLL.setVisibility(View.VISIBLE);
            showNutritionInfo(nutrition_list);
        } else {
            nutritionListLL.setVisibility(View.GONE);
        }
    }


    /**
     * Rebuilds the table from scratch on each call by removing the old rows first, so switching
     * flavours never appends to the previous table.
     */
    private void showNutritionInfo(List<DnavitaProductDetailsdata.DnavitaProdDetails.ProductNutrition> nutrition_list) {
        nutritionLL.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nutritionLL.setOrientation(LinearLayout.VERTICAL);
        // Sizes and margins passed as plain ints here and below are in pixels, not dp, and
        // setTextSize(14) is in sp.
        nutritionLL.setMinimumHeight(48);
        nutritionLL.setLayoutParams(params);
        DebLog.log("nutrition_list.size() " + nutrition_list.size());
        for (int j = 0; j < nutrition_list.size(); j++) {
            DebLog.log("nutrition_list " + j + nutrition_list.get(j).getNutritionFactName() + "<>" + nutrition_list.get(j).getNutritionFactValue());
            LinearLayout rowLL = new LinearLayout(getActivity());
            rowLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Alternating stripes: rows 0, 2 and 4 get the white background, rows 1 and 3 get the
            // other colour, so a five-entry list ends on white.
            if (j % 2 == 0) {
                rowLL.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                rowLL.setBackgroundColor(Color.parseColor("#BBDEFB"));
            }
            rowLL.setOrientation(LinearLayout.HORIZONTAL);
            Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf");
            // A width of 0 with weight 1.0, used for both the label and the value, splits the row
            // into equal halves. The label is left-aligned, the value right-aligned, and both stay
            // on one line.
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            labelParams.setMargins(8, 8, 0, 8);
            TextView labelTV = new TextView(getActivity());
            labelTV.setPadding(8, 8, 8, 8);
            labelTV.setLayoutParams(labelParams);
            labelTV.setMinHeight(48);
            labelTV.setTypeface(face);
            labelTV.setTextSize(14);
            labelTV.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            labelTV.setText(nutrition_list.get(j).getNutritionFactName());
            labelTV.setSingleLine(true);

            LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

            TextView valueTV = new TextView(getActivity());
            valueTV.setPadding(8, 8, 8, 8);
            valueParams.setMargins(0, 8, 8, 8);
            valueTV.setLayoutParams(valueParams);
            valueTV.setMinHeight(48);
            valueTV.setTypeface(face);
            valueTV.setTextSize(14);
            valueTV.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            valueTV.setText(nutrition_list.get(j).getNutritionFactValue());
            valueTV.setSingleLine(true);

            rowLL.addView(labelTV);
            rowLL.addView(valueTV);
            nutritionLL.addView(rowLL);
        }
    }

    /**
     * Shows price and cart only when the available quantity parses to more than zero. For example,
     * "3" shows them while "0" or an empty value hides both. A non-numeric quantity makes
     * Float.parseFloat throw a NumberFormatException.
     */
    private void populatePriceInfo(Product mProduct) {
        if (Utils.isNotNullOrEmpty(mProduct.getAvailableQty()) && Float.parseFloat(mProduct.getAvailableQty()) > 0) {
            priceContainerLL.setVisibility(View.VISIBLE);
            addToCartBtn.setVisibility(View.VISIBLE);
            String discount = mProduct.getApplicableDisc();
            // A discount of "10" shows the offer price, the struck-through MRP and "You save 10%".
            // An empty or "0" discount shows the MRP as the only price and hides the discount row.
            if (Utils.isNotNullOrEmpty(discount) && !discount.equalsIgnoreCase("0")) {
                offerPriceTV.setText("₹" + mProduct.getOfferPrice());
                decountLL.setVisibility(View.VISIBLE);
                actualPriceTV.setText("₹" + mProduct.getMRP());
                saveTV.setText("You save " + discount + "%");
            } else {
                offerPriceTV.setText("₹" + mProduct.getMRP());
                decountLL.setVisibility(View.GONE);
            }
            // The listener is re-set on every call, so it always captures the product most
            // recently priced.
            addToCartBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> guestInfo = AppGlobalInstance.getInstance().getGuestUserInfo(getActivity());
                    // A guest-info map whose "SIZE" entry is "1" sends the user to login instead
                    // of adding to the cart.
                    if (guestInfo != null && guestInfo.get("SIZE").equalsIgnoreCase("1")) {
                        Intent i = new Intent(getActivity(), LoginActivity.class);
                        startActivity(i);
                    } else {
                        // When the local cart already holds GIFT items, the product is not added;
                        // the alert's callbacks do nothing, so the user stays on this dialog.
                        if (mCartProvider.getLocalCartType("GIFT") > 0) {
                            ((AppBaseActivity) getActivity()).alertDialog("", getString(R.string.clear_gift_items_message), "Ok", new AppBaseActivity.OnDialogInteractListener() {
                                @Override
                                public void onOk() {

                                }

                                @Override
                                public void onCancel() {

                                }

                            }, false);
                        } else {
                            // After adding, the cart or login screen opens and this dialog is
                            // dismissed so it is not left behind.
                            mCartProvider.addOtcProduct(mProduct);
                            openCartActivity(mProduct);
                            getDialog().dismiss();
                        }
                    }

                }
            });
        } else {
            priceContainerLL.setVisibility(View.GONE);
            addToCartBtn.setVisibility(View.GONE);
        }

    }

    /**
     * The session user on the application object decides between cart and login; the product
     * argument is only logged.
     */
    private void openCartActivity(Product mProductToBeAdded) {
        User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null) {
            DebLog.log("ProductId " + mProductToBeAdded.getProductId());
            DebLog.log("DisplayName " + mProductToBeAdded.getDisplayName());
            DebLog.log("HealthProfileId " + mProductToBeAdded.getHealthProfileId());
            Intent i = new Intent(getActivity(), CartActivity.class);
            startActivity(i);
        } else {
            Intent i = new Intent(getActivity(), LoginActivity.class);
            startActivity(i);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Nothing happens without a session user. With one, a loader is shown, and it is cancelled on
     * both the success and the failure callback before the response is handled.
     */
    void populateHealthProfileData(String familyId) {
        User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null) {
            ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
            ApiRequestHandler.onPostRequestWithXml(getContext(), ApiXMLBinder.getDnaVitaProfiledetailsDataXml(mUser.getUserID(), familyId), new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                    validateServerResponseForHealthProfile(serverResponse);
                    DebLog.log("serverResponse health list " + serverResponse);
                }

                @Override
                public void onFailure() {
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                }
            });
        }
    }

    /**
     * Only error_no 0 is treated as success. Any other code is only logged, and malformed JSON is
     * caught and printed, leaving this dialog open.
     */
    private void validateServerResponseForHealthProfile(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                int error_no = jsonObject.getInt("error_no");
                if (error_no == 0) {
                    final DnavitaProfileDetailsData mData = JSONParserCG.parseDnavitaProfileDetails(response);
                    DebLog.log("mData " + mData);
                    // Posted through mHandler so that showing the new dialog and dismissing this
                    // one run on the fragment's thread, whatever thread delivers the callback.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("healthProfileDetails", mData);
                            bundle.putBoolean("from_form", false);
                            DnavitaProfileDetailsDialogFragment dnavitaProfileDetailsDialogFragment = DnavitaProfileDetailsDialogFragment.newInstance(bundle);
                            dnavitaProfileDetailsDialogFragment.show(getActivity().getSupportFragmentManager(), "DnavitaProfileDetailsDialogFragment");
                            // The profile dialog is shown before this one is dismissed, so the
                            // screen never falls back to the underlying page between the two.
                            getDialog().dismiss();
                        }
                    });
                } else {
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the change so it is safe to call from any thread; mHandler must already exist, which
     * onCreate ensures.
     */
    void progressBarStatus(final int visibility) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(visibility);
            }
        });
    }

    /**
     * Shared by both adapters because both inflate the same unit_button layout and use only its
     * unitBtn text view.
     */
    static class FlavourViewHolder {
        TextView mUnitButton;

        public FlavourViewHolder(View itemView) {
            mUnitButton = (TextView) itemView.findViewById(R.id.unitBtn);
        }
    }


    /**
     * Strength chips for the selected flavour. getView has a side effect: drawing the selected
     * product calls populatePriceInfo, so the price follows whatever the list last drew as
     * selected.
     */
    class ProductAdapter extends BaseAdapter {

        List<Product> mProducts;

        public ProductAdapter(List<Product> data) {
            mProducts = data;
        }

        @Override
        public int getCount() {
            return mProducts.size();
        }

        @Override
        public Product getItem(int position) {
            return mProducts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns 0 for every row; the click listeners find items by position, not by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            FlavourViewHolder mHolder;
            // Reuses convertView and its tagged holder when one is offered and inflates only when
            // there is none; the tag must always be a FlavourViewHolder.
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.unit_button, null, false);
                mHolder = new FlavourViewHolder(view);
                view.setTag(mHolder);
            } else {
                mHolder = (FlavourViewHolder) view.getTag();
            }

            Product current = getItem(position);
            if (current.getIsSelected()) {
                mHolder.mUnitButton.setBackgroundResource(R.drawable.selected_unit_button);
                mHolder.mUnitButton.setTextColor(Color.parseColor("#0c8fdf"));
                mHolder.mUnitButton.setText(current.getStrength());
                populatePriceInfo(current);
            } else {
                mHolder.mUnitButton.setBackgroundResource(R.drawable.unselected_unit_button);
                mHolder.mUnitButton.setTextColor(Color.parseColor("#9e9e9e"));
                mHolder.mUnitButton.setText(current.getStrength());
            }
            return view;
        }
    }

    /**
     * Flavour chips. Appearance depends only on each Flavour's is_selected flag, which the click
     * handler in populateDataToViews maintains.
     */
    class FlavourAdapter extends BaseAdapter {

        List<DnavitaProductDetailsdata.DnavitaProdDetails.Flavour> mFlavours;

        public FlavourAdapter(List<DnavitaProductDetailsdata.DnavitaProdDetails.Flavour> flavours) {
            mFlavours = flavours;
        }

        @Override
        public int getCount() {
            return mFlavours.size();
        }

        @Override
        public DnavitaProductDetailsdata.DnavitaProdDetails.Flavour getItem(int position) {
            return mFlavours.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            FlavourViewHolder mHolder;
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.unit_button, null, false);
                mHolder = new FlavourViewHolder(view);
                view.setTag(mHolder);
            } else {
                mHolder = (FlavourViewHolder) view.getTag();
            }

            DnavitaProductDetailsdata.DnavitaProdDetails.Flavour current = getItem(position);
            mHolder.mUnitButton.setText(current.getName());
            if (current.getIs_selected()) {
                mHolder.mUnitButton.setBackgroundResource(R.drawable.selected_unit_button);
                mHolder.mUnitButton.setTextColor(Color.parseColor("#0c8fdf"));
                mHolder.mUnitButton.setText(current.getName());
            } else {
                mHolder.mUnitButton.setBackgroundResource(R.drawable.unselected_unit_button);
                mHolder.mUnitButton.setTextColor(Color.parseColor("#9e9e9e"));
                mHolder.mUnitButton.setText(current.getName());
            }
            return view;
        }
    }


    /**
     * The adapter is created once and kept; it wraps the mFlavours list instance, so later
     * selection changes show up through notifyDataSetChanged.
     */
    private void populateFlavourAdapter() {
        if (mFlavours != null && mFlavours.size() > 0) {
            if (mFlavourAdapter == null) {
                mFlavourAdapter = new FlavourAdapter(mFlavours);
            }
            horizontalListViewFlavourHLV.setAdapter(mFlavourAdapter);
        }
    }

    /**
     * A new adapter is made on every call because mProducts points to a different list after each
     * flavour change.
     */
    private void populateUnitAdapter() {
        if (mProducts != null && mProducts.size() > 0) {
            mUnitProductAdapter = null;
            mUnitProductAdapter = new ProductAdapter(mProducts);
            mUnitHLV.setAdapter(mUnitProductAdapter);
            // A tap selects every product whose strength equals the tapped one. For example, with
            // strengths X and Y, tapping Y clears X and marks Y; the chips are redrawn and Y is
            // priced directly.
            mUnitHLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Product mSelectedProduct = (Product) mUnitHLV.getItemAtPosition(position);
                    for (Product p : mProducts) {
                        if ((mSelectedProduct.getStrength()).equals(p.getStrength())) {
                            p.setIsSelected(true);
                        } else {
                            p.setIsSelected(false);
                        }
                    }
                    mUnitProductAdapter.notifyDataSetChanged();
                    populatePriceInfo(mSelectedProduct);
                }
            });
        }
    }

    @Override
    public void stateChanged() {
        // Returns early once the fragment is detached or its dialog is gone, since the work below
        // needs the activity and the dialog.
        if (getContext() == null || getDialog() == null) {
            return;
        }
        // The model may call this from any thread, so the UI work is posted to the main looper;
        // state and status are read when the runnable runs, not when it is posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean modelState = InterfaceAndModelForDnaVita.getInstance().getState();
                String ReturnStatus = InterfaceAndModelForDnaVita.getInstance().getStatus();
                if (modelState && Utils.isNotNullOrEmpty(ReturnStatus)) {
                    // Status "0" and "-1" both open the health profile listing and dismiss this
                    // dialog; "1" and any other status leave it as it is.
                    if (ReturnStatus.equalsIgnoreCase("0")) {
                        AppFragmentManager.addFragment((AppBaseActivity) getActivity(), DNAVitaHealthProfileListingFragment.newInstance(null), "DNAVitaHealthProfileListing");
                        getDialog().dismiss();
                    } else if (ReturnStatus.equalsIgnoreCase("1")) {

                    }
                    if (ReturnStatus.equalsIgnoreCase("-1")) {
                        AppFragmentManager.addFragment((AppBaseActivity) getActivity(), DNAVitaHealthProfileListingFragment.newInstance(null), "DNAVitaHealthProfileListing");
                        getDialog().dismiss();
                    }
                }
            }
        });

    }
}
