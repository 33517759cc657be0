/*
 * Shows the medicine menu as a list of categories with an optional disclaimer footer, and sends a
 * tapped category, matched by its trimmed name, to a fragment, an activity or the login screen.
 * populateData runs from onCreateView and attaches the category adapter, the shared click listener
 * and the footer. viewSubCategory requires a connection for the listed entries except Pill
 * Organizer, whose helper checks it itself; the reorder and prescription entries also require an
 * empty gift cart and a signed-in user. pillOrganiserGuestDataAssociation chooses between the
 * guest-data association screen and the compliance report.
 */
package com.fenbetor.sastasundar.ui.medicine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.model.DrawerContentData;
import com.fenbetor.sastasundar.model.MedicineDashboardCategory;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.authentication.LoginActivity;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.ui.fragmentmanager.AppFragmentManager;
import com.fenbetor.sastasundar.ui.medicine.activity.MedicineSearchActivity;
import com.fenbetor.sastasundar.ui.medicine.adapter.MedicineDashBoardAdapterCategory;
import com.fenbetor.sastasundar.ui.pill_manager.AssociateMedicineWithFamilyMember;
import com.fenbetor.sastasundar.ui.pill_manager.ComplianceReportActivity;
import com.fenbetor.sastasundar.ui.pill_manager.data.PillOrganiserDataProvider;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.Utils;

public class MedicineDashBoardFragment extends Fragment {

    public static String TAG = "MedicineDashBoardFragment";
    private ListView mListView;
    private View mFooter;


    public static MedicineDashBoardFragment newInstance() {
        MedicineDashBoardFragment f = new MedicineDashBoardFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_medicine_dashboard_listing_v2,
                container, false);

