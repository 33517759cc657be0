package com.fenbetor.sastasundar.ui.base;

import android.view.Menu;
import android.view.MenuItem;

import com.fenbetor.sastasundar.utils.Utils;

/**
 * A knowledge capsule's page: the web page of WebViewActivity, with a share action in the toolbar
 * that shares the article's SHORT_URL.
 */
public class WebViewActivityV1 extends WebViewActivity {

    private static final int MENU_SHARE = 1;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (Utils.isNotNullOrEmpty(getIntent().getStringExtra("SHORT_URL"))) {
            menu.add(0, MENU_SHARE, 0, "Share").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SHARE) {
            Utils.socialShare(this, getIntent().getStringExtra("SHORT_URL"));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
