/*
 * Lets the user attach up to four prescription images, from the camera or a file chooser, next to
 * a medicine-mode radio choice and a time list. A camera capture first reserves a timestamped JPEG
 * path under the public Pictures directory in mUri. onActivityResult then hands that path, or the
 * chosen file's path, to saveToLocalStorage, which downsamples JPEGs and appends the stored copy's
 * path to mImagePaths. mImagePaths is the shared state: populateGridView builds the image grid
 * from it, setUpViewForImageSelection hides the chooser once it holds four, and the delete dialog
 * removes entries from it. mUri and mImagePaths are saved and restored across recreation, so a
 * capture that is still open can resolve after the activity is rebuilt.
 */
package com.fenbetor.sastasundar.ui.pill_manager;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ipaulpro.afilechooser.utils.FileUtils;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.account.adapter.UploadingImageAdapter;
import com.fenbetor.sastasundar.ui.pill_manager.adapter.PM_SequenceGridAdapter;
import com.fenbetor.sastasundar.ui.pill_manager.adapter.PM_TimeSelectionAdapter;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class PM_PrescriptionUploadActivity extends AppBaseActivity {

    /**
     * Request codes that onActivityResult uses to tell a file-chooser result from a camera result,
     * so the two values must stay distinct.
     */
    private static final int REQUEST_CHOOSER = 1001;
    /**
     * Media type passed to getOutputMediaFileUri; the file it builds is named IMG_<timestamp>.jpg
     * whatever the type.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final String TAG = "PM_PrescriptionUploadActivity";

    private LinearLayout mImageChooserLL;
    private RadioGroup mRadioGroup;
    private RadioButton mAllMedicineRB;
    private RadioButton mSequenceCB;
    private GridView mSequenceGrid;
    private ListView mTimePicker;
    private TextView mCamChooser;
    private TextView mFileChooser;
    private Handler mHandler;
    /**
     * Paths of the stored image copies, capped at four by the click handlers; populateGridView and
     * setUpViewForImageSelection read it and deleteImage removes from it.
     */
    private ArrayList<String> mImagePaths;
    private static final String IMAGE_DIRECTORY_NAME = "Sastasundar";
    private GridView mImageGrid;
    /**
     * File URI the camera app is told to write to; it must survive recreation because
     * onActivityResult reads its path when the camera returns.
     */
    private Uri mUri;
    private TextView mMessageTV;
    private ImageButton mBackButton;
    private FrameLayout mImageContainerGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pm_prescription_upload);
        mHandler = new Handler();
        // mImagePaths is always null on a new instance. onRestoreInstanceState puts back the
        // images picked before a recreation.
        if (mImagePaths == null) {
            mImagePaths = new ArrayList<>();
        }
        init();
    }

    private void init() {
        mBackButton = (ImageButton) findViewById(R.id.closeBtn);

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mImageChooserLL =
                (LinearLayout) findViewById(R.id.imageChooserLayout);
        mMessageTV =
                (TextView) findViewById(R.id.message);
        mCamChooser =
                (TextView) findViewById(R.id.camChooser);
        mFileChooser =
                (TextView) findViewById(R.id.fileChooser);
        mCamChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cap is checked before anything launches, so with four paths stored a fifth
                // attempt only shows the toast and no camera starts.
                if (mImagePaths != null && mImagePaths.size() >= 4) {
                    longToast("Only 4 images are allowed");
                } else {
                    captureImage();
                }
            }
        });
        mFileChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mImagePaths != null && mImagePaths.size() >= 4) {
                    longToast("Only 4 images are allowed");
                } else {
                    // The chooser wraps the get-content intent so the user picks which app
                    // supplies the file, and its result comes back under REQUEST_CHOOSER.
                    Intent target = FileUtils.createGetContentIntent();
                    Intent intent = Intent.createChooser(
                            target, "Choose an image");
                    startActivityForResult(intent, REQUEST_CHOOSER);
                }
            }
        });
        mImageContainerGrid =
                (FrameLayout) findViewById(R.id.imageContainerGrid);
        mImageGrid =
                (GridView) findViewById(R.id.gridView);
        mSequenceGrid =
                (GridView) findViewById(R.id.sequenceGrid);
        mRadioGroup =
                (RadioGroup) findViewById(R.id.radioGroup);
        mAllMedicineRB =
                (RadioButton) findViewById(R.id.allMedicineRB);
        mSequenceCB =
                (RadioButton) findViewById(R.id.sequenceCB);
        // Starts in the all-medicine mode, so the sequence grid stays hidden until mListener sees
        // the sequence button checked.
        mAllMedicineRB.setChecked(true);
        mSequenceGrid.setVisibility(View.GONE);
        mRadioGroup.setOnCheckedChangeListener(mListener);
        mSequenceGrid.setAdapter(new PM_SequenceGridAdapter(this));
        mTimePicker = (ListView) findViewById(R.id.timePickerList);
        mTimePicker.setAdapter(new PM_TimeSelectionAdapter(this, getSupportFragmentManager()));
        Utils.setListViewHeightBasedOnItems(mTimePicker);
        ((ScrollView)findViewById(R.id.scrollView)).smoothScrollTo(0,0);
    }

    final RadioGroup.OnCheckedChangeListener mListener = new
            RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group,
                                             int checkedId) {
                    // Shows the sequence grid only while the sequence button is checked; any other
                    // id leaves its visibility unchanged.
                    if (R.id.allMedicineRB == checkedId) {
                        mSequenceGrid.setVisibility(View.GONE);
                    } else if (R.id.sequenceCB == checkedId) {
                        mSequenceGrid.setVisibility(View.VISIBLE);
                    }
                }
            };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // save file url in bundle as it will be null on scren orientation
        // changes
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", mUri);
        outState.putStringArrayList("image_paths", mImagePaths);
    }

    /*
     * Here we restore the fileUri again
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // get the file url
        mUri = savedInstanceState.getParcelable("file_uri");
        // Only a non-null saved list replaces the empty list from onCreate, and the grid is then
        // rebuilt so the restored images reappear.
        ArrayList<String> paths = savedInstanceState.getStringArrayList("image_paths");
        if (paths != null) {
            mImagePaths = paths;
        }
        populateGridView();
    }

    /**
     * Returning image file uri
     */
    public Uri getOutputMediaFileUri(int type) {
        File mediaFile = getOutputMediaFile(type);
        // Null when the Pictures subdirectory cannot be created, in which case captureImage aborts
        // with a toast.
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    /**
     * returning image file
     */
    private File getOutputMediaFile(int type) {

        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // If mkdirs fails there is no directory to write into, so no file path is offered.
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile;
        // The timestamp has second resolution, so captures made within the same second get the
        // same IMG_<yyyyMMdd_HHmmss>.jpg name.
        mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");

        return mediaFile;
    }

    /**
     * Checking device has camera hardware or not
     */
    private boolean deviceSupportsCamera() {
        return getApplicationContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA);
    }

    /**
     * Capturing Camera Image will lauch camera app requrest image capture
     */
    private void captureImage() {
        // Without camera hardware no intent is sent and mUri keeps its previous value.
        if (deviceSupportsCamera()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // The output path is reserved before launching because the camera writes the image
            // there; the result intent is not read for the image.
            mUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
            if (mUri == null) {
                shortToast("Sorry! Failed to capture image");
                return;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);

            // start the image capture Intent
            startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
        } else {
            shortToast("Your device doesn't support camera");
        }
    }

    private void saveToLocalStorage(String path) {
        // Acceptance rests only on the extension, compared with its leading dot, as in ".jpg"; any
        // other extension is rejected with a toast.
        String ext = FileUtils.getExtension(path);
        String fileName = new File(path).getName();
        DebLog.log("Ext:-" + ext);
        DebLog.log("FileName:-" + fileName);

        if (ext.equalsIgnoreCase(".jpeg") ||
                ext.equalsIgnoreCase(".jpg")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 2 decodes at half width and half height, a quarter of the pixels; a
            // 4000x3000 photo becomes 2000x1500 before it is saved.
            options.inSampleSize = 2;
            Bitmap bitmap =
                    BitmapFactory.decodeFile(path, options);
            // The path that Utils returns for the saved copy, kept under the source file's name,
            // goes into mImagePaths instead of the source path.
            mImagePaths.add(Utils.saveToInternalStorageV1(this, bitmap, fileName));
        } else {
            shortToast("Only jpeg/jpg allowed to upload");
        }
    }

    /**
     * Receiving activity result method will be called after closing the camera or file chooser
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // if the result is capturing Image
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            // On success the image sits at mUri, the path reserved in captureImage or restored
            // from the saved state.
            if (resultCode == RESULT_OK) {
                // successfully captured the image
                DebLog.log("form camera " + mUri.getPath());
                saveToLocalStorage(mUri.getPath());
            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                shortToast("You cancelled image capture ");
            } else {
                // failed to capture image
                shortToast("Sorry! Failed to capture image");
            }
        }
        // A separate if rather than else-if; the two request codes never both match, so at most
        // one branch runs.
        if (requestCode == REQUEST_CHOOSER) {
            if (resultCode == RESULT_OK) {
                // when file manager return the selected file
                Uri uri = data.getData();
                // FileUtils resolves the returned content URI to a filesystem path; when it yields
                // null the pick is dropped without a message.
                String path = FileUtils.getPath(this, uri);
                DebLog.log("form file " + path);
                if (path != null) {
                    saveToLocalStorage(path);
                }
            }
        }
        // The grid is rebuilt after every result, cancellations included, so it follows
        // mImagePaths.
        populateGridView();
    }

    private void populateGridView() {
        // With no paths only the grid is hidden here; the chooser and message views keep whatever
        // state they had.
        if (mImagePaths != null && mImagePaths.size() > 0) {
            mImageGrid.setVisibility(View.VISIBLE);
            setUpViewForImageSelection();
            // A new adapter is built over the same list each time; later deletions change that
            // list and only notify this adapter.
            mImageGrid.setAdapter(new UploadingImageAdapter(this, mImagePaths,
                    R.layout.adapter_return_image_item,
                    new UploadingImageAdapter.OnDeleteChangeListner() {
                        @Override
                        public void clickDelete(final String path) {
                            deleteImage(path);
                        }
                    }));

            mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
        } else {
            mImageGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Removal happens only after the Yes button, and only the first entry equal to the path is
     * removed.
     */
    private void deleteImage(final String path) {
        String message = "Delete this image?";
        alertDialog("", message, "Yes", "No", new OnDialogInteractListener() {
            @Override
            public void onOk() {
                DebLog.log("delete path " + path);
                DebLog.log("path size " + mImagePaths.size());
                Iterator<String> iterator = mImagePaths.iterator();
                while (iterator.hasNext()) {
                    String url = iterator.next();
                    if (url.equals(path)) {
                        DebLog.log("removing path " + url);
                        // Removing through the list inside the iterator loop is followed at once
                        // by break, so the iterator is never advanced over the changed list.
                        mImagePaths.remove(url);
                        // The grid's adapter holds mImagePaths itself, so notifying it redraws the
                        // grid without building a new adapter.
                        if (mImageGrid != null) {
                            ((UploadingImageAdapter) mImageGrid.getAdapter()).notifyDataSetChanged();
                            setUpViewForImageSelection();
                        }
                        break;
                    }
                }


            }

            @Override
            public void onCancel() {

            }
        }, false);
    }

    /**
     * Keeps the views in step with the count: four paths hide the chooser and show the grid, zero
     * paths show the chooser and the message and hide the grid.
     */
    private void setUpViewForImageSelection() {
        if (mImagePaths.size() >= 4) {
            mImageChooserLL.setVisibility(View.GONE);
        } else {
            mImageChooserLL.setVisibility(View.VISIBLE);
        }
        if (mImagePaths.size() <= 0) {
            mImageGrid.setVisibility(View.GONE);
            mMessageTV.setVisibility(View.VISIBLE);
        } else {
            mImageGrid.setVisibility(View.VISIBLE);
            mMessageTV.setVisibility(View.GONE);
        }
    }
}
