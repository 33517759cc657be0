/*
 * A full-screen, transparent dialog that shows one image taken from a URL, a local file, a
 * drawable resource or a Bitmap. The caller sets a source type with setSourceType and the matching
 * image setter before the dialog is shown; onViewCreated reads the stored values and picks the
 * loader. Source type, URL, file path and resource id survive recreation through the saved-state
 * bundle. The Bitmap is kept only in memory and is not written to the bundle. The close button
 * dismisses the dialog.
 */
package com.fenbetor.sastasundar.ui.product_listing.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.customwidgets.TouchImageView;
import com.squareup.picasso.Picasso;

import java.io.File;

public class FullScreenImageFragment extends DialogFragment {
    public static final String TAG = "FullScreenImageFragment";
    /**
     * Values for setSourceType. mSourceType starts at 0, which matches none of them, so a type has
     * to be chosen before the view is created.
     */
    public static final int FROM_URL = 101, FROM_LOCAL_FILE = 102, FROM_DRAWABLE = 103, FROM_BITMAP = 104;

    private TouchImageView mImageView;
    private ImageButton mCloseButton;

    private boolean isUrl = true;
    private String mUrl = "";
    private String mFilePath;
    private int mResourceID = 0;
    private int mSourceType = 0;
    private Bitmap mBitmap;

    private static final String KEY_SOURCE_TYPE = "source_type";
    private static final String KEY_URL = "url";
    private static final String KEY_FILE_PATH = "file_path";
    private static final String KEY_RESOURCE_ID = "resource_id";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores what onSaveInstanceState wrote. Each read falls back to the current field value
        // when its key is absent.
        if (savedInstanceState != null) {
            mSourceType = savedInstanceState.getInt(KEY_SOURCE_TYPE, mSourceType);
            mUrl = savedInstanceState.getString(KEY_URL, mUrl);
            mFilePath = savedInstanceState.getString(KEY_FILE_PATH, mFilePath);
            mResourceID = savedInstanceState.getInt(KEY_RESOURCE_ID, mResourceID);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the primitive and String fields go into the bundle. A FROM_BITMAP dialog rebuilt
        // from saved state has a null mBitmap.
        outState.putInt(KEY_SOURCE_TYPE, mSourceType);
        outState.putString(KEY_URL, mUrl);
        outState.putString(KEY_FILE_PATH, mFilePath);
        outState.putInt(KEY_RESOURCE_ID, mResourceID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features have to be requested before the dialog's content view is set, which
        // happens after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Inflating through an AppTheme wrapper makes the layout's theme attributes resolve
        // against the app theme rather than the dialog's theme.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        View view = localInflater.inflate(R.layout.dialog_full_screen_image, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super has attached the view to the dialog. The window is then made
        // transparent, stretched to fill the screen in both directions, and given the
        // DialogAnimation enter and exit animations.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCloseButton = (ImageButton) view.findViewById(R.id.closeBtn);
        mImageView = (TouchImageView) view.findViewById(R.id.imageView);

        // Picasso shows the placeholder until the image loads. For FROM_LOCAL_FILE a null path
        // throws when the File is built.
        switch (mSourceType) {
            case FROM_URL:
                Picasso.with(getContext())
                        .load(mUrl)
                        .placeholder(R.drawable.ic_place_holder)
                        .into(mImageView);
                break;
            case FROM_LOCAL_FILE:
                Picasso.with(getContext())
                        .load(new File(mFilePath))
                        .placeholder(R.drawable.ic_place_holder)
                        .into(mImageView);
                break;
            case FROM_DRAWABLE:
                Picasso.with(getContext())
                        .load(mResourceID)
                        .placeholder(R.drawable.ic_place_holder)
                        .into(mImageView);
                break;

            case FROM_BITMAP:
                mImageView.setImageBitmap(mBitmap);
                break;
            // Also reached when the type is still 0, so showing the dialog without calling
            // setSourceType crashes here.
            default:
                throw new IllegalArgumentException("Please specify a source type");
        }


        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

    }

    /**
     * These setters only store values, which take effect the next time onViewCreated runs. Calling
     * them after the view exists does not change the image shown.
     */
    public void setSourceType(int source) {
        mSourceType = source;
    }

    public void setImageDrawable(int resID) {
        mResourceID = resID;
    }

    public void setImageFromUrl(String url) {
        mUrl = url;
    }

    public void setImageFromFile(String path) {
        mFilePath = path;
    }

    public void setImageFromBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }
}
