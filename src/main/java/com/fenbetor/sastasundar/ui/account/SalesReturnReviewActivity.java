/*
 * Shows the review screen for a sales return: reads a ReturnableOrderDetails from the launching
 * intent, fills a list header with order, invoice and amount values taken from the first invoice
 * line, and binds every invoice line to a list adapter. A header toggle can mark all lines
 * selected or unselected, a reason dialog collects an order-level or per-line reason, and
 * escalating a line posts XML to the server and relabels that line when error_no is 0. onCreate
 * must run initViews before populateDataToViews, because the latter uses the list, header and
 * close button found there.
 */
package com.fenbetor.sastasundar.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.model.DrawerContentData;
import com.fenbetor.sastasundar.model.ReturnReasonsData;
import com.fenbetor.sastasundar.model.ReturnableOrderDetails;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.account.adapter.SalesReturnReviewProductsAdapter;
import com.fenbetor.sastasundar.ui.account.fragment.ReturnOrderCommentDialogFragment;
import com.fenbetor.sastasundar.ui.account.fragment.SelectReturnReasonsDialogFragment;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also registered as the image upload listener, so uploaded file names arrive through
 * onImageUpload.
 */
public class SalesReturnReviewActivity extends AppBaseActivity implements ImageUploadHandler.OnImageUploadListener {
    private User mUser;
    private ImageUploadHandler imageUploadHandler;
    private ReturnableOrderDetails returnableOrderDetails;
    private ArrayList<ReturnReasonsData> mReasonList;
    private ReturnOrderCommentDialogFragment returnOrderCommentDialogFragment;
    private SalesReturnReviewProductsAdapter salesReturnReviewProductsAdapter;
    /**
     * Row number matched against each line's getRwNo in updateItemReasonContent to find the line
     * whose reason changes.
     */
    private String mRowNo;
    /**
     * Order-level reason chosen through updateReasonContent; it is passed as reason_id whenever
     * the type 1 dialog opens, and stays empty until a reason is picked.
     */
    private String mReasonId = "";
    private String invoiceId;
    /**
     * Map handed to the reason dialog with keys reason_id and comment; the comment survives
     * between openings because showReasonDialog rewrites it with its own earlier value.
     */
    public HashMap<String,String> mReasonContent;
    private ArrayList<String> mImgList;
    /**
     * Holds only the most recent uploaded file name; each upload overwrites it.
     */
    private String AttachedfilesName = "";
    private String orderId;
    private ListView mListView;
    private TextView orderIdTV;
    private TextView orderDateTV;
    private TextView invNoTV;
    private TextView orderAmtTV;
    private TextView allProductTV;
    private TextView reasonTV;
    private TextView productCountTV;
    /**
     * Changed only by showAllSelected and showAllUnselected, and decides which branch the header
     * toggle takes on the next click.
     */
    boolean isAllProductSelected = false;
    String [] return_reasons = {"Product Damaged",
            "Product Not as Ordered",
            "Product Not required Anymore"};

    private View mHeader;
    private View mFooter;
    private TextView writeCommentTV;
    private TextView commentTV;
    private TextView addImgTV;

