/*
 * Shows a full-screen dialog that collects a doctor's name, address, city, state, pin code and
 * contact number, checks them in order, and hands a filled Doctor to a registered listener. The
 * state map is loaded in onCreate before any views exist. initViews then fills the spinner from
 * its keys, and submitForm maps the chosen key back to a state id, so both depend on that one map.
 * The layout is inflated under the app theme, and the window is sized and animated once the
 * activity exists. submitForm never dismisses the dialog; only the close button does, after hiding
 * the keyboard.
 */
package com.fenbetor.sastasundar.ui.cart.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.customwidgets.ClearableEditText;
import com.fenbetor.sastasundar.model.Doctor;
import com.fenbetor.sastasundar.model.State;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.HashMap;
import java.util.Set;

public class AddEditDoctorDialogFragment extends DialogFragment {

	public static final String TAG = "AddEditDoctorDialogFragment";


	private TextView mTitleTV;
	private ImageButton mCloseButton;
	private TextInputLayout mNameTIL,mCityTTIL,mAddrsTIL,mPincodeTIL,mContactNumberTIL;
	private ClearableEditText mNameET,mAddrsET,mCityET,mPinCodeET,mContactNumber;
	private Spinner mStateSpinner;
	private Button mSubmitBtn;
	private OnDoctorAddListener onDoctorAddListener;
	/**
	 * Keyed by state name: the keys become the spinner entries, and submitForm looks up the
	 * selected entry here to get its State.
	 */
	private HashMap<String,State> mStateData;

	public static AddEditDoctorDialogFragment newInstance() {
		return new AddEditDoctorDialogFragment();
	}




	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// Loaded before onViewCreated so initViews can build the spinner adapter; if it is null or
		// empty, the spinner gets no adapter at all.
		mStateData = AppGlobalInstance.getInstance().getStateMap(getContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
	                         ViewGroup container, Bundle savedInstanceState) {

		// Window features must be requested before content is added, so this runs before the
		// layout is inflated.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);

		// Inflating through the themed clone makes the form's widgets use AppTheme styles instead
		// of the dialog's own theme.
		LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);

