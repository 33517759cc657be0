/*
 * Shows a full-screen dialog that collects an app rating and, for low ratings, written feedback. A
 * rating of four or more is posted at once. A lower rating reveals a feedback box that must be
 * filled before sending. Two text links post a "remind later" or "never remind" choice. Every path
 * goes through sendApprating, which builds an XML body from the session user and device details,
 * posts it, and on a successful parse passes its entry-point string to displayMessage to choose
 * the follow-up. The host activity must be an AppBaseActivity, and some paths also need a
 * MainActivity, because it is cast without checks.
 */
package com.fenbetor.sastasundar.ui.base.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderMJ;
import com.fenbetor.sastasundar.apiservices.JSONParserMJ;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

/**
 *
 * Enable app rating and feedback or review
 */

public class RateUs extends DialogFragment {
    public static final String TAG = RateUs.class.getSimpleName();
    private TextView noThankTv;
    private RatingBar ratingbar;
    private TextView remindTv;
    private LinearLayout feedBackLL;
    private Button cancelButton;
    private Button sendButton;
    private EditText editFeddBack;
    private TextView messageError;
    private View view;

    public RateUs() {

    }

    /**
     * Takes no arguments and sets no Bundle, so the dialog keeps no state beyond its views.
     */
    public static RateUs newInstance() {
        RateUs frag = new RateUs();
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so it is the first step
        // of view creation; it removes the dialog's title bar.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Cloning the inflater with a context themed as AppTheme makes the layout's widgets take
        // AppTheme styling instead of the dialog window's own theme.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        //Inflate dialog fragment layout with the help of LayoutInflate
        LayoutInflater localinflater = inflater.cloneInContext(contextThemeWrapper);
        view = localinflater.inflate(R.layout.dialog_fragment_rate_our_app, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //Get the window and set the parameter like background, width and size
        Window window = getDialog().getWindow();
        // The transparent background together with MATCH_PARENT in both dimensions lets the
        // inflated layout draw its own backdrop over the whole screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The slide up/down style is set on the window's attributes so it applies when the dialog
        // enters and leaves.
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
        //Pan the window so the focused input stays visible above the keyboard
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Get the refernece of all the views
        noThankTv = (TextView) view.findViewById(R.id.noThanks);
        ratingbar = (RatingBar) view.findViewById(R.id.ratingbar);
        remindTv = (TextView) view.findViewById(R.id.remindTv);
        feedBackLL = (LinearLayout) view.findViewById(R.id.feedBackLL);
        cancelButton = (Button) view.findViewById(R.id.cancelButton);
        sendButton = (Button) view.findViewById(R.id.sendButton);
        editFeddBack = (EditText) view.findViewById(R.id.editFeddBack);
        messageError = (TextView) view.findViewById(R.id.messageError);


        noThankTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the last field is "1", which flags never-remind; rating, message and remind
                // are sent as empty strings.
                sendApprating("neverRemind", "", "", "", "1");
            }
        });

        remindTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here "1" goes in the remind slot instead, and the never-remind slot stays empty.
                sendApprating("remindLater", "", "", "1", "");
            }
        });

        //onClick listener of cancel button
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel puts the dialog back in its first state. Calling setRating(0) also fires
                // the rating listener, whose rating <= 0 branch repeats the same visibility
                // changes.
                Utils.removePhoneKeypad(view);
                feedBackLL.setVisibility(View.GONE);
                remindTv.setVisibility(View.VISIBLE);
                noThankTv.setVisibility(View.VISIBLE);
                ratingbar.setRating(0);
            }
        });

        //onClick listener of send button
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.removePhoneKeypad(view);
                // The text is trimmed, so whitespace-only feedback shows the error instead of
                // sending. The rating goes as a float string, for example 2 stars becomes "2.0".
                if (Utils.isNotNullOrEmpty(editFeddBack.getText().toString().trim())) {
                    sendApprating("ratingAndReview", String.valueOf(ratingbar.getRating()), editFeddBack.getText().toString().trim(), "", "");
                } else {
                    messageError.setVisibility(View.VISIBLE);
                }
            }
        });

        editFeddBack.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any typed character hides the error, even a space, although a whitespace-only
                // text is still refused on send.
                if (editable.length() > 0) {
                    messageError.setVisibility(View.GONE);
                }
            }
        });

        ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                // fromUser is not checked, so programmatic changes take these branches too. For
                // example, 4.5 posts "onlyRating" with "4.5" straight away, 3.0 opens the feedback
                // box and hides both links, and 0 restores the links.
                if (rating >= 4) {
                   // Connectivity is checked here as well as inside sendApprating. This path shows
                   // the offline dialog through AppBaseActivity rather than MainActivity.
                   if (Connectivity.isConnected(getContext())){
                       sendApprating("onlyRating", String.valueOf(rating), "", "", "");
                   }else {
                       ((AppBaseActivity) getActivity()).showNoInternetDialog();
                   }

                } else if (rating > 0 && rating < 4) {
                    feedBackLL.setVisibility(View.VISIBLE);
                    remindTv.setVisibility(View.GONE);
                    noThankTv.setVisibility(View.GONE);
                } else if (rating <= 0) {
                    feedBackLL.setVisibility(View.GONE);
                    remindTv.setVisibility(View.VISIBLE);
                    noThankTv.setVisibility(View.VISIBLE);
                }
            }
        });

    }


    /**
     * entryPoint is not put in the request; it is only kept for displayMessage after a successful
     * response. The other four strings go into the XML in the order rating, message, remind,
     * never-remind, along with the Base64-encoded user id, device email, device id and app
     * version.
     */
    private void sendApprating(final String entryPoint, String appRating, String message, String remindMe, String neverRemindMe) {
        if (Connectivity.isConnected(getActivity())) {
            User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
            // Without a session user nothing is sent, no loader appears and the dialog stays as it
            // is.
            if (mUser != null) {
                ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
                //Parsed the XML data according to API requirement
                String mXMLPostForRating = ApiXMLBinderMJ.sendAppratingData(Utils.encodeToBase64(mUser.getUserID()),
                        Utils.getDevicePrimaryEmail(getActivity()),
                        Utils.getDeviceID(getActivity()), appRating, message, remindMe, neverRemindMe,
                        Utils.getCurrentAppVersion(((AppBaseActivity) getActivity())));
                //Send the post request for rating of app
                ApiRequestHandler.onPostRequestWithXml(getActivity(), mXMLPostForRating,
                        new ApiRequestHandler.OnApiInteraction() {
                            @Override
                            public void onDataReceived(String serverResponse) {
                                //Cancel the loader
                                ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                                DebLog.log("Server response for app post rating:" + serverResponse);
                                // The parse result is made final so that the Runnable posted to
                                // the main looper can read it. All dialog changes then happen on
                                // the UI thread.
                                final boolean parseAppRatingData = JSONParserMJ.getParseAppRatingPostData(serverResponse);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (parseAppRatingData) {
                                            //Display message according to entry paoint and which view is clicked
                                             displayMessage(entryPoint);
                                        } else {
                                            // Error in the App rating
                                            DebLog.log("There exist error please review the error code in sendAppratingData() method in AppurlDataMj");
                                            // If the response does not parse as a success, the
                                            // dialog closes without any message to the user.
                                            getDialog().dismiss();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailure() {
                                ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                                // On a request failure only the loader is removed. The dialog
                                // stays open, so the user can try again.
                                DebLog.log("Error from server  lo get the apprating  post webservices");
                            }
                        });
            }
        } else {
            ((MainActivity) getActivity()).showNoInternetDialog();
        }
    }


    /**
     * The switch matches the same literal strings the click and rating handlers pass in. Any other
     * value leaves the dialog open.
     */
    public void displayMessage(String entryPoint) {
        switch (entryPoint) {
            case "onlyRating":
                ((AppBaseActivity) getActivity()).alertDialog("", "Please rate us on appStore!", "Ok", "Cancel",
                        new AppBaseActivity.OnDialogInteractListener() {
                            @Override
                            public void onOk() {
                                // OK first opens the store rating through Utils.rateUs and then
                                // closes this dialog. Cancel only closes it.
                                Utils.rateUs(getActivity());
                                getDialog().dismiss();
                            }

                            @Override
                            public void onCancel() {
                                getDialog().dismiss();
                            }
                        }, false);
                break;
            case "ratingAndReview":
                ((MainActivity) getActivity()).longToast("Thanks for your valuable review");
                getDialog().dismiss();
                break;
            case "remindLater":
                getDialog().dismiss();
                break;
            case "neverRemind":
                getDialog().dismiss();
                break;
        }
    }


}