        mListView = rootView.findViewById(R.id.medicine_gird_item);
        ((MainActivity) getActivity()).setUpBackButton(true);
        // This runs each time the view is created, so each new ListView gets the adapter, the
        // listener and a freshly inflated footer.
        populateData();
        return rootView;
    }

    private void populateData() {
        mListView.setAdapter(new MedicineDashBoardAdapterCategory(getActivity(), DrawerContentData.getListDataMedicineCateV2(), R.layout.adapter_medicine_dashboard_item_v2));
        mListView.setOnItemClickListener(myOnItemClickListener);
        setFooterView();
    }

    /**
     * The footer is added even when there is no disclaimer; only its text view is hidden, so the
     * footer row is still in the list.
     */
    private void setFooterView() {

        mFooter = LayoutInflater.from(getActivity().getApplicationContext()).inflate(
                R.layout.medicine_dashboard_footer, null, false);
        TextView textView = mFooter.findViewById(R.id.textView);

        // A null or empty value from the text map counts as no disclaimer.
        if (Utils.isNotNullOrEmpty(AppGlobalInstance.getTextDataMap("DisclaimerMedicine"))) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(AppGlobalInstance.getTextDataMap("DisclaimerMedicine"));
        } else {
            textView.setVisibility(View.GONE);
        }
        mListView.addFooterView(mFooter);
    }

    final AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The footer row added with addFooterView carries no data item, so tapping it yields
            // null and is ignored.
            MedicineDashboardCategory category = (MedicineDashboardCategory) parent.getItemAtPosition(position);
            if (category != null) {
                // The name is trimmed before matching, so surrounding spaces still reach the right
                // case; otherwise it must equal a case label exactly.
                viewSubCategory(category.getName().trim());
            }

        }
    };

    /**
     * A name with no matching case does nothing.
     */
    public void viewSubCategory(String subCateName) {
        User mUser;
        Fragment f;
        switch (subCateName) {

            case "Reorder":

                if (Connectivity.isConnected(getContext())) {
                    // Any gift items in the local cart stop this flow; the alert's callbacks are
                    // empty, so the user stays on the dashboard.
                    if (MiniCartProvider.getInstance(getContext()).getLocalCartType("GIFT") > 0) {
                        ((AppBaseActivity) getContext()).alertDialog("", getContext().getString(R.string.clear_gift_items_message), "Ok", new AppBaseActivity.OnDialogInteractListener() {

                            @Override
                            public void onOk() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        }, false);

                    } else {
                        mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
                        // Without a session user the login screen opens instead, and the reorder
                        // fragment is created with null arguments.
                        if (mUser != null) {
                            f = Reorder.newInstance(null);
                            AppFragmentManager.addFragment(((AppBaseActivity) getActivity()),
                                    f, Reorder.TAG);
                        } else {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }

                } else {
                    ((AppBaseActivity) getActivity()).showNoInternetDialog();
                }
                break;
            // Same gate as Reorder: a connection, no gift items, then a session user, or else the
            // login screen.
            case "Order By Prescription":
                if (Connectivity.isConnected(getContext())) {
                    if (MiniCartProvider.getInstance(getContext()).getLocalCartType("GIFT") > 0) {
                        ((AppBaseActivity) getContext()).alertDialog("", getContext().getString(R.string.clear_gift_items_message), "Ok", new AppBaseActivity.OnDialogInteractListener() {

                            @Override
                            public void onOk() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        }, false);

                    } else {
                        mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
                        if (mUser != null) {
                            f = OrderByPrescription.newInstance(null);
                            AppFragmentManager.addFragment(((AppBaseActivity) getActivity()),
                                    f, OrderByPrescription.TAG);
                        } else {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }
                } else {
                    ((AppBaseActivity) getActivity()).showNoInternetDialog();
                }
                break;

            // No cart or login check here, and the same holds for Health Articles below; only a
            // connection is needed.
            case "Order By Medicine":
                if (Connectivity.isConnected(getContext())) {
                    f = new OrderByMedicine();
                    AppFragmentManager.addFragment(((AppBaseActivity) getActivity()),
                            f, OrderByMedicine.TAG);
                } else {
                    ((AppBaseActivity) getActivity()).showNoInternetDialog();
                }
                break;

            case "Health Articles":
                if (Connectivity.isConnected(getContext())) {
                    // Created without newInstance, so it has no arguments, and
                    // KnowledgeCapsuleListingFragment never reads any.
                    f = new KnowledgeCapsuleListingFragment();
                    AppFragmentManager.addFragment(((AppBaseActivity) getActivity()),
                            f, KnowledgeCapsuleListingFragment.TAG);

                } else {
                    ((AppBaseActivity) getActivity()).showNoInternetDialog();
                }
                break;
            case "Quick Order":
                if (Connectivity.isConnected(getContext())) {

                    // The app's own analytics event is logged before the search screen starts, and
                    // the AppsFlyer event after it.
                    SastaSundar.getInstance().trackEvent("Quick Order",
                            "Button Click",
                            "On Medicine DashBoard");

                    Intent medicineSearch = new Intent(getActivity(), MedicineSearchActivity.class);
                    startActivity(medicineSearch);
                    AppsFlyerLib.getInstance().trackEvent(getActivity(), "SS_QuickOrder_Clicked",
                            Utils.eventvalue("QuickOrder"));
                } else {
                    ((AppBaseActivity) getActivity()).showNoInternetDialog();
                }
                break;
            case "Pill Organizer":
                // Connectivity is checked inside the helper rather than here.
                pillOrganiserGuestDataAssociation();
                break;
        }
    }

    /* This method gets called if the user select pill Organizer Option available in the listing
     * Here we check for the connectivity
     * if the user is not logged in, we redirect him to complianceReportActivity
     * if he is logged in and checkIfGuestDataExists then we redirect him to associateMedicineWithFamilyMember activitiy else complianceReportActivity
     */
    private void pillOrganiserGuestDataAssociation() {
        if (Connectivity.isConnected(getContext())) {
            User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
            // Because && short-circuits, the guest-data check runs only for a signed-in user.
            if (mUser != null && PillOrganiserDataProvider.getInstance().checkIfGuestDataExists(getContext()))
                startActivity(new Intent(getActivity(), AssociateMedicineWithFamilyMember.class));
            else
                startActivity(new Intent(getActivity(), ComplianceReportActivity.class));

        } else {
            ((AppBaseActivity) getActivity()).showNoInternetDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logged on every resume, including returns from the screens opened here.
        SastaSundar.getInstance().trackScreenView(TAG);

        // AppsFlyer Event Log for Screen View
        AppsFlyerLib.getInstance().trackEvent(getActivity(), "SS_" + TAG + "_Entered",
                Utils.eventvalue(TAG));
    }
}