		View mRootView = localInflater.inflate(R.layout.dialog_fragment_add_edit_doctor, container, false);


		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Window window = getDialog().getWindow();
		// The transparent background removes the default dialog frame, and the MATCH_PARENT layout
		// then makes the form fill the screen.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
		lp.windowAnimations = R.style.DialogAnimationSlideUpDown;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initViews(view);

	}

	void initViews(View mRootView){

		mCloseButton	= (ImageButton) mRootView.findViewById(R.id.closeBtn);

		mCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Casts the host to AppBaseActivity, so this dialog must be shown from such an
				// activity.
				Utils.hideKeyBoard((AppBaseActivity)getActivity());

				getDialog().dismiss();
			}
		});
		mNameTIL					= (TextInputLayout) mRootView.findViewById(R.id.nameTIL);
		mAddrsTIL					= (TextInputLayout) mRootView.findViewById(R.id.addressTIL);
		mCityTTIL					= (TextInputLayout) mRootView.findViewById(R.id.cityTIL);
		mPincodeTIL					= (TextInputLayout) mRootView.findViewById(R.id.pinTIL);
		mContactNumberTIL			= (TextInputLayout) mRootView.findViewById(R.id.contactTIL);

		mNameET						= (ClearableEditText) mRootView.findViewById(R.id.nameET);
		mAddrsET					= (ClearableEditText) mRootView.findViewById(R.id.addressET);
		mCityET						= (ClearableEditText) mRootView.findViewById(R.id.cityET);
		mPinCodeET					= (ClearableEditText) mRootView.findViewById(R.id.pinET);
		mContactNumber				= (ClearableEditText) mRootView.findViewById(R.id.contactET);
		mStateSpinner				= (Spinner) mRootView.findViewById(R.id.spinner);
		mSubmitBtn					= (Button) mRootView.findViewById(R.id.submitBtn);

		mSubmitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitForm();
			}
		});



		// setFilters replaces any filters declared in the layout with the host activity's single
		// filter.
		mAddrsET.setFilters(new InputFilter[]{((AppBaseActivity)getActivity()).filter});


		if(mStateData!=null && mStateData.size()>0) {

			Set<String> mStateNames = mStateData.keySet();

			// Entries follow HashMap key order, so the list is not sorted and its order is not
			// fixed.
			String[] ITEMS = mStateNames.toArray(new String[mStateNames.size()]);

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
					R.layout.custom_simple_spinner_item, ITEMS);

			adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			mStateSpinner.setAdapter(adapter);
		}
	}

	private void submitForm() {


		String name = mNameET.getText().toString().trim();
		// The address is HTML-encoded before the empty check below, so that check runs on the
		// encoded text.
		String addrs = Utils.encodeHTML(mAddrsET.getText().toString().trim());
		String mobileNumber = mContactNumber.getText().toString().trim();

		String pincode = mPinCodeET.getText().toString().trim();
		String city = mCityET.getText().toString().trim();
		String state_name	= (String) mStateSpinner.getSelectedItem();

		// Fields are checked one by one and checking stops at the first failure. A passing field
		// has its error cleared, but fields after the failing one keep any error left from an
		// earlier attempt.
		if (!Utils.isNotNullOrEmpty(name)) {
			mNameTIL.setErrorEnabled(true);
			mNameTIL.setError("Enter doctor name");
		}else{
			mNameTIL.setErrorEnabled(false);

			if (!Utils.isNotNullOrEmpty(addrs)) {
				mAddrsTIL.setErrorEnabled(true);
				mAddrsTIL.setError("Enter address");
			}else{
				mAddrsTIL.setErrorEnabled(false);

				// A null selection happens when the spinner has no adapter or no items; submitting
				// then does nothing and shows no error.
				if(state_name == null){
					return;
				}
				// The placeholder entry is flagged on the spinner's selected row, and the method
				// returns only when that row is a TextView.
				if("Select State".equals(state_name)){
					// show the error on the spinner's selected item view
					View v = mStateSpinner.getSelectedView();
					if(v!=null && v instanceof TextView) {
						((TextView) v).setError("Select State");


						return;
					}

				}
				if (!Utils.isNotNullOrEmpty(city)) {
					mCityTTIL.setErrorEnabled(true);
					mCityTTIL.setError("Enter a valid city name");
				}else{
					mCityTTIL.setErrorEnabled(false);

					// The pin code must be exactly 6 characters: "70001" fails, "700001" passes.
					// Digits are not checked here.
					if (!Utils.isNotNullOrEmpty(pincode)||pincode.length()>6||pincode.length()<6) {
						mPincodeTIL.setErrorEnabled(true);
						mPincodeTIL.setError("Enter a valid pin code");
					}else{
						mPincodeTIL.setErrorEnabled(false);


						// The contact number must be exactly 10 characters long.
						if (!Utils.isNotNullOrEmpty(mobileNumber)||mobileNumber.length()!=10||mobileNumber.length()>10) {
							mContactNumberTIL.setErrorEnabled(true);
							mContactNumberTIL.setError("Enter a valid contact number");
						}else {
							mContactNumberTIL.setErrorEnabled(false);


							DebLog.log("submitForm()");

							Doctor mDoctor = new Doctor();
							mDoctor.setSupervisingDoctor(name);
							mDoctor.setAddline(addrs);
							mDoctor.setCity(city);
							mDoctor.setPinCode(pincode);
							// Stores the id of the State mapped to the selected spinner name.
							mDoctor.setStateId(mStateData.get(state_name).getStateId());
							mDoctor.setDoctorContactNo(mobileNumber);

							// With no listener set, the Doctor is built and then dropped.
							if(onDoctorAddListener != null){
								onDoctorAddListener.onSubmit(mDoctor);
							}
						}
					}
				}
			}
		}

	}

	public void setOnDoctorAddListener(OnDoctorAddListener onDoctorAddListener) {
		this.onDoctorAddListener = onDoctorAddListener;
	}

	/**
	 * Callback that receives the Doctor once every field has passed.
	 */
	public interface OnDoctorAddListener {
		void onSubmit(Doctor mDoctor);
	}
}
