/*
 * A full-screen dialog that offers four next steps after a prescription order. The home row and
 * the another-prescription button both open a fresh OrderByPrescription, and the other two buttons
 * open MedicineDashBoardFragment or OTCDashBoardFragment. Each step runs only when Connectivity
 * reports a network; otherwise the activity's no-internet dialog is shown. On first creation the
 * dialog removes the activity's OrderByPrescription fragment and pops the back stack. The back
 * button is hidden in onCreate and restored in onDestroy, so it stays hidden for the dialog's
 * lifetime.
 */
package com.fenbetor.sastasundar.ui.medicine.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.ui.fragmentmanager.AppFragmentManager;
import com.fenbetor.sastasundar.ui.otc.fragment.OTCDashBoardFragment;
import com.fenbetor.sastasundar.utils.Connectivity;

public class OrderByPrescriptionConfirmationDialogFragment extends DialogFragment {
	public static String TAG =
			"OrderByPrescriptionConfirmationDialogFragment";
	private LinearLayout backToHomeLinearLayout;
	private Button buttonAnotherPrescription;
	private Button buttonOrderByMedicine;
	private Button buttonOrderOtc;
	/**
	 * Stores the given bundle, which may be null, as the fragment arguments.
	 */
	public static OrderByPrescriptionConfirmationDialogFragment newInstance
			(Bundle mBundle) {
		OrderByPrescriptionConfirmationDialogFragment f=
				new OrderByPrescriptionConfirmationDialogFragment();
		f.setArguments(mBundle);
		return(f);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	/*
	* Setting Up the Back buttons
	* */
		((MainActivity) getActivity()).setUpBackButton(false);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The title feature must be requested before the dialog's content view is set, and
		// DialogFragment sets it after onCreateView returns, so this call cannot move into
		// onActivityCreated.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Inflating through a wrapper of AppTheme gives the layout's views the app theme rather
		// than the dialog's own theme.
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
		inflater = inflater.cloneInContext(contextThemeWrapper);
		View rootView =
				inflater.inflate(
						R.layout.activity_orderby_prescription_confirmation, container,
						false);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Window window = getDialog().getWindow();
		// A transparent background with MATCH_PARENT width and height lets the layout cover the
		// whole screen instead of the default dialog frame; super.onActivityCreated has already
		// set the content view.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.
				LayoutParams.MATCH_PARENT);
		window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
		// This runs only on first creation, so a restored dialog does not remove a fragment and
		// pop the back stack a second time; if no fragment carries the tag, a fresh instance is
		// passed instead.
		if (savedInstanceState == null) {
			Fragment prescription = getActivity().getSupportFragmentManager()
					.findFragmentByTag(OrderByPrescription.TAG);
			removeFragment(prescription != null ? prescription : OrderByPrescription.newInstance(null));
		}
	}

	@Override
	public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		/*
		* Fetching All Views from XML.
		* */
		backToHomeLinearLayout = (LinearLayout) rootView.findViewById(R.id.backToHomeLinearLayout);
		buttonAnotherPrescription = (Button) rootView.findViewById(R.id.buttonAnotherPrescription);
		buttonOrderByMedicine = (Button) rootView.findViewById(R.id.buttonOrderByMedicine);
		buttonOrderOtc= (Button) rootView.findViewById(R.id.buttonOrderOtc);
		// Initializing Views
		initViews();
	}

	void initViews(){
		backToHomeLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every listener checks the network first and dismisses the dialog only after the
				// replacement is requested, so with no network the dialog stays open.
				if (Connectivity.isConnected(getActivity())) {
					AppFragmentManager.replaceFragment(
							((AppBaseActivity) getActivity()),
							OrderByPrescription.
									newInstance
											(null), OrderByPrescription.TAG);
					getDialog().dismiss();
				} else {
					((AppBaseActivity) getActivity()).showNoInternetDialog();
				}
			}
		});

		buttonAnotherPrescription.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Connectivity.isConnected(getActivity())) {
					AppFragmentManager.replaceFragment(
							((AppBaseActivity) getActivity()),
							OrderByPrescription.
									newInstance
											(null), OrderByPrescription.TAG);
					getDialog().dismiss();
				} else {
					((AppBaseActivity) getActivity()).showNoInternetDialog();
				}
			}
		});

		buttonOrderByMedicine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Connectivity.isConnected(getActivity())) {
					AppFragmentManager.replaceFragment(
							((AppBaseActivity) getActivity()),
							MedicineDashBoardFragment.
									newInstance
											(), MedicineDashBoardFragment.TAG);
					getDialog().dismiss();
				} else {
					((AppBaseActivity) getActivity()).showNoInternetDialog();
				}
			}
		});

		buttonOrderOtc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Connectivity.isConnected(getActivity())) {
					AppFragmentManager.replaceFragment(
							((AppBaseActivity) getActivity()),
							OTCDashBoardFragment.newInstance(),
							OTCDashBoardFragment.TAG);
					getDialog().dismiss();
				} else {
					((AppBaseActivity) getActivity()).showNoInternetDialog();
				}
			}
		});
	}

	/**
	 * Queues removal of the given fragment and then a pop of the top back-stack entry; both run
	 * asynchronously, in that order, once the current main-thread work finishes.
	 */
	public void removeFragment(Fragment f) {
		FragmentManager manager = getActivity().getSupportFragmentManager();
		FragmentTransaction trans = manager.beginTransaction();
		trans.remove(f);
		trans.commit();
		manager.popBackStack();
	}

	@Override
	public void onResume() {
		super.onResume();
		SastaSundar.getInstance().trackScreenView(TAG);
	}

	/**
	 * Shows the back button again, undoing the hide done in onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		((MainActivity) getActivity()).setUpBackButton(true);
	}
}
