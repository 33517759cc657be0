/*
 * Drives the sign-up, log-in, OTP, password-recovery, location and crash-report screens end to end
 * under Robolectric, and checks what they leave in the server store that the base test class
 * exposes through server.store(). Most tests first call startApp so the splash screen's set-up
 * runs. Each test then builds an activity, fills fields with type and presses buttons with click.
 * It uses waitFor to block until asynchronous results appear, such as toasts, finished activities,
 * attached dialog fragments or new store entries. The helpers keep the order the screens need:
 * signUp must choose a pincode area and confirm the age before it registers, and fragment polls
 * until a tagged dialog exists before its view is used.
 */
package com.fenbetor.sastasundar.ui.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.GsmAlphabet;
import com.fenbetor.sastasundar.AppTest;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.model.City;
import com.fenbetor.sastasundar.model.State;
import com.fenbetor.sastasundar.otp.OtpDialogFragment;
import com.fenbetor.sastasundar.ui.account.ProfileInfoCompleteActivity;
import com.fenbetor.sastasundar.ui.base.CrashHandleActivity;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.ui.base.SelectStateActivity;
import com.fenbetor.sastasundar.ui.base.SplashActivity;
import com.fenbetor.sastasundar.ui.base.fragment.ChooseCityDialogFragment;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import server.AuthOps;
import server.LaunchOps;

/** Sign-up, sign-in, the OTP steps, the location pickers and the crash report, with the shop server stand-in. */
public class AuthAndLocationTest extends AppTest {

    /**
     * Used by signUp and by the log-ins, so accounts registered here can log in with it; its six
     * characters get past the length check that rejects "abc".
     */
    private static final String PASSWORD = "secret1";

