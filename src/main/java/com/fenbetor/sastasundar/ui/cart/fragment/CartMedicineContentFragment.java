/*
 * Shows the medicine cart block for one patient/doctor pairing, identified by a CPID, as a list
 * whose header holds patient, doctor, reminder, prescription and add-medicine controls. The
 * hosting CartActivity owns the shared family-member and doctor maps, the cart updates and the
 * saving of patient details; this fragment reads those maps and calls back into the activity.
 * setMedicineData must be called before the view is created, because most methods read
 * mDoctorPatientDetails without a null check. Cart changes come back through the CartBaseFragment
 * callbacks and are posted to mHandler before they touch the adapter and mProductWithCount.
 */
package com.fenbetor.sastasundar.ui.cart.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.model.CartData;
import com.fenbetor.sastasundar.model.Doctor;
import com.fenbetor.sastasundar.model.DoctorPatientDetails;
import com.fenbetor.sastasundar.model.FamilyMember;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.cart.AddMedicineFromCartActivity;
import com.fenbetor.sastasundar.ui.cart.CartActivity;
import com.fenbetor.sastasundar.ui.cart.MedicinePrescriptionUploadHandler;
import com.fenbetor.sastasundar.ui.cart.UploadPrescriptionActivity;
import com.fenbetor.sastasundar.ui.cart.adapter.LiveCartMedicineProductAdapter;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartMedicineContentFragment extends CartBaseFragment {
    public static String TAG = "CartMedicineContentFragment";
    private ListView mListView;
    private TextView mUploadPrescription, mNoData, mReminderTV, mSelectPatient, mAddMedicine;
    private TextView mDisclaimerTV;
    private ImageButton addPatientIB, addDoctorIB, deletePatient;
    /**
     * CPID of the block this fragment shows; it is copied from the details in setMedicineData and
     * used as the key for prescription images and file names.
     */
    private String mCPID = "";
    private LiveCartMedicineProductAdapter mLiveCartProductAdapter;
    private Handler mHandler;
    /**
     * Product id to Product for every item in this block; it is filled from the list in
     * populateData and kept current by the add and update callbacks, then passed to
     * AddMedicineFromCartActivity as DATA_MAP.
     */
    private HashMap<String, Product> mProductWithCount = new HashMap<>();
    private DoctorPatientDetails mDoctorPatientDetails;
    /**
     * CPID to last uploaded prescription file name, so every later savePatientInformation call
     * sends the same file name again instead of an empty one.
     */
    private Map<String, String> mFileNameMap = new HashMap<>();
    private FamilyMember mSelectedFamilyMember;
    private Doctor mSelectedDoctor;
    private OnAllMedicineRemoved mAllOnAllMedicineRemoved;
    /**
     * Days until the reorder reminder, 30 by default; a value of zero or less shows the
     * do-not-remind text in updateReminderText.
     */
    private int mReminderSelectedDays = 30;
    private TextView mSelectDoctor;

    public HashMap<String, Product> getProductMapWithCount() {
        return mProductWithCount;
    }

    public void setAllOnAllMedicineRemoved(OnAllMedicineRemoved allOnAllMedicineRemoved) {
        this.mAllOnAllMedicineRemoved = allOnAllMedicineRemoved;
    }

    public static CartMedicineContentFragment newInstance() {
        return new CartMedicineContentFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created with no Looper argument, so it posts to the thread that runs onCreate; the cart
        // callbacks use it to touch views and the adapter from that thread.
        mHandler = new Handler();
    }

    public void setMedicineData(DoctorPatientDetails data) {
        this.mDoctorPatientDetails = data;
        // Stores the CPID as well as the details because the prescription, validation and upload
        // paths key their lookups on mCPID.
        mCPID = data.getCPId();
        DebLog.log(" CP_ID " + mCPID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mRootView = inflater.inflate(R.layout.fragment_cart_medicine_content, container, false);
        return mRootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        DebLog.log(TAG + " onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.cart_medicine_list);
        mNoData = (TextView) view.findViewById(R.id.noDataTV);
        // The header holds every control below, so those views are found through header, while the
        // add and delete buttons are found through the root view.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.livecart_medicine_headerv2, null, false);
        mListView.addHeaderView(header);

        mReminderTV = (TextView) header.findViewById(R.id.reminder);
        updateReminderText();

        mReminderTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reminder is saved together with patient and doctor, so the dialog opens only
                // after both are chosen; otherwise a toast names the missing one.
                if (mSelectedFamilyMember == null) {
                    ((AppBaseActivity) getActivity()).longToast(getString(R.string.fam_mem_txt));

                } else if (mSelectedDoctor == null) {
                    ((AppBaseActivity) getActivity()).longToast(getString(R.string.doc_txt));
                } else {
                    showReminderDialog();
                }
            }
        });
        mSelectPatient = (TextView) header.findViewById(R.id.selectPatient);

        mSelectPatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Map<String, FamilyMember> mFamilyMembersMap = ((CartActivity) getActivity()).getFamilyMemberMap();
                SelectPatientDialogFragment fragment = new SelectPatientDialogFragment();
                // Passes the current choice so the dialog can mark it; the member list is passed
                // only when the activity map has at least one entry.
                if (mSelectedFamilyMember != null) {
                    fragment.setSelectedMember(mSelectedFamilyMember);
                }
                if (mFamilyMembersMap != null && mFamilyMembersMap.size() > 0) {
                    fragment.setFamilyMembers(mFamilyMembersMap);
                }
                fragment.setOnPatientChangeListener(new SelectPatientDialogFragment.OnPatientChangeListener() {
                    @Override
                    public void onFamilyMembersLoad(List<FamilyMember> members) {

                    }

                    @Override
                    public void onPatientChange(FamilyMember member) {
                        // false because the member came from the existing activity map and needs
                        // no new entry there.
                        assignFamilyMember(member, false);
                    }
                });
                fragment.show(getActivity().getSupportFragmentManager(), "SelectPatientDialogFragment");
            }
        });

        mSelectDoctor = (TextView) header.findViewById(R.id.selectDoctor);
        mSelectDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDoctor();
            }
        });

        addPatientIB = (ImageButton) view.findViewById(R.id.addPatientIB);
        addDoctorIB = (ImageButton) view.findViewById(R.id.addDoctorIB);

        deletePatient = (ImageButton) view.findViewById(R.id.deleteIV);
        deletePatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                askPermissionBeforeDeletingCPID();
            }
        });

        addPatientIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Map<String, FamilyMember> mFamilyMembersMap = ((CartActivity) getActivity()).getFamilyMemberMap();
                // Adding is allowed only while the activity map holds fewer than 10 members; for
                // example, with 10 members the toast shows and no dialog opens. A null map also
                // leads to the toast.
                if (mFamilyMembersMap != null && mFamilyMembersMap.size() < 10) {
                    final AddEditMemberDialogFragmentForCart memberDialogFragment = AddEditMemberDialogFragmentForCart.newInstance();
                    memberDialogFragment.setAddListner(new AddEditMemberDialogFragmentForCart.AddFinished() {
                        @Override
                        public void addSuccess(FamilyMember member) {
                            memberDialogFragment.dismiss();
                            Utils.hideKeyBoard((AppBaseActivity) getActivity(), addPatientIB);
                            // true so the new member is put into the activity's family-member map
                            // before it is saved for this block.
                            assignFamilyMember(member, true);
                        }
                    });
                    memberDialogFragment.show(getActivity().getSupportFragmentManager(), "AddEditMemberDialogFragment");

                } else {
                    (((CartActivity) getActivity())).shortToast(" Sorry you can't add more than 10 family members");
                }

            }
        });

        addDoctorIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddDoctorDialog();
            }
        });

        mAddMedicine = (TextView) header.findViewById(R.id.addMedicine);
        // The add-medicine link is shown only when the details carry a show flag; if details are
        // missing here the link keeps its layout visibility.
        if (mDoctorPatientDetails != null) {
            setUpMedicineAddView(mDoctorPatientDetails.getShowAddMedicine());
        }
        mAddMedicine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(getActivity(), AddMedicineFromCartActivity.class);
                // Sends the CPID and the current product map so the next screen knows which block
                // to add to and what is already in it.
                intent.putExtra("CP_ID", mDoctorPatientDetails.getCPId());
                intent.putExtra("DATA_MAP", getProductMapWithCount());
                startActivity(intent);
            }
        });

        mUploadPrescription = (TextView) header.findViewById(R.id.uploadPrescription);

        mDisclaimerTV = (TextView) header.findViewById(R.id.disclaimerTV);
        // The disclaimer text comes from the app-wide text map; an empty or missing value hides
        // the view.
        if (Utils.isNotNullOrEmpty(AppGlobalInstance.getTextDataMap("DisclaimerMedicine"))) {
            mDisclaimerTV.setVisibility(View.VISIBLE);
            mDisclaimerTV.setText(AppGlobalInstance.getTextDataMap("DisclaimerMedicine"));
        } else {
            mDisclaimerTV.setVisibility(View.GONE);
        }

        // Sets the prescription label from the images already stored for this CPID; the argument
        // is not read by updatePrescriptionFileName.
        updatePrescriptionFileName("");


        mUploadPrescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Upload needs both a family member and a doctor first, just as the reminder does.
                if (mSelectedFamilyMember == null) {
                    ((CartActivity) getActivity()).shortToast("Please assign a family member");
                } else if (mSelectedDoctor == null) {
                    ((CartActivity) getActivity()).shortToast("Please assign a  doctor");
                } else {
                    // Skips starting the upload screen when the activity is already finishing.
                    if (!getActivity().isFinishing()) {
                        final Intent intent = new Intent(getActivity(), UploadPrescriptionActivity.class);
                        intent.putExtra("CPID", mCPID);
                        startActivity(intent);
                    }
                }

            }
        });
    }


    /**
     * Makes the doctor the block's choice, writes the doctor's key into the details, saves the
     * block through the activity and refreshes the header labels. When ifFromAdd is true the
     * doctor is new, so it is first stored in the activity's doctor map unselected under its
     * supervising-doctor key.
     */
    private void assignDoctor(Doctor doctor, boolean ifFromAdd) {
        mSelectedDoctor = doctor;
        mDoctorPatientDetails.setSupervisingDoctor(mSelectedDoctor.getSupervisingDoctor());

        if (ifFromAdd) {
            doctor.setIsSelected(false);
            ((CartActivity) getActivity()).getDoctorsMap().put(doctor.getSupervisingDoctor(), doctor);
            ((CartActivity) getActivity()).getDoctorsMap().put(mSelectedDoctor.getSupervisingDoctor(), mSelectedDoctor);
        }

        // Reuses any file name already uploaded for this CPID so the save does not clear it; with
        // no upload yet an empty string is sent.
        String fileName = mFileNameMap.containsKey(mDoctorPatientDetails.getCPId()) ? mFileNameMap.get(mDoctorPatientDetails.getCPId()) : "";

        ((CartActivity) getActivity()).savePatientInformation(mReminderSelectedDays, mDoctorPatientDetails.getCPId(), fileName, mSelectedFamilyMember, mSelectedDoctor);

        // The save still runs without a family member; the toast only prompts for the missing
        // half.
        if (mSelectedFamilyMember == null) {
            ((CartActivity) getActivity()).shortToast("Please assign a family member");
        }

        populateParentDoctorViews();
    }

    /**
     * Mirrors assignDoctor for the patient: it sets the member, writes its family id into the
     * details, saves through the activity and refreshes the labels. A newly added member
     * (ifFromAdd) is first stored in the activity map under its family id.
     */
    private void assignFamilyMember(FamilyMember member, boolean ifFromAdd) {
        mSelectedFamilyMember = member;
        mDoctorPatientDetails.setMyFamilyId(mSelectedFamilyMember.getMyFamilyId());

        if (ifFromAdd) {
            member.setIsSelected(false);
            ((CartActivity) getActivity()).getFamilyMemberMap().put(member.getMyFamilyId(), member);
            ((CartActivity) getActivity()).getFamilyMemberMap().put(mSelectedFamilyMember.getMyFamilyId(), mSelectedFamilyMember);
        }
        String fileName = mFileNameMap.containsKey(mDoctorPatientDetails.getCPId()) ? mFileNameMap.get(mDoctorPatientDetails.getCPId()) : "";
        ((CartActivity) getActivity()).savePatientInformation(mReminderSelectedDays, mDoctorPatientDetails.getCPId(), fileName, mSelectedFamilyMember, mSelectedDoctor);
        // As in assignDoctor, the save is not blocked; this toast only asks for the other half.
        if (mSelectedDoctor == null) {
            ((CartActivity) getActivity()).shortToast("Please assign a doctor");
        }
        populateParentDoctorViews();
    }

    /**
     * Runs after onViewCreated, so header views exist here and the activity's member and doctor
     * maps can be read.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Map<String, FamilyMember> mFamilyMembersMap = ((CartActivity) getActivity()).getFamilyMemberMap();
        final Map<String, Doctor> mDoctorsMap = ((CartActivity) getActivity()).getDoctorsMap();

        if (mDoctorPatientDetails != null) {
            // A saved choice is restored only when both the family id and the doctor key are found
            // in the activity maps; if either is missing, both fields stay null and the user must
            // choose again.
            if (mFamilyMembersMap != null && mFamilyMembersMap.containsKey(mDoctorPatientDetails.getMyFamilyId())) {
                if (mDoctorsMap != null && mDoctorsMap.containsKey(mDoctorPatientDetails.getSupervisingDoctor())) {

                    mSelectedFamilyMember = mFamilyMembersMap.get(mDoctorPatientDetails.getMyFamilyId());
                    mSelectedDoctor = mDoctorsMap.get(mDoctorPatientDetails.getSupervisingDoctor());
                }
            }
            // The labels are drawn from the ids in the details, not from the restored fields, so a
            // stored id can show a name even when no selection was restored.
            populateParentDoctorViews();

            List<Product> mProductList = mDoctorPatientDetails.getCartProducts();
            // An empty or null product list shows the no-data text and sets no adapter.
            if (mProductList != null && !mProductList.isEmpty()) {
                mNoData.setVisibility(View.GONE);
                populateData(mProductList);
            } else {
                mNoData.setVisibility(View.VISIBLE);
                mNoData.setText("No medicine  on cart");
            }
        }
    }

    /**
     * Shows the add-medicine link only for the exact string "1"; null, empty or any other value
     * hides it.
     */
    private void setUpMedicineAddView(String showAddMedicine) {
        if (Utils.isNotNullOrEmpty(showAddMedicine) && "1".equals(showAddMedicine)) {
            mAddMedicine.setVisibility(View.VISIBLE);
        } else mAddMedicine.setVisibility(View.GONE);

    }

    /**
     * Sets the patient and doctor header labels from the details: a known value in black, a
     * starred prompt in red when the value is empty.
     */
    private void populateParentDoctorViews() {
        final Map<String, FamilyMember> mFamilyMembersMap = ((CartActivity) getActivity()).getFamilyMemberMap();
        if (Utils.isNotNullOrEmpty(mDoctorPatientDetails.getMyFamilyId())) {
            // If the family id is set but not found in the activity map, the patient label keeps
            // its current text.
            if (mFamilyMembersMap != null && mFamilyMembersMap.get(mDoctorPatientDetails.getMyFamilyId()) != null) {
                mSelectPatient.setText(mFamilyMembersMap.get(mDoctorPatientDetails.getMyFamilyId()).getName());
                mSelectPatient.setTextColor(getResources().getColor(android.R.color.black));
            }

        } else {
            mSelectPatient.setText("Select Family Member*");
            mSelectPatient.setTextColor(getResources().getColor(R.color.red));
        }

        if (Utils.isNotNullOrEmpty(mDoctorPatientDetails.getSupervisingDoctor())) {
            // The doctor label shows the supervising-doctor string held in the details.
            mSelectDoctor.setText(mDoctorPatientDetails.getSupervisingDoctor());
            mSelectDoctor.setTextColor(getResources().getColor(android.R.color.black));
        } else {
            mSelectDoctor.setText("Select Doctor*");
            mSelectDoctor.setTextColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * Fills mProductWithCount first, then builds the adapter over the same list object, so later
     * removals from mData also change what the adapter shows.
     */
    private void populateData(final List<Product> mData) {

        saveDataToHashMap(mData);
        mLiveCartProductAdapter = new LiveCartMedicineProductAdapter(getContext(), mData, 0);
        mLiveCartProductAdapter.setOnProductInterActionListener(new LiveCartMedicineProductAdapter.OnProductInterActionListener() {
            @Override
            public void onAdd(Product p) {
                int count = p.getCount();
                count++;
                // A restriction of zero or less means no limit; otherwise the next count must not
                // pass it. Example: restriction 3, count 3 gives 4, which is more than 3, so an
                // alert shows and the count stays 3.
                if (p.getDosageRestriction() > 0 && (count > p.getDosageRestriction())) {
                    ((AppBaseActivity) getActivity()).alertDialog("Restriction", "You are not allowed to order more than " + p.getDosageRestriction() + " quantity of " + p.getDisplayName(), "Ok", null, false);
                } else {
                    // The local count is set before updateToCart so the activity sends the new
                    // quantity; this fragment receives the result through onUpdateProduct.
                    p.setCount(count);
                    ((CartActivity) getActivity()).updateToCart(p, true,
                            CartMedicineContentFragment.this);
                    ((CartActivity) getActivity()).addToCartToStaqu(p);
                }

            }

            @Override
            public void onRemove(Product p) {
                int count = p.getCount();
                // A count of zero does nothing, so the count never goes below zero.
                if (count > 0) {
                    count--;
                    // Removing the last unit of the only product would empty the block, so the
                    // user is asked to delete the whole patient block instead. Example: one
                    // product with count 1 opens the dialog; three products with one at count 1
                    // just drop that product.
                    if (mData.size() == 1 && 0 == count) {
                        askPermissionBeforeDeletingCPID();
                    } else {
                        p.setCount(count);
                        ((CartActivity) getActivity()).updateToCart(p, true,
                                CartMedicineContentFragment.this);
                        ((CartActivity) getActivity()).removeFromCartToStaqu(p);
                        // At zero the product leaves the shared list, and the adapter is told so
                        // the row disappears.
                        if (count == 0) {
                            mData.remove(p);
                            mLiveCartProductAdapter.notifyDataSetChanged();
                        }
                        if (mProductWithCount.containsKey(p.getProductId())) {
                            mProductWithCount.remove(p.getProductId());
                            DebLog.log(" Item Removed From Map ");
                        }
                    }
                }
            }
        });
        mListView.setAdapter(mLiveCartProductAdapter);
    }

    /**
     * Posted to mHandler so the list and adapter change on the handler's thread. The product is
     * added only if its CPID matches this block, since every block's fragment may get the same
     * callback.
     */
    @Override
    public void onAddedProductSuccess(final Product updatedProduct) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (updatedProduct.getCPId().equals(mDoctorPatientDetails.getCPId())) {
                    mLiveCartProductAdapter.getProductList().add(updatedProduct);
                    mProductWithCount.put(updatedProduct.getProductId(), updatedProduct);
                    mLiveCartProductAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onRemoveProductSuccess(Product updatedProduct) {
        DebLog.log(" onRemoveProductSuccess :-" + updatedProduct.getProductId());
    }

    /**
     * Finds the first row with the same product id, copies the server count into it and stores
     * that row in mProductWithCount; if no row matches, nothing changes.
     */
    @Override
    public void onUpdateProduct(final Product updatedProduct) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                List<Product> mProductList = mLiveCartProductAdapter.getProductList();
                for (Product p : mProductList) {
                    if (p.getProductId().equals(updatedProduct.getProductId())) {
                        p.setCount(updatedProduct.getCount());
                        mLiveCartProductAdapter.notifyDataSetChanged();
                        mProductWithCount.put(p.getProductId(), p);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public boolean onValidateMedicineList(boolean _ifPrescriptionUploadMandatory) {
        final List<Product> mMedicines = mDoctorPatientDetails.getCartProducts();
        MedicinePrescriptionUploadHandler mUploadHandler = MedicinePrescriptionUploadHandler.getInstance(getContext());
        final List<String> mImages = mUploadHandler.getImages(mCPID);
        final boolean mIfPrescriptionUploadMandatory = _ifPrescriptionUploadMandatory;
        if (mIfPrescriptionUploadMandatory) {
            if (mSelectedDoctor != null && mSelectedFamilyMember != null && ((mImages != null && !mImages.isEmpty()) || (mMedicines != null && !mMedicines.isEmpty() && Utils.isNotNullOrEmpty(mMedicines.get(0).getOrderRefID())))) {
                DebLog.log("onValidateMedicineList :- validated with :-" + mCPID + " while prescription upload  mandatory");
                return true;
            }

        } else {
            if (mSelectedDoctor != null && mSelectedFamilyMember != null) {
                DebLog.log("onValidateMedicineList :- validated with :-" + mCPID + " while prescription upload not mandatory");
                return true;
            }
        }
        DebLog.log("onValidateMedicineList :- invalidated with :-" + mCPID);

        return false;
    }

    @Override
    public void onUploadPrescription(String userId, String _cpId, String fileName) {
        super.onUploadPrescription(userId, _cpId, fileName);
        // Only the block whose CPID matches records the file name, refreshes its label and saves;
        // other blocks ignore the upload.
        if (_cpId.equals(mCPID)) {
            mFileNameMap.put(_cpId, fileName);
            updatePrescriptionFileName(fileName);
            ((CartActivity) getActivity()).savePatientInformation(mReminderSelectedDays, mDoctorPatientDetails.getCPId(), fileName, mSelectedFamilyMember, mSelectedDoctor);


        } else {
            DebLog.log("Failed");
        }
    }

    @Override
    public void onPrescriptionDelete(String _cpId) {
        super.onPrescriptionDelete(_cpId);
        // Redraws the label from the images the upload handler still holds for this CPID.
        updatePrescriptionFileName("");
    }

    /**
     * With stored images the label reads the count plus a Change action, for example "2
     * Prescription(s) uploaded (Change)". With no images the label is plain when the first product
     * has an order reference or the cart's upload flag is "0", and starred in red otherwise.
     */
    private void updatePrescriptionFileName(String mFileName) {
        MedicinePrescriptionUploadHandler mUploadHandler = MedicinePrescriptionUploadHandler.getInstance(getContext());
        final List<String> mImages = mUploadHandler.getImages(mCPID);

        if (mImages != null && mImages.size() > 0) {
            Spannable spannable = new SpannableString(mImages.size() + " Prescription(s) uploaded");
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#0c8fdf")), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Spannable action = new SpannableString(" (Change)");
            action.setSpan(new ForegroundColorSpan(Color.parseColor("#B71C1C")), 0, action.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mUploadPrescription.setText(TextUtils.concat(spannable, action));
        } else {
            // Before details are set and with no images, the label is left unchanged.
            if (mDoctorPatientDetails != null) {
                final List<Product> mMedicines = mDoctorPatientDetails.getCartProducts();
                if ((mMedicines != null && mMedicines.size() > 0 && (Utils.isNotNullOrEmpty(mMedicines.get(0).getOrderRefID()))) || (((CartActivity) getActivity()).getCartData() != null && ((CartActivity) getActivity()).getCartData().getPresc_upload_mandatory().equals("0"))) {
                    mUploadPrescription.setText("Upload Prescription");
                    mUploadPrescription.setTextColor(getResources().getColor(R.color.color_black));
                } else {
                    mUploadPrescription.setText("Upload Prescription*");
                    mUploadPrescription.setTextColor(getResources().getColor(R.color.red));
                }
            }
        }
    }


    /**
     * Maps each product by id, so a later product with a duplicate id replaces an earlier one.
     */
    private void saveDataToHashMap(final List<Product> _productList) {
        final List<Product> mProductList = _productList;
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (Product p : mProductList) {
                    mProductWithCount.put(p.getProductId(), p);
                }
                DebLog.log(" List Saved To Map ");

            }
        });
        // Calling run() executes the loop on the current thread, so the map is full before
        // populateData builds the adapter.
        mThread.run();
    }


    /**
     * Asks the server to remove the whole patient block for the given CPID, sending the session
     * user id and the stored coupon code, or an empty code if none. A loader shows until either
     * callback cancels it.
     */
    public void deletePatientMedList(String cpid) {
        ((CartActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
        User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        Map<String, String> map = AppGlobalInstance.getInstance().getcouponCode(getActivity().getApplicationContext());
        final String couponCode = (Utils.isNotNullOrEmpty(map.get("couponCode"))) ? map.get("couponCode") : "";
        final String xmlData = ApiXMLBinder.getXMLDataToRemovePatientBlockByCPID(mUser.getUserID(), cpid, couponCode);
        DebLog.log("xmlData:-" + xmlData);
        ApiRequestHandler.onPostRequestWithXml(getContext(), xmlData, new ApiRequestHandler.OnApiInteraction() {
            @Override
            public void onDataReceived(String serverResponse) {
                ((CartActivity) getActivity()).cancelLoaderWithText();
                String error_msg = JSONParser.getErrorMessageFromResponse(serverResponse);
                // An error message in the response is shown as a toast, and the cart and listener
                // are left unchanged.
                if (Utils.isNotNullOrEmpty(error_msg)) {
                    ((CartActivity) getActivity()).shortToast(error_msg);
                } else {
                    // On success the activity's totals are updated from the returned cart data,
                    // then the listener, if set, is told which block was removed.
                    CartData cartData = JSONParser.getCartDetailsAfterCPIDDelete(serverResponse);
                    ((CartActivity) getActivity()).updateCartAmount(cartData);
                    if (mAllOnAllMedicineRemoved != null) {
                        mAllOnAllMedicineRemoved.onPatientMedicinesDelete(mDoctorPatientDetails);
                    }
                }
            }

            @Override
            public void onFailure() {
                ((CartActivity) getActivity()).cancelLoaderWithText();
            }
        });

    }

    /**
     * Both the delete button and removing the last unit of the only product go through this
     * confirmation; only YES sends the delete, and NO does nothing.
     */
    private void askPermissionBeforeDeletingCPID() {
        ((CartActivity) getActivity()).alertDialog("Delete", "Delete all items for this patient from cart? ", "YES", "NO", new AppBaseActivity.OnDialogInteractListener() {
            @Override
            public void onOk() {
                deletePatientMedList(mDoctorPatientDetails.getCPId());
            }

            @Override
            public void onCancel() {

            }
        }, true);
    }

    /**
     * Set by the owner of this fragment, which is told with the removed block's details after a
     * successful server delete.
     */
    public interface OnAllMedicineRemoved {
        void onPatientMedicinesDelete(DoctorPatientDetails patientDetails);
    }


    /**
     * Opens the picker at the current day count; each new value updates the text and saves the
     * block through the activity with the current member, doctor and file name.
     */
    private void showReminderDialog() {
        ReorderReminderDialogFragment mFragment = new ReorderReminderDialogFragment();
        mFragment.setSelectedDay(mReminderSelectedDays);
        mFragment.setOnNumericValueChangeListener(new ReorderReminderDialogFragment.OnNumericValueChangeListener() {
            @Override
            public void onValueChange(int selected_day) {
                mReminderSelectedDays = selected_day;
                updateReminderText();
                String fileName = mFileNameMap.containsKey(mDoctorPatientDetails.getCPId()) ? mFileNameMap.get(mDoctorPatientDetails.getCPId()) : "";
                ((CartActivity) getActivity()).savePatientInformation(mReminderSelectedDays, mDoctorPatientDetails.getCPId(), fileName, mSelectedFamilyMember, mSelectedDoctor);
            }
        });

        mFragment.show(getActivity().getSupportFragmentManager(), "ReorderReminderDialogFragment");
    }

    private void updateReminderText() {
        final StringBuilder mBuilder = new StringBuilder();
        // Only a positive count shows the day text, for example "Reorder medicine(s) after 30
        // day(s)"; zero or a negative value shows the do-not-remind text.
        if (mReminderSelectedDays > 0) {
            mBuilder.append(Html.fromHtml("Reorder medicine(s) after <![CDATA[<font color='#0d70b0'><b>" + mReminderSelectedDays + "</b></font>]]> day(s)"));
        } else {
            mBuilder.append(Html.fromHtml("<![CDATA[<font color='#0d70b0'><b> Do not remind me</b></font>]]>"));
        }
        mReminderTV.setText(Html.fromHtml(mBuilder.toString()));
    }

    /**
     * After a doctor is submitted the dialog closes, the keyboard is hidden and the doctor is
     * assigned as a new entry (ifFromAdd true).
     */
    private void showAddDoctorDialog() {
        final AddEditDoctorDialogFragment addEditDoctorDialogFragment = AddEditDoctorDialogFragment.newInstance();
        addEditDoctorDialogFragment.setOnDoctorAddListener(new AddEditDoctorDialogFragment.OnDoctorAddListener() {
            @Override
            public void onSubmit(Doctor doc) {
                addEditDoctorDialogFragment.dismiss();
                Utils.hideKeyBoard((AppBaseActivity) getActivity(), addDoctorIB);
                assignDoctor(doc, true);
            }
        });
        addEditDoctorDialogFragment.show(getActivity().getSupportFragmentManager(), "AddEditDoctorDialogFragment");
    }

    /**
     * With no known doctors, a null or empty map, the add-doctor dialog opens instead of the
     * picker; otherwise a picked doctor is assigned as an existing entry.
     */
    private void selectDoctor() {
        final Map<String, Doctor> mDoctorsMap = ((CartActivity) getActivity()).getDoctorsMap();
        if (mDoctorsMap != null && !mDoctorsMap.isEmpty()) {
            SelectDoctorDialogFragment mFragment = new SelectDoctorDialogFragment();
            if (mSelectedDoctor != null) {
                mFragment.setSelectedDoctor(mSelectedDoctor);
            }
            mFragment.setDoctors(mDoctorsMap);
            mFragment.setOnDoctorChangeListener(new SelectDoctorDialogFragment.OnDoctorChangeListener() {
                @Override
                public void onDoctorsLoad(List<Doctor> doctors) {
                }

                @Override
                public void onDoctorChange(Doctor doctor) {
                    assignDoctor(doctor, false);
                }

            });
            mFragment.show(getActivity().getSupportFragmentManager(), "SelectDoctorDialogFragment");
        } else {
            showAddDoctorDialog();
        }
    }

}
