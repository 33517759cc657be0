/*
 * Shows one returnable order and lets the customer choose which products to return, how many units
 * of each, and why, then submits the request to the server. onCreate reads the serialized order
 * from the launching intent and builds the list header. populateDataToViews binds the header and
 * wires every click handler and the product adapter around the order's invoice line list.
 * Selection state is stored on the line objects, and checkSelectedItem recounts them after each
 * change to keep isAllProductSelected and the header in step. On submit the lines are serialized
 * to JSON, Base64 encoded and posted as XML, and a finished image upload supplies the attachment
 * name.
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
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.apiservices.JSONParserCG;
import com.fenbetor.sastasundar.model.DrawerContentData;
import com.fenbetor.sastasundar.model.ReturnReasonsData;
import com.fenbetor.sastasundar.model.ReturnableOrderDetails;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.account.adapter.ReturnableOrderProductsAdapter;
import com.fenbetor.sastasundar.ui.account.fragment.ReturnOrderCommentDialogFragment;
import com.fenbetor.sastasundar.ui.account.fragment.SelectReturnReasonsDialogFragment;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReturnableOrderDetailActivity extends AppBaseActivity implements ImageUploadHandler.OnImageUploadListener {

    public static final String TAG = "ReturnableOrderDetailDialogFragment";
    private TextView orderIdTV;
    private TextView orderDateTV;
    private TextView invNoTV;
    private TextView orderAmtTV;
    TextView submitTV;
    private TextView allProductTV;
    private TextView productCountTV;
    private TextView reasonTV;
    private ListView mListView;
    private ReturnableOrderDetails returnableOrderDetails;
    private ReturnableOrderProductsAdapter returnableOrderProductsAdapter;
    private LayoutInflater layoutInflater;
    private View mHeader;
    private View mFooter;
    private TextView writeCommentTV;
    private TextView commentTV;
    private TextView addImgTV;
    private ImageButton closeBtn;
    private ReturnOrderCommentDialogFragment returnOrderCommentDialogFragment;
    private ArrayList<ReturnReasonsData> mReasonList;
    private String orderId;
    private String invoiceId;
    private SelectReturnReasonsDialogFragment mFragment;
    /**
     * Shared by both reason dialogs: key "reason_id" is refreshed each time a dialog opens, and
     * key "comment" carries over between openings and is sent as Comment on submit.
     */
    public HashMap<String, String> mReasonContent;
    /**
     * Whole-order reason id; empty until a whole-order reason is chosen, and sent only while every
     * line is selected.
     */
    private String mReasonId = "";
    /**
     * Row number of the line whose reason field was tapped last, used to find that line when its
     * new reason comes back.
     */
    private String mRowNo;
    private ArrayList<String> mImgList;
    /**
     * Uploaded attachment name sent as Attachedfiles; stays empty when no image was uploaded.
     */
    private String AttachedfilesName = "";
    private ImageUploadHandler imageUploadHandler;

    /**
     * True only while every line in the order is selected; recomputed by checkSelectedItem, and it
     * drives Full_Order, the whole-order reason and the quantity lock.
     */
    boolean isAllProductSelected = false;
    String[] return_reasons = {"Product Damaged", "Product Not as Ordered", "Product Not required Anymore"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fragment_returnable_order_details);
        mReasonContent = new HashMap<>();
        mImgList = new ArrayList<>();
        returnableOrderDetails = (ReturnableOrderDetails) getIntent().getSerializableExtra("returnOrderDetailsData");
        // This activity becomes the upload handler's listener, so onImageUpload receives the
        // uploaded file name.
        imageUploadHandler = ImageUploadHandler.getInstance(this);
        imageUploadHandler.setOnImageUploadListener(this);
        initViews();
        // With no order in the intent the views are built but left empty, and no click handlers or
        // adapter are attached.
        if (returnableOrderDetails != null) {
            populateDataToViews(returnableOrderDetails);
        }
    }

    private void initViews() {
        mListView = findViewById(R.id.list);
        submitTV = findViewById(R.id.submitTV);
        closeBtn = findViewById(R.id.closeBtn);
        intListViewHeader();
    }

    void intListViewHeader() {
        // Inflated without a parent and attached as a list header in populateDataToViews, so its
        // views can be looked up before any data is bound.
        mHeader = LayoutInflater.from(this).inflate(R.layout.returnable_order_detail_header, null, false);
        orderIdTV = mHeader.findViewById(R.id.orderIdTV);
        orderDateTV = mHeader.findViewById(R.id.orderDateTV);
        invNoTV = mHeader.findViewById(R.id.invNoTV);
        orderAmtTV = mHeader.findViewById(R.id.orderAmtTV);
        allProductTV = mHeader.findViewById(R.id.allProductTV);
        reasonTV = mHeader.findViewById(R.id.reasonTV);
        productCountTV = mHeader.findViewById(R.id.productCountTV);
    }

    void intListViewFooter() {
        mFooter = LayoutInflater.from(this).inflate(R.layout.returnable_order_detail_footer, null, false);
        writeCommentTV = mFooter.findViewById(R.id.writeCommentTV);
        commentTV = mFooter.findViewById(R.id.commentTV);
        addImgTV = mFooter.findViewById(R.id.addImgTV);
    }

    void populateDataToViews(ReturnableOrderDetails mData) {
        // Each invoice line is one product row; the header takes order date, invoice and bill
        // amount from the first line, so the list must hold at least one entry.
        ArrayList<ReturnableOrderDetails.Invoicedetails> invoicedetailses = mData.data.getInvoicedetails();
        mData.data.getComments();
        mListView.addHeaderView(mHeader);

        // orderId and invoiceId are kept in fields because the submit request and the reason
        // dialog read them later.
        orderId = mData.data.getOrderId();
        orderIdTV.setText(mData.data.getOrderId());
        orderDateTV.setText(Utils.ChangeDateFormatToMMMDDYYYYNoTime(invoicedetailses.get(0).getOrderDate()));
        invoiceId = invoicedetailses.get(0).getInvoiceId();
        invNoTV.setText(invoicedetailses.get(0).getInvoiceNo());
        orderAmtTV.setText('\u20b9' + "" + invoicedetailses.get(0).getOrderBillAmount());
        // Example: three lines show "3item(s)".
        productCountTV.setText(invoicedetailses.size() + "item(s)");

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A line counts as fully returned when its ordered and previously returned quantities
        // match after truncating to int, e.g. "2.0" and "2" both give 2. If any line is fully
        // returned the select-all option is hidden; such lines cannot be selected here, so the
        // all-selected state could not be reached anyway.
        int allReturnedCount = 0;
        for (ReturnableOrderDetails.Invoicedetails in : invoicedetailses) {
            if ((int) Float.parseFloat(in.getOrderedQuantity()) == (int) Float.parseFloat(in.getPrevReturnedQty()))
                allReturnedCount++;
        }
        if (allReturnedCount > 0)
            allProductTV.setVisibility(View.GONE);
        else
            allProductTV.setVisibility(View.VISIBLE);
        // When already all-selected this clears every line; otherwise it selects each line not
        // fully returned, resets its quantity to the maximum returnable and its reason to the
        // default, then recounts.
        allProductTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAllProductSelected) {
                    showAllUnselected();
                    for (ReturnableOrderDetails.Invoicedetails invoicedetails : invoicedetailses
                            ) {
                        invoicedetails.setIsSelected(false);
                    }
                    returnableOrderProductsAdapter.notifyDataSetChanged();
                } else {
                    for (ReturnableOrderDetails.Invoicedetails in : invoicedetailses
                            ) {
                        // products already fully returned stay unselected
                        if ((int) Float.parseFloat(in.getOrderedQuantity()) != (int) Float.parseFloat(in.getPrevReturnedQty())) {
                            in.setIsSelected(true);
                            in.setReturnable(in.getSalesReturnQty());
                            // The default reason is the id of the second entry in the shared
                            // reason list, the same default used when a single line is selected.
                            in.setSale_return_status(DrawerContentData.getReasonList().get(1).getId());
                        }
                    }
                    returnableOrderProductsAdapter.notifyDataSetChanged();
                    // Recounting enters the all-selected state, and shows the whole-order reason
                    // field, only if every line ended up selected.
                    checkSelectedItem();
                }
            }
        });

        reasonTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebLog.log("reasonTV clicked");
                showReasonDialog(1, "");
            }
        });

        // The adapter holds the same line objects, so selection, quantity and reason changes made
        // here appear after notifyDataSetChanged.
        returnableOrderProductsAdapter = new ReturnableOrderProductsAdapter(this
                , invoicedetailses
                , DrawerContentData.getReasonList()
                , R.layout.returnable_order_details_product_item_layout
                , new ReturnableOrderProductsAdapter.OnOrderDetailAdapterListener() {
            @Override
            public void onItemClick(ReturnableOrderDetails.Invoicedetails invoicedetails, int id) {
                // Tapping a product name toggles that line; selecting starts it at its full
                // returnable quantity with the default reason, while deselecting always drops the
                // all-selected state.
                if (id == R.id.prodNameTV) {
                    if (invoicedetails.getIsSelected()) {
                        invoicedetails.setIsSelected(false);
                        returnableOrderProductsAdapter.notifyDataSetChanged();
                        showAllUnselected();
                    } else {
                        if ((int) Float.parseFloat(invoicedetails.getOrderedQuantity())==(int) Float.parseFloat(invoicedetails.getPrevReturnedQty())) {
                            longToast("This product already returned");
                        }
                        else {
                            invoicedetails.setIsSelected(true);
                            invoicedetails.setReturnable(invoicedetails.getSalesReturnQty());
                            DebLog.log("on item selected status " + DrawerContentData.getReasonList().get(1).getId());
                            invoicedetails.setSale_return_status(DrawerContentData.getReasonList().get(1).getId());
                            returnableOrderProductsAdapter.notifyDataSetChanged();
                            checkSelectedItem();
                        }
                    }
                } else if (id == R.id.itemReasonTV) {
                    // Remembered so updateItemReasonContent can apply the reason picked in the
                    // per-item dialog to this line.
                    mRowNo = invoicedetails.getRwNo();
                    showReasonDialog(0, invoicedetails.getSale_return_status());
                }
            }
        });
        returnableOrderProductsAdapter.setOnProductInterActionListener(new ReturnableOrderProductsAdapter.OnProductInterActionListener() {
            @Override
            public void onAdd(ReturnableOrderDetails.Invoicedetails p) {
                // While the whole order is selected, quantities are locked, and both plus and
                // minus only show the error dialog.
                if (isAllProductSelected) {
                    alertDialog("", getString(R.string.return_error_txt), "Ok", null, true);
                } else {
                    if (p.getIsSelected()) {
                        // Example: returnable "2" with sales return quantity "3" becomes 3;
                        // pressing again gives 4, which exceeds 3, so the restriction dialog shows
                        // and the value stays 3.
                        int count = (int) Float.parseFloat(p.getReturnable());
                        count++;
                        if (count > (int) Float.parseFloat(p.getSalesReturnQty()))
                            alertDialog("Restriction", "You are not allowed to return more than " + (int) Float.parseFloat(p.getSalesReturnQty()) + " quantity of " + p.getDisplayName(), "Ok", null, true);
                        else {
                            p.setReturnable("" + count);
                            returnableOrderProductsAdapter.notifyDataSetChanged();
                        }
                    } else
                        longToast("Please select that item first");
                }
            }

            @Override
            public void onRemove(ReturnableOrderDetails.Invoicedetails p) {
                if (isAllProductSelected) {
                    alertDialog("", getString(R.string.return_error_txt), "Ok", null, true);
                } else {
                    if (p.getIsSelected()) {
                        // Lowering from 1 reaches 0, which deselects the line instead of storing
                        // zero; the next selection resets the quantity to the maximum.
                        int count = (int) Float.parseFloat(p.getReturnable());
                        DebLog.log("on remove count " + count);
                        count--;
                        if (count > 0) {
                            p.setReturnable("" + count);
                            returnableOrderProductsAdapter.notifyDataSetChanged();
                        } else {
                            p.setIsSelected(false);
                            returnableOrderProductsAdapter.notifyDataSetChanged();
                            checkSelectedItem();
                        }
                    } else
                        longToast("Please select that item first");
                }
            }
        });
        mListView.setAdapter(returnableOrderProductsAdapter);
        submitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
                DebLog.log("UserId " + mUser.getUserID());
                DebLog.log("OrderId " + orderId);
                DebLog.log("invoiceId " + invoiceId);
                DebLog.log("Full_Order " + (isAllProductSelected ? "1" : ""));
                DebLog.log("ItemDetails json " + JSONParserCG.parseReturnableItemToString(returnableOrderProductsAdapter.getFullList()));
                DebLog.log("sales_return_reason_full " + (isAllProductSelected ? mReasonId : ""));
                DebLog.log("comment " + (Utils.isNotNullOrEmpty(mReasonContent.get("comment")) ? mReasonContent.get("comment") : ""));
                DebLog.log("AttachedfilesName " + AttachedfilesName);
                // checkSelectedItem both counts the selected lines and refreshes
                // isAllProductSelected, so Full_Order and the whole-order reason match the final
                // selection before sending.
                int itemCount = checkSelectedItem();
                if (itemCount > 0)
                    ProcessOrderReturn(JSONParserCG.parseReturnableItemToString(returnableOrderProductsAdapter.getFullList()));
                else
                    longToast("Select at least one item");
            }
        });
    }

    /**
     * Both state switches set the flag and swap the check icon; the whole-order reason field is
     * visible only in the all-selected state.
     */
    private void showAllSelected() {
        isAllProductSelected = true;
        allProductTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle_blue, 0, 0, 0);
        reasonTV.setVisibility(View.VISIBLE);
    }

    private void showAllUnselected() {
        isAllProductSelected = false;
        allProductTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle_grey, 0, 0, 0);
        reasonTV.setVisibility(View.GONE);
    }

    /**
     * Counts the selected lines and enters the all-selected state only when that count equals the
     * number of lines; submit uses the returned count to require at least one line.
     */
    private int checkSelectedItem() {
        ArrayList<ReturnableOrderDetails.Invoicedetails> invoicedetailses = returnableOrderDetails.data.getInvoicedetails();
        int count = 0;
        for (ReturnableOrderDetails.Invoicedetails data : invoicedetailses
                ) {
            if (data.getIsSelected())
                count++;
        }
        if (invoicedetailses.size() == count) {
            showAllSelected();
        } else {
            showAllUnselected();
        }
        return count;
    }

    /**
     * type 1 opens the whole-order dialog seeded with mReasonId, and type 0 opens the per-item
     * dialog seeded with the line's current reason. Entries are removed from the list object that
     * getReasonList returns before that list is handed to the dialog.
     */
    private void showReasonDialog(int type, String itemReasonId) {
        mReasonList = DrawerContentData.getReasonList();

        for (int i = 0; i < mReasonList.size(); i++) {
            // whole-order dialog (type 1) drops reason "14"
            if (type == 1 && mReasonList.get(i).getId().equals("14")) {
                mReasonList.remove(i);
            }
            // single-item dialog (type 0) drops reason "5"
            else if (type == 0 && mReasonList.get(i).getId().equals("5")) {
                mReasonList.remove(i);
            }
        }

        Bundle mBundle = new Bundle();
        if (type == 1)
            mReasonContent.put("reason_id", mReasonId);
        else
            mReasonContent.put("reason_id", itemReasonId);
        // A comment already entered survives reopening; a null or empty one is stored as an empty
        // string.
        mReasonContent.put("comment", Utils.isNotNullOrEmpty(mReasonContent.get("comment")) ? mReasonContent.get("comment") : "");
        mBundle.putSerializable("ReasonContent", mReasonContent);
        mFragment = SelectReturnReasonsDialogFragment.newInstance();
        // Images, reasons and invoice id are handed over only when present, so otherwise the
        // dialog keeps whatever it has by default.
        if (mReasonContent != null)
            mFragment.setContent(mReasonContent);
        if (mImgList != null && mImgList.size() > 0)
            mFragment.setImageList(mImgList);
        if (mReasonList != null && mReasonList.size() > 0)
            mFragment.setReasons(mReasonList);
        if (Utils.isNotNullOrEmpty(invoiceId))
            mFragment.setInviceId(invoiceId);
        mFragment.setType(type);
        mFragment.show(getSupportFragmentManager(), "SelectReturnReasonsDialogFragment");
    }

    /**
     * Its id is sent as sales_return_reason_full when all lines are selected, and its name
     * replaces the text in reasonTV.
     */
    public void updateReasonContent(ReturnReasonsData reason) {
        mReasonId = reason.getId();
        reasonTV.setText(reason.getReason_name());
    }

    /**
     * Applies a per-item reason to the first line whose row number matches mRowNo, which is set
     * when that line's reason field is tapped.
     */
    public void updateItemReasonContent(ReturnReasonsData reason) {
        DebLog.log("item reason.getId() " + reason.getId());
        for (ReturnableOrderDetails.Invoicedetails in : returnableOrderDetails.data.getInvoicedetails()
                ) {
            if (in.getRwNo().contentEquals(mRowNo)) {
                in.setSale_return_status(reason.getId());
                break;
            }
        }
        returnableOrderProductsAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the request map and turns it into XML. ItemDetails is the adapter's full list as
     * JSON, Base64 encoded, and Full_Order is "1" with the whole-order reason only in the
     * all-selected state, otherwise both are empty. A response with a non-empty parsed error keeps
     * the screen open and shows it, and any other response finishes the activity.
     */
    private void ProcessOrderReturn(String jsonData) {
        showLoaderWithText(getString(R.string.process_txt));
        User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null) {

            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("UserId", mUser.getUserID());
            stringMap.put("OrderId", orderId);
            stringMap.put("InvoiceId", invoiceId);
            stringMap.put("Full_Order", isAllProductSelected ? "1" : "");
            stringMap.put("ItemDetails", Utils.encodeToBase64V2(jsonData));
            stringMap.put("sales_return_reason_full", isAllProductSelected ? mReasonId : "");
            stringMap.put("Comment", Utils.isNotNullOrEmpty(mReasonContent.get("comment")) ? mReasonContent.get("comment") : "");
            stringMap.put("Attachedfiles", AttachedfilesName);
            String mXmlData = ApiXMLBinderCG.SubmitSalesReturn(stringMap);
            ApiRequestHandler.onPostRequestWithXml(this, mXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    cancelLoaderWithText();
                    String error = JSONParser.getErrorMessageFromResponse(serverResponse);
                    if (Utils.isNotNullOrEmpty(error)) {
                        longToast(error);
                    } else {
                        longToast("Request for return successfully done");
                        finish();
                    }

                }

                @Override
                public void onFailure() {
                    // After a failure the selection is kept, so the user can submit again.
                    longToast(getString(R.string.err_msg));
                    cancelLoaderWithText();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Hands null for both image arguments to the app-wide store when this screen is destroyed.
        AppGlobalInstance.getInstance().saveReturnProductImages(this, null, null);
    }

    @Override
    public void onImageUpload(String fileName) {
        AttachedfilesName = fileName;
        mFragment.showImageCount();
    }
}
