/*
 * Screen that hosts RecipientDetailsFragment in recipientContainer. On success it hands the
 * entered recipient fields to GiftCartDataContainer and closes. The fragment is posted through
 * addRecipientFragment once onCreate has set up the toolbar. Back handling finishes the activity
 * instead of popping that first fragment.
 */
package com.fenbetor.sastasundar.ui.greetandgift;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.AddRecipientModel;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.greetandgift.fragment.RecipientDetailsFragment;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.Map;

public class AddRecipientActivity extends AppBaseActivity {

    private Toolbar mToolbar;

    public AddRecipientModel recipientDetails = new AddRecipientModel();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_recipient);

        mToolbar = (Toolbar) findViewById(R.id.app_bar);
        mToolbar.setTitle("Add Recipient");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        intViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void intViews() {
        // Called from onCreate, so after a recreation the restored fragment with this tag turns
        // the posted add into a no-op instead of a second copy.
        addRecipientFragment(this, RecipientDetailsFragment.newInstance(), "AddEditMemberDialogFragment");

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through onBackPressed, so the up arrow follows the same finish-or-pop rule.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    // Adds the fragment to the recipient container unless one with the same tag exists
    public static final void addRecipientFragment(final AppBaseActivity act, final Fragment fragment, final String mFragTag) {
        // The zero-delay post defers the commit until the caller returns. A failure while
        // scheduling finishes the activity, but an exception thrown inside the runnable is not
        // caught here.
        try {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    FragmentManager mFragmentManager = act.getSupportFragmentManager();
                    if (mFragmentManager.findFragmentByTag(mFragTag) == null) {
                        FragmentTransaction ft = mFragmentManager.beginTransaction();
                        ft.addToBackStack(null);
                        ft.add(R.id.recipientContainer, fragment, mFragTag).commit();
                        DebLog.log("Fragment Added");
                    }
                }
            };
            new Handler().postDelayed(r, 0);
        } catch (Exception e) {
            e.printStackTrace();
            act.finish();
        }
    }

    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        // With the recipient fragment as the only back stack entry, a pop would leave an empty
        // container. A count of 0 or 1 therefore hides the keyboard through the toolbar and closes
        // the screen, while deeper entries pop normally.
        if (count == 0 || count == 1) {
            Utils.hideKeyBoard(this, mToolbar);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    public void onAddRecipientSuccessful(Map<String, String> mData) {

        // The map is stored by reference on the shared singleton, where getRecipientMap returns it
        // after this activity has finished.
        GiftCartDataContainer.getInstance().setRecipientMap(mData);
        finish();
    }
}