    private ImageButton closeBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_return_review);

        // Both collections are created before any dialog can open, so showReasonDialog can write
        // to mReasonContent without a null check.
        mReasonContent = new HashMap<>();
        mImgList = new ArrayList < > ();
        // Null when the extra is missing; views are still initialized but nothing is populated or
        // wired, including the close button.
        returnableOrderDetails  = (ReturnableOrderDetails) getIntent().getSerializableExtra("returnOrderDetailsData");
        imageUploadHandler = ImageUploadHandler.getInstance(this);
        // Registers this activity so onImageUpload receives the uploaded file name.
        imageUploadHandler.setOnImageUploadListener(this);
        // A null session user makes EscalateToNextLevel do nothing.
        mUser = ((SastaSundar)getApplicationContext()).getCurrentUserFromSession();
        initViews();
        if(returnableOrderDetails != null) {
            populateDataToViews(returnableOrderDetails);
        }
    }

    private LayoutInflater layoutInflater;
    private void initViews() {
        mListView = (ListView)findViewById(R.id.list);
        submitTV = (TextView)findViewById(R.id.submitTV);
        closeBtn = (ImageButton)findViewById(R.id.closeBtn);
        // The header is only inflated here; populateDataToViews attaches it to the list.
        intListViewHeader();
    }

    void intListViewHeader(){
        // Inflated with no parent, so its layout params are applied only when the list adds it as
        // a header.
        mHeader = LayoutInflater.from(this).inflate(R.layout.returnable_order_detail_header,null,false);

        orderIdTV = (TextView)mHeader.findViewById(R.id.orderIdTV);
        orderDateTV = (TextView)mHeader.findViewById(R.id.orderDateTV);
        invNoTV = (TextView)mHeader.findViewById(R.id.invNoTV);
        orderAmtTV = (TextView)mHeader.findViewById(R.id.orderAmtTV);
        allProductTV = (TextView)mHeader.findViewById(R.id.allProductTV);
        reasonTV = (TextView)mHeader.findViewById(R.id.reasonTV);
        productCountTV = (TextView)mHeader.findViewById(R.id.productCountTV);
    }

    void intListViewFooter(){
        mFooter = LayoutInflater.from(this).inflate(R.layout.returnable_order_detail_footer,null,false);
        writeCommentTV = (TextView)mFooter.findViewById(R.id.writeCommentTV);
        commentTV = (TextView)mFooter.findViewById(R.id.commentTV);
        addImgTV = (TextView)mFooter.findViewById(R.id.addImgTV);
    }


    TextView submitTV;

    /**
     * Order-level fields all come from the first invoice line, so the list must be non-empty;
     * get(0) on an empty list throws IndexOutOfBoundsException.
     */
    void populateDataToViews(ReturnableOrderDetails mData) {
        final ArrayList<ReturnableOrderDetails.Invoicedetails> invoicedetailses = mData.data.getInvoicedetails();
        mData.data.getComments();
        // Added before setAdapter at the end of this method, so the list is wrapped with the
        // header when the adapter is set.
        mListView.addHeaderView(mHeader);
        orderId = mData.data.getOrderId();
        orderIdTV.setText(mData.data.getOrderId());
        // Formats the date only when present; a null or empty order date shows "NA".
        orderDateTV.setText(Utils.isNotNullOrEmpty(invoicedetailses.get(0).getOrderDate())? Utils.ChangeDateFormatToMMMDDYYYYNoTime(invoicedetailses.get(0).getOrderDate()):"NA");
        invoiceId = invoicedetailses.get(0).getInvoiceId();
        invNoTV.setText(invoicedetailses.get(0).getInvoiceNo());
        orderAmtTV.setText("₹"+invoicedetailses.get(0).getOrderBillAmount());
        // With 3 invoice lines this shows "3item(s)", with no space.
        productCountTV.setText(invoicedetailses.size()+"item(s)");


        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Hidden right after being found, so its click listener below takes effect only if the
        // view is shown again.
        allProductTV.setVisibility(View.GONE);

        allProductTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips all lines: if all were selected, every line is deselected; otherwise every
                // line is selected, then the adapter redraws from the same list objects.
                if (isAllProductSelected){
                    showAllUnselected();
                    for (ReturnableOrderDetails.Invoicedetails data: invoicedetailses) {
                        data.setIsSelected(false);
                    }
                    salesReturnReviewProductsAdapter.notifyDataSetChanged();
                }else {
                    showAllSelected();
                    for (ReturnableOrderDetails.Invoicedetails data: invoicedetailses) {
                        data.setIsSelected(true);
                        // Selecting a line also sets its returnable amount to its sales-return
                        // quantity and its status to the id at index 1 of the shared reason list.
                        data.setReturnable(data.getSalesReturnQty());
                        data.setSale_return_status(DrawerContentData.getReasonList().get(1).getId());
                    }
                    salesReturnReviewProductsAdapter.notifyDataSetChanged();
                }
            }
        });

        reasonTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebLog.log("reasonTV clicked");
                // Type 1 opens the order-level reason dialog, seeded with mReasonId rather than a
                // per-line reason.
                showReasonDialog(1,"");
            }
        });


        // The adapter gets the same list object changed by the toggle and the update methods, so
        // notifyDataSetChanged is enough to show those changes; only clicks on escalateTV are
        // acted on.
        salesReturnReviewProductsAdapter = new SalesReturnReviewProductsAdapter(this, invoicedetailses, DrawerContentData.getReasonList(),R.layout.return_review_product_item_layout, new SalesReturnReviewProductsAdapter.OnOrderDetailAdapterListener() {
            @Override
            public void onItemClick(ReturnableOrderDetails.Invoicedetails invoicedetails, int id) {
                if (id == R.id.escalateTV){
                    EscalateToNextLevel(invoicedetails,invoicedetails.getSalesReturnItemId());

                }
            }
        });
        mListView.setAdapter(salesReturnReviewProductsAdapter);

    }

    private void showAllSelected() {
        isAllProductSelected = true;
        allProductTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle_blue,0,0,0);
        reasonTV.setVisibility(View.VISIBLE);
    }

    private void showAllUnselected() {
        isAllProductSelected = false;
        allProductTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle_grey,0,0,0);
        reasonTV.setVisibility(View.GONE);
    }

    /**
     * Counts selected lines and sets the header toggle state: 3 of 3 selected shows all-selected,
     * 2 of 3 shows unselected, and an empty list gives 0 == 0, so all-selected.
     */
    private void checkSelectedItem() {
        ArrayList<ReturnableOrderDetails.Invoicedetails> invoicedetailses = returnableOrderDetails.data.getInvoicedetails();
        int count = 0;
        for (ReturnableOrderDetails.Invoicedetails data: invoicedetailses) {
            if (data.getIsSelected()){
                count++;
            }
        }

        if (invoicedetailses.size() == count){
            showAllSelected();
        }else {
            showAllUnselected();
        }
    }

    /**
     * Builds the content map from the current reason state and passes it, the image list, the
     * filtered reasons and the invoice id to a new dialog fragment.
     */
    private void showReasonDialog(int type, String itemReasonId) {
        mReasonList = DrawerContentData.getReasonList();
        /*Drop reason "14" for type 1 and reason "5" for type 0*/
        for (int i =0; i < mReasonList.size(); i++){
            if (type == 1 && mReasonList.get(i).getId().equals("14")){
                mReasonList.remove(i);
            }else if (type == 0 && mReasonList.get(i).getId().equals("5")){
                mReasonList.remove(i);
            }

        }

        Bundle mBundle = new Bundle();
        // Type 1 uses the stored order-level reason; any other type uses the line reason passed
        // in.
        if (type == 1){
            mReasonContent.put("reason_id",mReasonId);
        }else {
            mReasonContent.put("reason_id",itemReasonId);
        }
        // Keeps a previous non-empty comment and otherwise stores an empty string, so the comment
        // key is always present.
        mReasonContent.put("comment",(Utils.isNotNullOrEmpty(mReasonContent.get("comment")))? mReasonContent.get("comment"):"");
        mBundle.putSerializable("ReasonContent",mReasonContent);


        SelectReturnReasonsDialogFragment mFragment = SelectReturnReasonsDialogFragment.newInstance();
        if(mReasonContent != null) {
            mFragment.setContent(mReasonContent);
        }
        // Each setter is skipped when its value is empty, so the fragment is never given an empty
        // image list, reason list or invoice id.
        if (mImgList != null && mImgList.size()>0) {
            mFragment.setImageList(mImgList);
        }

        if (mReasonList != null && mReasonList.size()>0) {
            mFragment.setReasons(mReasonList);
        }
        if(Utils.isNotNullOrEmpty(invoiceId)) {
            mFragment.setInviceId(invoiceId);
        }

        mFragment.setType(type);
        mFragment.show(getSupportFragmentManager(),"SelectReturnReasonsDialogFragment");
    }

    /**
     * Stores the order-level reason id for the next type 1 dialog and shows its name in the
     * header.
     */
    public void updateReasonContent(ReturnReasonsData reason){
        this.mReasonId = reason.getId();
        this.reasonTV.setText(reason.getReason_name());
    }

    /**
     * Sets the reason on the first line whose row number equals mRowNo; break stops after that
     * match, and the adapter then redraws.
     */
    public void updateItemReasonContent(ReturnReasonsData reason){
        DebLog.log("item reason.getId() "+reason.getId());
        ArrayList<ReturnableOrderDetails.Invoicedetails> listData = returnableOrderDetails.data.getInvoicedetails();
        for (ReturnableOrderDetails.Invoicedetails data: listData) {
            if (data.getRwNo().contentEquals(this.mRowNo)){
                data.setSale_return_status(reason.getId());
                break;
            }
        }
        salesReturnReviewProductsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onImageUpload(String fileName) {
        this.AttachedfilesName = fileName;
    }

    /**
     * Does nothing without a session user; the loader shown here is hidden by onFailure or by
     * validateServerResponseForEscalation.
     */
    void EscalateToNextLevel(final ReturnableOrderDetails.Invoicedetails invoicedetails, String salesReturnItemId) {
        if(mUser != null){
            showLoaderWithText(getString(R.string.process_txt));
            // The request carries the user id, the first line's invoice id, the order id and the
            // clicked line's sales-return item id.
            String mXmlData = ApiXMLBinderCG.escalateToNextSalesReturn(mUser.getUserID(), invoiceId ,orderId,salesReturnItemId);
            ApiRequestHandler.onPostRequestWithXml(this, mXmlData,new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    validateServerResponseForEscalation(invoicedetails,serverResponse);
                    DebLog.log("serverResponse order list "+serverResponse);
                }
                @Override
                public void onFailure() {
                    cancelLoaderWithText();
                }
            });
        }

    }

    /**
     * Hides the loader on every path: success when error_no is 0, a toast for any other code, and
     * a toast when the response is not valid JSON or lacks error_no.
     */
    private void validateServerResponseForEscalation(final ReturnableOrderDetails.Invoicedetails invoicedetails, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null){
                if (jsonObject.getInt("error_no") == 0){
                    cancelLoaderWithText();
                    longToast("Request for escalation to next level successfully done");
                    // Posted to the header view so the line update and adapter refresh run on the
                    // main thread.
                    mHeader.post(new Runnable() {
                        @Override
                        public void run() {
                            // Clears the line's status code and sets the description the adapter
                            // then shows for that line.
                            invoicedetails.setSale_return_status("");
                            invoicedetails.setSalesReturnStatusDesc("Escalate To Next Level");
                            salesReturnReviewProductsAdapter.notifyDataSetChanged();
                        }
                    });

                }else {
                    DebLog.log("Error Code:- "+jsonObject.getInt("error_no"));
                    cancelLoaderWithText();
                    shortToast("Unable to request for escalation..try again !!!");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            cancelLoaderWithText();
            shortToast("Unable to request for escalation..try again !!!");
        }
    }
}
