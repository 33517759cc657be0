/*
 * Shows an error or maintenance screen built from two optional intent extras, and exits the app
 * when the user leaves it. onCreate reads "Message" and "ImageUrl", each defaulting to an empty
 * string, and then initViews applies them. A non-empty URL is loaded into the image with Picasso;
 * otherwise the bundled sad-face drawable is shown. An empty message leaves the layout's own text
 * in place. Both the OK button and Back finish the screen and call Utils.appExit.
 */
package com.fenbetor.sastasundar.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;

public class UnderMaintenanceActivity extends AppBaseActivity {

    private static final String TAG = "UnderMaintenanceActivity";

    private ImageView mErrorIV;
    private TextView mErrorMsgTV;
    private String mMessage = "";
    private String mImageUrl = "";
    private Button mCloseBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_under_maintenance);
        Intent intent = getIntent();
        // The hasExtra checks turn an absent extra into "", so the emptiness checks in initViews
        // only see a null when an extra is present but empty.
        mMessage = intent.hasExtra("Message") ? intent.getStringExtra("Message") : "";
        mImageUrl = intent.hasExtra("ImageUrl") ? intent.getStringExtra("ImageUrl") : "";
        initViews();
    }

    /**
     * Initializes resources of Activity
     */
    private void initViews() {
        mErrorIV = (ImageView) findViewById(R.id.errorImage);
        mErrorMsgTV = (TextView) findViewById(R.id.errorMessage);

        if (Utils.isNotNullOrEmpty(mImageUrl)) {
            Picasso.with(this).load(mImageUrl).into(mErrorIV);
        } else {
            mErrorIV.setImageResource(R.drawable.ic_sad_face);
        }

        if (Utils.isNotNullOrEmpty(mMessage)) {
            mErrorMsgTV.setText(mMessage);
        }
        mCloseBtn = (Button) findViewById(R.id.okBtn);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Utils.appExit();

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Utils.appExit();
    }
}
