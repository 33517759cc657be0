/*
 * Tests the feedback and product-request screens, added to the main screen's body as the drawer
 * adds them. Each test types into the form fields, submits, and then checks either the error set
 * on the fields or the entry the server stored under ArticleOps. A field's error or its text is
 * read straight from the main activity's views, and idle runs pending main-looper work so that
 * spinner and result callbacks land before the checks. waitForLast waits for a new server entry
 * beyond a known count and returns it.
 */
package com.fenbetor.sastasundar.ui.customer_service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbetor.sastasundar.AppTest;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.ui.base.SplashActivity;
import com.fenbetor.sastasundar.ui.customer_service.activity.RequestProductSearch;
import com.fenbetor.sastasundar.ui.customer_service.fragment.CustomerServiceFeedback;
import com.fenbetor.sastasundar.ui.customer_service.fragment.RequestProduct;
import com.fenbetor.sastasundar.ui.fragmentmanager.AppFragmentManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import server.ArticleOps;

/** Feedback and requesting a product, opened in the hub as the drawer opens them. */
public class CustomerServiceTest extends AppTest {

    private MainActivity main;

    @Before
    public void startApp() {
        // The app is started through its launcher screen before the main screen is built.
        SplashActivity splash = startFromLauncher();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void feedbackIsSentWithTheFormsValues() {
        // The signed-in user in the session is what the feedback form prefills name and email
        // from.
        User user = new User();
        user.setUserID("u1201");
        user.setFirstName("Ravi");
        user.setEmailID("ravi@example.com");
        ((SastaSundar) RuntimeEnvironment.getApplication()).saveCurrentUserToSession(user);
        open(CustomerServiceFeedback.newInstance(), "CustomerServiceFeedback");
        assertEquals("Ravi", text(R.id.feedback_input_name));
        assertEquals("ravi@example.com", text(R.id.feedback_input_email));

        ((Spinner) main.findViewById(R.id.feedback_subject_spinner)).setSelection(2);
        // Idling lets the spinner's selection reach its listener before submit.
        idle();
        type(R.id.feedback__input_message, "Please stock more sizes");
        main.findViewById(R.id.feedback_btn).performClick();

        Map<?, ?> sent = waitForLast(ArticleOps.FEEDBACK, 0);
        assertEquals("Ravi", sent.get("name"));
        assertEquals("ravi@example.com", sent.get("email"));
        // Subject position 2 is sent as "3".
        assertEquals("3", sent.get("subject"));
        assertEquals("Please stock more sizes", sent.get("message"));
        assertEquals("u1201", sent.get("uID"));
        // The screen closes after the thank-you dialog.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("CustomerServiceFeedback") == null);
    }

    @Test
    public void feedbackRefusesEachEmptyOrInvalidFieldWithItsMessage() {
        // Count before the attempts, so the end can check that none of them was sent.
        int before = server.store().list(ArticleOps.FEEDBACK).size();
        open(CustomerServiceFeedback.newInstance(), "CustomerServiceFeedback");
        // With every field empty, the name is the first to be refused.
        submitFeedback();
        assertEquals(main.getString(R.string.feedback_name__err), error(R.id.feedback_input_layout_name));

        type(R.id.feedback_input_name, "Ravi");
        // An address with no dot in its domain is refused.
        type(R.id.feedback_input_email, "ravi@example");
        submitFeedback();
        assertEquals(main.getString(R.string.feedback_email__err), error(R.id.feedback_input_layout_email));

        type(R.id.feedback_input_email, "ravi@example.com");
        submitFeedback();
        Spinner subject = main.findViewById(R.id.feedback_subject_spinner);
        // The spinner has no input layout, so its error sits on the selected row's text view.
        assertEquals(main.getString(R.string.feedback_subject__err), ((TextView) subject.getSelectedView()).getError().toString());

        // Position 1 is taken as a valid subject, which leaves only the empty message to refuse.
        subject.setSelection(1);
        idle();
        submitFeedback();
        assertEquals(main.getString(R.string.feedback_message__err), error(R.id.feedback_input_layout_message));
        assertEquals(before, server.store().list(ArticleOps.FEEDBACK).size());
    }

    @Test
    public void productRequestFindsANameBySearchAndIsSent() {
        open(RequestProduct.newInstance(), "RequestProduct");
        // Tapping the product field opens the search for the chosen type (medicines: P).
        EditText product = main.findViewById(R.id.requestInputProduct);
        long now = SystemClock.uptimeMillis();
        // The product field reacts to touch, so a bare ACTION_UP at 0,0 is dispatched instead of a
        // click.
        product.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("P", opened.getStringExtra("PRODUCT_TYPE"));

        RequestProductSearch search = Robolectric.buildActivity(RequestProductSearch.class, opened).setup().get();
        ((TextView) search.findViewById(R.id.searchET)).setText("evi");
        ListView found = search.findViewById(R.id.listView);
        waitFor(() -> found.getAdapter() != null);
        // Only one product matches "evi".
        assertEquals(1, found.getCount());
        assertEquals("Evion 400 Capsule", ((Product) found.getItemAtPosition(0)).getDisplayName());
        found.performItemClick(null, 0, 0);
        // Robolectric does not return results on its own, so the search's result is handed back to
        // the main screen.
        shadowOf(main).receiveResult(opened, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        idle();
        assertEquals("Evion 400 Capsule", product.getText().toString());

        int before = server.store().list(ArticleOps.PRODUCT_REQUESTS).size();
        type(R.id.request_input_name, "Ravi");
        type(R.id.request_input_email, "ravi@example.com");
        // Five digits are refused as a phone number; ten digits are accepted below.
        type(R.id.request_input_phone, "98765");
        main.findViewById(R.id.requestProductButton).performClick();
        idle();
        assertEquals(main.getString(R.string.request__phone__error), error(R.id.request_input_layout_phone));
        assertEquals(before, server.store().list(ArticleOps.PRODUCT_REQUESTS).size());

        type(R.id.request_input_phone, "9876543210");
        main.findViewById(R.id.requestProductButton).performClick();
        Map<?, ?> sent = waitForLast(ArticleOps.PRODUCT_REQUESTS, before);
        assertEquals("P", sent.get("ProductType"));
        // The request carries the id of the product picked in the search, not only its name.
        assertEquals("7001", sent.get("ProductId"));
        assertEquals("Evion 400 Capsule", sent.get("ProductName"));
        assertEquals("9876543210", sent.get("CustMobile"));
    }

    /** Adds the screen to the hub's body as the drawer does, and waits for it. */
    private void open(Fragment fragment, String tag) {
        // Added as the drawer adds it; the fragment's view appears only after the transaction
        // runs.
        AppFragmentManager.addFragment(main, fragment, tag);
        waitFor(() -> fragment.getView() != null);
    }

    private void submitFeedback() {
        main.findViewById(R.id.feedback_btn).performClick();
        idle();
    }

    private void type(int id, String value) {
        ((EditText) main.findViewById(id)).setText(value);
    }

    private String text(int id) {
        return ((EditText) main.findViewById(id)).getText().toString();
    }

    private String error(int layoutId) {
        CharSequence e = ((TextInputLayout) main.findViewById(layoutId)).getError();
        // Null when the field shows no error.
        return e == null ? null : e.toString();
    }

    private static Map<?, ?> waitForLast(String storeList, int before) {
        // The list is read once and kept, so later server appends show up in it while waiting.
        List<Object> list = server.store().list(storeList);
        waitFor(() -> list.size() > before);
        return (Map<?, ?>) list.get(list.size() - 1);
    }

    private static void idle() {
        // Runs all the main-looper work queued so far.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
