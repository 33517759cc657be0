/*
 * Shows the locally stored cart as a full-screen dialog backed by the shared MiniCartProvider.
 * Views are looked up in onViewCreated, which runs before onActivityCreated, so they exist by the
 * time onActivityCreated registers this dialog as a load and change listener and asks the provider
 * for every cart product. Provider callbacks post their UI work to a Handler made in onCreate,
 * which builds the list adapter and switches between the filled-cart and empty-cart views. Plus
 * and minus taps change a product's count in place and pass it back to the provider. onDestroy
 * removes both listeners added in onActivityCreated. Checkout opens the gift cart, the normal cart
 * or login depending on the session and the cart contents.
 */
package com.fenbetor.sastasundar.ui.base.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.authentication.LoginActivity;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.ui.base.adapter.LocalCartAdapter;
import com.fenbetor.sastasundar.ui.cart.CartActivity;
import com.fenbetor.sastasundar.ui.greetandgift.MyGiftCartActivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LocalCartDialogFragment extends DialogFragment implements MiniCartProvider.OnCartChangeListener,
        MiniCartProvider.OnCartLoadListener {
    public static final String TAG="LocalCartDialogFragment";
    private LinearLayout mCartContainer;
    private FrameLayout mCartLayout;
    private ListView mListView;
    private Button mCheckOutBtn;
    private ImageButton mBackButton,mTapButton,mClearCart;
    private Button mStartShoppingBtn,mCheckOut;
    private TextView mTotalProductCount,mTotalPrice;
    /**
     * Created on the thread running onCreate, the main thread, so everything posted to it touches
     * views on that thread whichever thread the provider calls back on.
     */
    private Handler mHandler;
    private MiniCartProvider mProvider;
    private LinearLayout mEmptyCartLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebLog.log("LocalCartDialogFragment onCreate");
        mHandler=new Handler();
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebLog.log("LocalCartDialogFragment onCreateView");
        // The no-title feature has to be requested before the dialog's content is set, which is
        // why it happens here, before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflating through a cloned inflater wrapped in AppTheme styles the layout with the app
        // theme rather than the dialog's theme.
        ContextThemeWrapper wrapper=new ContextThemeWrapper(getActivity(),R.style.AppTheme);
        View mRootView=inflater.cloneInContext(wrapper).inflate(R.layout.dialog_fragment_local_cart,container,false);
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT){
           setStatusBarColor(mRootView.findViewById(R.id.statusBarBackground),getResources().getColor(R.color.colorPrimary));
        }
        return mRootView;
    }
    /**
     * With a translucent status bar the window draws under it, so the top view is grown to cover
     * both bars, e.g. a 168 px toolbar plus a 72 px status bar gives a 240 px tall coloured strip.
     */
    public void setStatusBarColor(View statusBar,int color){
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT){
            Window w = getDialog().getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int actionBarHeight = Utils.getToolBarHeight(getContext());
            int statusBarHeight = Utils.getStatusBarHeight(getContext());
            statusBar.getLayoutParams().height = actionBarHeight + statusBarHeight;
            statusBar.setBackgroundColor(color);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        // A transparent background and match-parent size make the dialog cover the whole screen,
        // with a slide up and down animation style.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations=R.style.DialogAnimationSlideUpDown;
        mProvider=MiniCartProvider.getInstance(getContext());
        // Listeners are registered before loadAllCartProduct is called, so the load result reaches
        // onCartItemsLoad.
        mProvider.addOnCartChangeListener(this);
        mProvider.addOnCartLoadListener(this);
        mProvider.loadAllCartProduct();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DebLog.log("LocalCartDialogFragment onViewCreated");
        mCartContainer= (LinearLayout) view.findViewById(R.id.cartContainer);
        mCartLayout= (FrameLayout) view.findViewById(R.id.cartLayout);
        // Tapping the outer cart layout, the back button, the tap button or start shopping all
        // just dismiss the dialog.
        mCartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        mBackButton= (ImageButton) view.findViewById(R.id.backButton);
        mTapButton= (ImageButton) view.findViewById(R.id.tapBtn);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        mTapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        mListView= (ListView) view.findViewById(R.id.listView);
        mEmptyCartLayout= (LinearLayout) view.findViewById(R.id.emptyCartLayout);
        mStartShoppingBtn= (Button) view.findViewById(R.id.startShop);
        mTotalProductCount= (TextView) view.findViewById(R.id.item_count);
        mTotalPrice= (TextView) view.findViewById(R.id.priceTxt);
        mClearCart= (ImageButton) view.findViewById(R.id.clearAll);
        mClearCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askForPermissionToClearCart();
            }
        });
        mStartShoppingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        mCheckOutBtn= (Button) view.findViewById(R.id.checkOutBtn);
        mCheckOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               startCartActivity();
            }
        });
    }
    /**
     * Asks for confirmation first; only the YES answer clears the cart through the provider, and
     * NO does nothing.
     */
    private void askForPermissionToClearCart(){
        ((AppBaseActivity) getActivity()).alertDialog("Delete", "Clear your cart?",
                "YES", "NO", new AppBaseActivity.OnDialogInteractListener() {
            @Override
            public void onOk() {
                mProvider.clearCart();
            }

            @Override
            public void onCancel() {

            }
        }, true);
    }
    /**
     * Builds a fresh adapter over the loaded list on every load; onCartItemRemoved later removes
     * items from this same list through the adapter's getData.
     */
    private void populateData(final ArrayList<Product> data){
        final LocalCartAdapter mLocalCartAdapter=new LocalCartAdapter(getContext(),data, R.layout.adapter_product_list_item);
        mLocalCartAdapter.setOnProductInterActionListener(new LocalCartAdapter.OnProductInterActionListener() {
            @Override
            public void onAdd(Product p) {
                // The candidate count is checked against the dosage limit before anything changes;
                // a limit of zero or less means no limit.
                int count=p.getCount();
                count++;
                // With a limit of 3 and a count of 3, the candidate 4 exceeds it, so a toast is
                // shown and the count stays 3.
                if(p.getDosageRestriction() > 0 && count > p.getDosageRestriction()){
                    ((AppBaseActivity)getActivity()).longToast("You are not allowed to order more than "+ p.getDosageRestriction() +" quantity of " + p.getDisplayName());
                }else{
                    // The product object is updated and the list redrawn at once, then the new
                    // count is handed to the provider.
                    p.setCount(count);
                    mLocalCartAdapter.notifyDataSetChanged();
                    mProvider.addOtcProduct(p);
                }
            }

            @Override
            public void onRemove(Product p) {
                int count=p.getCount();
                // A count already at zero is ignored, so counts never go negative.
                if (count>0) {
                    count--;
                    p.setCount(count);
                    mLocalCartAdapter.notifyDataSetChanged();
                    // When the only product in the list drops to zero the whole cart is cleared;
                    // otherwise the new count, including zero, is passed through addOtcProduct.
                    if (data.size()==1 && count==0){
                        mProvider.clearCart();
                    }else{
                        mProvider.addOtcProduct(p);
                    }
                }
            }
        });
        mListView.setAdapter(mLocalCartAdapter);
    }

    /**
     * Posts to the main thread; a count above zero shows the totals and the list, and zero or less
     * shows the empty-cart layout and hides the clear button.
     */
    private void setVisibility(final int count, final float price){
       mHandler.post(new Runnable() {
           @Override
           public void run() {
               if (count>0){
                   mTotalProductCount.setText(""+count);
                   // The float price is concatenated as is, e.g. 120.5 shows as " ₹ 120.5".
                   mTotalPrice.setText(" \u20B9 "+price);
                   mEmptyCartLayout.setVisibility(View.GONE);
                   mCartContainer.setVisibility(View.VISIBLE);
                   mClearCart.setVisibility(View.VISIBLE);
                   mListView.setVisibility(View.VISIBLE);
               }else {
                   mEmptyCartLayout.setVisibility(View.VISIBLE);
                   mCartContainer.setVisibility(View.GONE);
                   mClearCart.setVisibility(View.GONE);
                   mListView.setVisibility(View.INVISIBLE);
               }
           }
       });
    }

    @Override
    public void onCartItemsLoad(ArrayList<Product> products,int quantity, float totalPrice) {
        DebLog.log("LocalCartDialogFragment onCartItemsLoad");
        // An empty or null product list skips building the adapter, and only the visibility update
        // runs; both go through the same Handler, so the list is set up before the totals are
        // shown.
        if (products!=null && products.size()>0) {
            final ArrayList<Product> loaded=products;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    populateData(loaded);
                }
            });
        }
        setVisibility(quantity,totalPrice);
    }

    @Override
    public void onCartItemAdded(Product mProduct,float totalPrice, int quantity) {
        DebLog.log("LocalCartDialogFragment onCartItemAdded");
        setVisibility(quantity,totalPrice);
    }

    @Override
    public void onCartItemRemoved(Product mProduct,float totalPrice, int quantity) {
        // A removed product is taken out of the adapter's list by List.remove, which matches with
        // equals, before the totals are refreshed.
        DebLog.log("LocalCartDialogFragment onCartItemRemoved");
        if (mProduct!=null) {
            final Product removed=mProduct;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((LocalCartAdapter) mListView.getAdapter()).getData().remove(removed);
                    ((LocalCartAdapter) mListView.getAdapter()).notifyDataSetChanged();
                }
            });
        }
        setVisibility(quantity,totalPrice);
    }

    @Override
    public void onAllItemsRemoved(float totalPrice, int quantity) {
        setVisibility(quantity,totalPrice);
    }

    /**
     * Bulk inserts leave this dialog unchanged.
     */
    @Override
    public void onBulkItemInsertToCart(List<Product> mProducts, float totalPrice, int quantity) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mProvider.removeOnCartLoadListener(this);
        mProvider.removeOnCartChangeListener(this);
    }
    /**
     * A logged-in user goes to the gift cart when the provider reports any GIFT items, otherwise
     * to the normal cart; a guest goes to login. The dialog is dismissed in every case.
     */
    public void startCartActivity(){
        User mUser=((SastaSundar)getActivity().getApplicationContext()).getCurrentUserFromSession();
        if(mUser!=null){
            if (mProvider.getLocalCartType("GIFT")>0){
                Intent i = new Intent(getActivity(), MyGiftCartActivity.class);
                startActivity(i);
            }else {
                startActivity(new Intent(getActivity(), CartActivity.class));
            }
            // When the host is not MainActivity it is finished after the cart screen is started.
            if (!(getActivity() instanceof MainActivity)){
                getActivity().finish();
            }
        }else{
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
        getDialog().dismiss();

    }
}
