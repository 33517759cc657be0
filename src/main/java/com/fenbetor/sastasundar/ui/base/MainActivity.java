package com.fenbetor.sastasundar.ui.base;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.KCData;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;

/**
 * The hub that SplashActivity opens: the toolbar, and the body that holds the screens the user
 * moves between.
 */
public class MainActivity extends AppBaseActivity {

    private KCData mHomeScreenData;
    private KCData mPanIndiaHomeScreenData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.app_name);
        // A push opened while the hub is alive goes through PushDummyActivity.
        AppGlobalInstance.setAppIsRunning(this, "TRUE");
    }

    @Override
    protected void onDestroy() {
        AppGlobalInstance.setAppIsRunning(this, "FALSE");
        super.onDestroy();
    }

    /** A screen that wants back presses first; OrderTrackDialogFragment clears it when it closes. */
    private OnBackPressListener mBackPressListener;

    public interface OnBackPressListener {
        void onBackPress();
    }

    public void setBackPressListener(OnBackPressListener listener) {
        mBackPressListener = listener;
    }

    public void setUpBackButton(boolean show) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(show);
    }

    public KCData getHomeScreenData() {
        return mHomeScreenData;
    }

    public void setHomeScreenData(KCData mHomeScreenData) {
        this.mHomeScreenData = mHomeScreenData;
    }

    public KCData getPanIndiaHomeScreenData() {
        return mPanIndiaHomeScreenData;
    }

    public void setPanIndiaHomeScreenData(KCData mPanIndiaHomeScreenData) {
        this.mPanIndiaHomeScreenData = mPanIndiaHomeScreenData;
    }
}