    /**
     * Registers 9876543210, completes the profile, then logs in with the profile's email, first
     * with a wrong password and then with PASSWORD; the session must then hold the number that was
     * registered.
     */
    @Test
    public void signUpCompleteProfileThenLogIn() {
        startApp();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        OtpDialogFragment otp = signUp(signUp, "9876543210");
        // The code is read from the dialog's "OTP" argument, so no SMS is involved in this test.
        type(otp.getView(), R.id.otpET, otp.getArguments().getString("OTP"));
        otp.getView().findViewById(R.id.submitBtn).performClick();
        waitFor(signUp::isFinishing);

        // The intent the sign-up screen started is handed to ProfileInfoCompleteActivity, so the
        // profile screen receives the same extras.
        Intent next = shadowOf(signUp).getNextStartedActivity();
        ProfileInfoCompleteActivity profile = Robolectric.buildActivity(ProfileInfoCompleteActivity.class, next).setup().get();
        // Saving while the email field is empty gives a toast at once, with no request sent.
        click(profile, R.id.saveBtn);
        assertEquals("Enter a valid email", ShadowToast.getTextOfLatestToast());
        type(profile.getWindow().getDecorView(), R.id.emailET, "asha@mail.example");
        click(profile, R.id.datePickerBtn);
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) fragment(profile, "DatePickerFragment")).getDialog();
        // DatePicker months count from zero, so month 2 is March and the field reads "05 Mar
        // 1990".
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView birthDay = profile.findViewById(R.id.birthDayTV);
        waitFor(() -> birthDay.getText().toString().equals("05 Mar 1990"));
        click(profile, R.id.radioFemale);
        click(profile, R.id.saveBtn);
        waitFor(profile::isFinishing);

        LoginActivity login = logIn("asha@mail.example", "wrong-password");
        waitFor(() -> "Invalid mobile number/email or password".equals(ShadowToast.getTextOfLatestToast()));
        // The same login screen is reused after the failure; only the password is typed again.
        type(login.getWindow().getDecorView(), R.id.passwordEdiText, PASSWORD);
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
        // The log-in used the email address, so this checks that it resolved to the account
        // registered by mobile number.
        assertEquals("9876543210", ((SastaSundar) login.getApplication()).getCurrentUserFromSession().getMobileNumber());
    }

    /**
     * The OTP from sign-up is never submitted, so the account stays inactive and logging in opens
     * the log-in OTP dialog; the code then arrives through a simulated incoming SMS.
     */
    @Test
    public void notActivatedLoginTakesTheOtpFromTheSms() throws Exception {
        startApp();
        signUp(Robolectric.buildActivity(SignUpActivity.class).setup().get(), "9123456780");
        LoginActivity login = logIn("9123456780", PASSWORD);
        View otp = fragment(login, "OtpDialogFragmentDuringLogin").getView();
        otp.findViewById(R.id.resendBtn).performClick();
        waitFor(() -> "A new OTP has been sent to 9123456780".equals(ShadowToast.getTextOfLatestToast()));

        // The newest outbox entry is the SMS that the resend just produced.
        List<Object> outbox = server.store().list(AuthOps.SMS_OUTBOX);
        String sms = (String) ((Map<?, ?>) outbox.get(outbox.size() - 1)).get("Text");
        // as the phone delivers an SMS: to the receivers the manifest declares for it
        login.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu(sms)}));
        TextView otpField = otp.findViewById(R.id.otpET);
        // The field is filled from the SMS; the check expects the text to begin with the code and
        // a space, e.g. field "123456" for text "123456 ...".
        waitFor(() -> sms.startsWith(otpField.getText().toString() + " "));
        otp.findViewById(R.id.submitBtn).performClick();
        // Activation is checked in the stored user records, where MobileNo must match and Active
        // must be true.
        Map<String, Object> users = server.store().map(AuthOps.USERS);
        waitFor(() -> users.values().stream().map(u -> (Map<?, ?>) u)
                .anyMatch(u -> "9123456780".equals(u.get("MobileNo")) && Boolean.TRUE.equals(u.get("Active"))));
        // The same fields are submitted again, and the log-in now succeeds because the account is
        // active.
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
    }

    /**
     * Resends an OTP and removes the dialog before the server answers; the test has no assertion,
     * so it passes as long as handling the late answer throws nothing.
     */
    @Test
    public void otpResendAnsweredAfterTheDialogIsGoneIsDropped() {
        startApp();
        signUp(Robolectric.buildActivity(SignUpActivity.class).setup().get(), "9123456781");
        LoginActivity login = logIn("9123456781", PASSWORD);
        DialogFragment otp = (DialogFragment) fragment(login, "OtpDialogFragmentDuringLogin");
        List<Object> outbox = server.store().list(AuthOps.SMS_OUTBOX);
        // The outbox size before the resend lets the wait below see the resend's SMS arrive.
        int sent = outbox.size();
        otp.getView().findViewById(R.id.resendBtn).performClick();
        otp.dismiss();
        // Runs the pending removal at once, so the dialog is gone before the resend's answer can
        // come back.
        login.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> outbox.size() > sent);
        idleFor(2000);
    }

    /**
     * Needs no startApp, because each rejected press stops before any request; the user count
     * taken here must stay unchanged.
     */
    @Test
    public void formsCheckTheirFieldsBeforeSending() {
        int users = server.store().map(AuthOps.USERS).size();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_btn);
        assertEquals("Enter a valid mobile number or email", ShadowToast.getTextOfLatestToast());
        type(login.getWindow().getDecorView(), R.id.emailET, "9876543210");
        click(login, R.id.login_btn);
        assertEquals("Enter password", ShadowToast.getTextOfLatestToast());

        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // Each row gives the toast expected from a press, then the field and text to fill next.
        // The third press reports the empty password, "abc" is typed, and the fourth press gives
        // the same message because "abc" is under six characters.
        Object[][] steps = {{"Enter your full name", R.id.name, "Asha Roy"},
                {"Enter a 10 digit valid phone number", R.id.mobileET, "9876543210"},
                {"Enter a password (min 6 char)", R.id.passwordET, "abc"},
                {"Enter a password (min 6 char)", R.id.passwordET, PASSWORD}};
        for (Object[] step : steps) {
            click(signUp, R.id.signUpBtn);
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
            type(signUp.getWindow().getDecorView(), (Integer) step[1], (String) step[2]);
        }
        // With name, mobile and password valid, the zip code check fails next because no area was
        // chosen.
        click(signUp, R.id.signUpBtn);
        assertEquals("Enter zip code", ShadowToast.getTextOfLatestToast());
        assertEquals(users, server.store().map(AuthOps.USERS).size());
    }

    @Test
    public void forgotPasswordNeedsInputThenShowsTheServersAnswer() {
        startApp();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forgotPassword);
        View dialog = fragment(login, "ForgotPasswordDialogFragment").getView();
        dialog.findViewById(R.id.applyBtn).performClick();
        // An empty input is shown as an error on the TextInputLayout, not as a toast.
        assertEquals("Enter Email/Mobile Number", ((TextInputLayout) dialog.findViewById(R.id.firstNameTIL)).getError().toString());
        type(dialog, R.id.emailET, "9000000001");
        dialog.findViewById(R.id.applyBtn).performClick();
        // 9000000001 belongs to no account, so this toast carries the server's answer.
        waitFor(() -> "No account found with 9000000001".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pincodeSearchListsTheAreasOfThatPincode() {
        startApp();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        ListView list = searchPincode(signUp, "700001");
        // Pincode 700001 yields two areas, and the row view shows the first area's name.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("BBD Bagh (Writers' Building)", ((TextView) row.findViewById(R.id.txtCityName)).getText().toString());
    }

    @Test
    public void choosingACitySavesItAndTellsTheServer() {
        startApp();
        MainActivity hub = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog gets the cities saved by the splash screen, and the listener records the
        // choice in a one-element array so the lambda can write to it.
        ChooseCityDialogFragment dialog = ChooseCityDialogFragment.newInstance(null);
        dialog.setCityData(AppGlobalInstance.getInstance().getCityData(hub));
        City[] chosen = new City[1];
        dialog.setCityChangeListener(city -> chosen[0] = city);
        dialog.show(hub.getSupportFragmentManager(), "ChooseCityDialogFragment");
        // The list and its adapter exist only after the show transaction has run, so a click
        // before this point would fail.
        waitFor(() -> dialog.getView() != null && ((ListView) dialog.getView().findViewById(R.id.cityList)).getAdapter() != null);
        ((ListView) dialog.getView().findViewById(R.id.cityList)).performItemClick(null, 2, 0);
        // Position 2 of the saved cities is Howrah.
        assertEquals("Howrah", chosen[0].getCityName());
        assertEquals(chosen[0].getCityID(), AppGlobalInstance.getInstance().getSelectedCityId(hub));
        // The server keeps the city keyed by the device ID, and it is written after the click
        // returns.
        waitFor(() -> chosen[0].getCityID().equals(server.store().map(LaunchOps.USER_CITY_BY_DEVICE).get(Utils.getDeviceID(hub))));
    }

    @Test
    public void crashReportIsSentWhenTheUserAgrees() {
        startApp();
        // The escaped JSON must reach the server unchanged as LogDetails.
        String report = "{\"Error\":\"java.lang.IllegalStateException: boom\\n\\tat a.B.<init>(B.java:3)\"}";
        Intent crash = new Intent().putExtra("ERROR_REPORT", report);
        // Building the activity with ERROR_REPORT shows a confirmation dialog, and its positive
        // button sends the report.
        Robolectric.buildActivity(CrashHandleActivity.class, crash).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<Object> logs = server.store().list(AuthOps.ERROR_LOGS);
        waitFor(() -> !logs.isEmpty());
        assertEquals(report, ((Map<?, ?>) logs.get(logs.size() - 1)).get("LogDetails"));
    }

    // ------------------------------------------------------------------ helpers

    /** The program's start: the splash screen authenticates the device and saves cities and states. */
    private static void startApp() {
        SplashActivity splash = startFromLauncher();
    }

    /** Fills the sign-up form, picks the area of the pincode 700016, confirms the age, and registers: gives the OTP dialog. */
    private static OtpDialogFragment signUp(SignUpActivity signUp, String mobile) {
        // The decor view holds the whole form, so one root serves every field.
        View form = signUp.getWindow().getDecorView();
        type(form, R.id.name, "Asha Roy");
        type(form, R.id.mobileET, mobile);
        type(form, R.id.passwordET, PASSWORD);
        // Choosing the first area for 700016 writes the pincode into the pinCode field.
        searchPincode(signUp, "700016").performItemClick(null, 0, 0);
        assertTrue(((TextView) signUp.findViewById(R.id.pinCode)).getText().toString().startsWith("700016"));
        // The first press must stop at the age check, which shows that every other field already
        // passed.
        click(signUp, R.id.signUpBtn);
        assertEquals("Please confirm your age", ShadowToast.getTextOfLatestToast());
        ((CheckBox) signUp.findViewById(R.id.oldEnoughCB)).setChecked(true);
        click(signUp, R.id.signUpBtn);
        // Registration adds the OTP dialog asynchronously, so fragment waits for it.
        return (OtpDialogFragment) fragment(signUp, "OtpDialogFragment");
    }

    /**
     * Clicking the pinCode field opens the area search dialog, and typing the pincode fills its
     * list; the list is returned once an adapter is set.
     */
    private static ListView searchPincode(SignUpActivity signUp, String pincode) {
        click(signUp, R.id.pinCode);
        View dialog = fragment(signUp, "AreaSearchDialogFragment").getView();
        type(dialog, R.id.citySearchET, pincode);
        ListView list = dialog.findViewById(R.id.cityList);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Returns as soon as log-in is pressed, without waiting; callers wait for the toast, dialog or
     * finish they expect.
     */
    private static LoginActivity logIn(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.getWindow().getDecorView(), R.id.emailET, user);
        type(login.getWindow().getDecorView(), R.id.passwordEdiText, password);
        click(login, R.id.login_btn);
        return login;
    }

    private static Fragment fragment(AppCompatActivity activity, String tag) {
        // Dialog fragments are added by transactions that run later, so the lookup is polled until
        // it finds one.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Sets the text directly without key events; the id must name a TextView or a subclass, or the
     * cast fails.
     */
    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        // performClick runs the listener on the spot, so any asynchronous effect still needs
        // waitFor.
        activity.findViewById(id).performClick();
    }

    /** The SMS as the phone receives it: a GSM SMS-DELIVER PDU in the 7-bit alphabet. */
    private static byte[] pdu(String text) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // The fixed header is written first and the packed text follows it directly.
        byte[] head = {0, 4, 4, (byte) 0x81, 0x21, 0x43, 0, 0, 0x42, 0x10, 0x10, 0, 0, 0, 0};
        // GsmAlphabet packs the SMS text into GSM 7-bit form.
        byte[] body = GsmAlphabet.stringToGsm7BitPacked(text);
        b.write(head, 0, head.length);
        b.write(body, 0, body.length);
        return b.toByteArray();
    }

    /**
     * Selects the second state row and checks that its ID is saved as the selected state.
     */
    @Test
    public void choosingAStateSavesIt() {
        startApp();
        SelectStateActivity select = Robolectric.buildActivity(SelectStateActivity.class).setup().get();
        ListView states = select.findViewById(R.id.stateGrid);
        waitFor(() -> states.getAdapter() != null);
        // row 0 is West Bengal, which opens the city picker instead
        State state = (State) states.getItemAtPosition(1);
        states.performItemClick(null, 1, 0);
        // The saved selection is read back as a map under "selected_state_id".
        assertEquals(state.getStateId(), AppGlobalInstance.getInstance().getSelectedState(select).get("selected_state_id"));
    }
}
