/*
 * Lets a signed-in user attach up to four JPEG prescription images, from a file chooser or the
 * camera, and upload them together with optional page sequence numbers. Each accepted image is
 * downsampled, copied to internal storage, and its new path is added to the shared
 * SSConstants.selected_Images list, which drives the thumbnail grid. Page numbers ticked in the
 * sequence grid go into SSConstants.selected_Sequence. On submit, both lists are checked and the
 * files and form fields are sent through ApiImageUploadHandler. A successful upload clears both
 * lists and opens a confirmation dialog, and onDestroy also clears them.
 */
package com.fenbetor.sastasundar.ui.medicine.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiImageUploadHandler;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.account.adapter.UploadingImageAdapter;
import com.fenbetor.sastasundar.ui.authentication.LoginActivity;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.ui.medicine.adapter.OrderByPrescriptionAdapter;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.SSConstants;
import com.fenbetor.sastasundar.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds no image list of its own: the selected paths and sequence numbers live in static lists on
 * SSConstants, so every method here reads and writes that shared state.
 */
public class OrderByPrescription extends Fragment {

    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Request codes let onActivityResult tell a camera result apart from a file chooser result.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    // Directory name to store captured images
    private static final String IMAGE_DIRECTORY_NAME = "SastaSundarImages";
    private static final int REQUEST_CHOOSER = 1234;
    public static String TAG = "OrderByPrescription";
    /**
     * Static counter that onComplete resets to zero after a successful upload.
     */
    private static int mCount = 0;
    TextView btn_choose_file, btn_take_picture;
    ScrollView mainScroll;
    RadioButton rbtn_sequencc, rbtn_allSequence;
    RadioGroup rgrp_order;
    GridView grid_sequence;
    LinearLayout imageChooserLayout, disClaimerLL;
    String disclaimer, disclaimerCheck;
    private CheckBox disclaimerCheckBox;
    TextView disclaimerText;
    /**
     * Reused on each submit and cleared before being refilled, so it holds only the File objects
     * for the current upload.
     */
    List<File> files = new ArrayList<File>();
    // Uri of the image being captured by the camera
    private Uri fileUri;
    private GridView mGridView;
    private User mUser;
    /**
     * Page numbers shown in the sequence grid, where grid position p maps to the value p + 1;
     * selections are stored as strings such as "3".
     */
    private Integer[] sequence = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    private Button btn_medicine_submit;
    /**
     * The upload callback clears the shared lists before checking for an activity, so the state is
     * reset even if the fragment has already detached.
     */
    private OnUploadComlete mComlete = new OnUploadComlete() {
        @Override
        public void onComplete() {
            mCount = 0;
            SSConstants.selected_Images.clear();
            SSConstants.selected_Sequence.clear();
            if (getActivity() == null) {
                return;
            }
            ((AppBaseActivity) (getActivity())).cancelLoaderWithText();
            // Shown only after the loader is dismissed, so the dialog does not appear under the
            // loading overlay.
            FragmentManager fm = getActivity().getSupportFragmentManager();
            OrderByPrescriptionConfirmationDialogFragment confirmationDialog = new OrderByPrescriptionConfirmationDialogFragment();
            confirmationDialog.show(fm, OrderByPrescriptionConfirmationDialogFragment.TAG);
        }

        @Override
        public void onFailure() {
            if (getActivity() == null) {
                return;
            }
            ((AppBaseActivity) (getActivity())).cancelLoaderWithText();
            ((AppBaseActivity) getActivity()).longToast(getString(R.string.prob_txt));
        }
    };

    View rootView;

    /**
     * Factory that attaches the given bundle as fragment arguments before the fragment is added.
     */
    public static OrderByPrescription newInstance(Bundle mBundle) {
        OrderByPrescription f = new OrderByPrescription();
        f.setArguments(mBundle);
        return f;
    }

    /**
     * Returns the file to store a captured image in
     */
    private static File getOutputMediaFile(int type) {
        // Stays null, and is returned as null, when the directory cannot be created or the type is
        // not MEDIA_TYPE_IMAGE; getOutputMediaFileUri turns that into a null Uri, which
        // captureImage reports.
        File file = null;
        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return file;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());

        // The name is "IMG_" plus a timestamp at one-second resolution with a .jpg suffix, placed
        // in the public Pictures subdirectory.
        if (type == MEDIA_TYPE_IMAGE) {
            file = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        }

        return file;
    }

    /**
     * Returns the lower-cased text after the last dot, or null when there is none. For example,
     * "scan.JPG" gives "jpg", while ".jpg" (dot at index 0) and "scan." (dot as last character)
     * both give null.
     */
    public static String getExtension(File f) {
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');
        if (i > 0 && i < s.length() - 1) {
            ext = s.substring(i + 1).toLowerCase();
        }
        return ext;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_medicine_orderbyprescription,
                container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btn_choose_file = (TextView) rootView.findViewById(R.id.layout_choose_file);
        btn_take_picture = (TextView) rootView.findViewById(R.id.layout_take_picture);
        rbtn_sequencc = (RadioButton) rootView.findViewById(R.id.rbtn_sequence);
        rbtn_allSequence = (RadioButton) rootView.findViewById(R.id.rbtn_allSequence);
        grid_sequence = (GridView) rootView.findViewById(R.id.grid_sequence);
        btn_medicine_submit = (Button) rootView.findViewById(R.id.btn_medicine_submit);
        rgrp_order = (RadioGroup) rootView.findViewById(R.id.rgrp_order);
        mainScroll = (ScrollView) rootView.findViewById(R.id.mainScroll);

        // The sequence grid gets its adapter before its click listener is set further down, and it
        // stays hidden until the "sequence" radio option is chosen.
        grid_sequence.setAdapter(new OrderByPrescriptionAdapter(getActivity(), sequence, R.layout.adapter_orderby_prescription));
        mGridView = (GridView) this.rootView.findViewById(R.id.gridView);
        imageChooserLayout = (LinearLayout) rootView.findViewById(R.id.imageChooserLayout);
        disclaimerText = (TextView) rootView.findViewById(R.id.disclaimerText);
        disclaimerCheckBox = (CheckBox) rootView.findViewById(R.id.disclaimerCheckBox);
        disClaimerLL = (LinearLayout) rootView.findViewById(R.id.disClaimerLL);

        AppGlobalInstance.getInstance();
        // The disclaimer block is shown only when both texts are non-empty; when it is hidden, the
        // submit handler does not require the checkbox.
        disclaimer = AppGlobalInstance.getTextDataMap("DisclaimerMedicine");
        AppGlobalInstance.getInstance();
        disclaimerCheck = AppGlobalInstance.getTextDataMap("TermsConditionMedicine");
        if (Utils.isNotNullOrEmpty(disclaimer) && Utils.isNotNullOrEmpty(disclaimerCheck)) {
            disClaimerLL.setVisibility(View.VISIBLE);
            disclaimerText.setText(disclaimer);
            disclaimerCheckBox.setText(disclaimerCheck);
        } else {
            disClaimerLL.setVisibility(View.GONE);
        }


        btn_choose_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is four images: with three selected a fourth may still be chosen, and
                // with four the chooser is refused.
                if (SSConstants.selected_Images.size() < 4) {
                    Intent target = FileUtils.createGetContentIntent();
                    Intent intent = Intent.createChooser(
                            target, "Select a file");
                    // The chooser's result comes back to onActivityResult under REQUEST_CHOOSER.
                    startActivityForResult(intent, REQUEST_CHOOSER);
                } else {
                    ((AppBaseActivity) getActivity()).longToast("Only 4 images are allowed");
                }
            }
        });

        btn_take_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking camera availability
                if (!isDeviceSupportCamera()) {
                    ((AppBaseActivity) getActivity()).longToast("Sorry! Your device doesn't support camera");
                } else {
                    // The same four-image limit as the chooser, checked only after the camera
                    // feature test passes.
                    if (SSConstants.selected_Images.size() < 4) {
                        // capture picture
                        captureImage();
                    } else {
                        ((AppBaseActivity) getActivity()).longToast("Only 4 images are allowed");
                    }
                }
            }
        });

        rbtn_sequencc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grid_sequence.setVisibility(View.VISIBLE);
                // Posted so that fullScroll runs after the grid becomes visible and is laid out;
                // run directly, the scroll would use the old content height.
                mainScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        mainScroll.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        });
        rbtn_allSequence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the grid does not clear selected_Sequence; the all-pages submit path
                // passes null instead, so any earlier ticks are ignored.
                grid_sequence.setVisibility(View.GONE);
            }
        });
        btn_medicine_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SSConstants.selected_Images.size() > 0) {
                    // Checks run in a fixed order: images present, which radio option, sequence
                    // picked, then disclaimer. If no radio button is checked (id -1), neither
                    // branch matches and nothing is shown.
                    int checkedRedioButton = rgrp_order.getCheckedRadioButtonId();
                    if (checkedRedioButton == R.id.rbtn_sequence) {
                        if (SSConstants.selected_Sequence.size() > 0) {
                            // The checkbox must be ticked only when disClaimerLL is shown, since
                            // a hidden checkbox cannot be ticked.
                            if (disclaimerCheckBox.isChecked() || disClaimerLL.getVisibility() != View.VISIBLE) {
                                submitForm(SSConstants.selected_Images, SSConstants.selected_Sequence);
                            } else {
                                ((AppBaseActivity) (getActivity())).centeredToast(getActivity().getString(R.string.agreeTxt));
                            }
                        } else {
                            ((AppBaseActivity) getActivity()).longToast("Please select sequence number");
                        }
                    } else if (checkedRedioButton == R.id.rbtn_allSequence) {
                        if (disclaimerCheckBox.isChecked() || disClaimerLL.getVisibility() != View.VISIBLE) {
                            // A null sequence makes processUploadPrescriptionV1 send an empty
                            // UploadComment.
                            submitForm(SSConstants.selected_Images, null);
                        } else {
                            ((AppBaseActivity) (getActivity())).centeredToast(getActivity().getString(R.string.agreeTxt));
                        }
                    }
                } else {
                    ((AppBaseActivity) getActivity()).longToast("Please upload your prescription");
                }
            }
        });

        grid_sequence.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
                // Each tap toggles the cell between light grey (211, 211, 211) and white and keeps
                // selected_Sequence in step. Tapping position 2 once adds "3"; tapping it again
                // removes "3".
                View view = grid_sequence.getChildAt(position);
                int desiredBackgroundColor = Color.rgb(211, 211, 211);
                ColorDrawable viewColor = (ColorDrawable) view.getBackground();
                int currentColorId = viewColor.getColor();
                if (currentColorId == desiredBackgroundColor) {
                    view.setBackgroundColor(Color.parseColor("#ffffffff"));
                    // The contains checks keep the list free of duplicates, even if the background
                    // and the list drift apart.
                    if (SSConstants.selected_Sequence.contains(sequence[position].toString()))
                        SSConstants.selected_Sequence.remove(sequence[position].toString());

                } else {
                    view.setBackgroundColor(desiredBackgroundColor);
                    if (!SSConstants.selected_Sequence.contains(sequence[position].toString()))
                        SSConstants.selected_Sequence.add(sequence[position].toString());

                }
            }
        });

    }

    /**
     * Receives the result of the camera or the file chooser
     */
    @Override
    public void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        // if the result is capturing Image
        switch (requestCode) {
            case CAMERA_CAPTURE_IMAGE_REQUEST_CODE:
                if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
                    // On success the image is at the path of fileUri, which captureImage set
                    // before launching the camera or onActivityCreated restored after recreation.
                    if (resultCode == getActivity().RESULT_OK) {
                        // successfully captured the image, validate and add it
                        if (fileUri.getPath() != null) {
                            validateFiles(fileUri.getPath());
                        }
                    } else if (resultCode != getActivity().RESULT_CANCELED) {
                        // failed to capture image
                        ((AppBaseActivity) getActivity()).longToast("Sorry! Failed to capture image");
                    }
                }
                break;
            // The chooser returns a content Uri, which FileUtils.getPath resolves to a file path;
            // a null path is ignored without a message.
            case REQUEST_CHOOSER:
                if (resultCode == getActivity().RESULT_OK) {
                    final Uri uri = data.getData();
                    // Get the File path from the Uri
                    String path = FileUtils.getPath(getActivity(), uri);
                    if (path != null) {
                        validateFiles(path);
                    }
                }
                break;
        }
    }

    /**
     * Uploads the prescription images to the API
     *
     * @param mSourceFile       # Files to upload
     * @param mSequenceData     # Selected sequence numbers, or null for all
     * @param onUploadComlete   # OnUploadComlete to handle callback on upload act.
     */
    private void processUploadPrescriptionV1(final List<File> mSourceFile, List<String> mSequenceData, final OnUploadComlete onUploadComlete) {
        // When offline, no request is built and the no-internet dialog is shown. The loader that
        // submitForm started is not cancelled on this path.
        if (Connectivity.isConnected(getContext())) {
            //let's make the API call
            String userId = mUser.getUserID();
            DebLog.log("List Size :mSourceFile: " + mSourceFile.size());
            // LinkedHashMap keeps insertion order, so three files become prescription1,
            // prescription2 and prescription3 in list order, and filecount is sent as "3".
            Map<String, File> mFileParams = new LinkedHashMap<>();
            int i = 1;
            for (File f : mSourceFile) {
                mFileParams.put("prescription" + i, f);
                i++;
            }
            Map<String, String> mPostParams = new LinkedHashMap<>();
            mPostParams.put("user_id", userId);
            // A null or empty sequence list sends UploadComment as an empty string rather than
            // leaving the field out.
            if (mSequenceData != null && mSequenceData.size() > 0) {
                mPostParams.put("UploadComment", Utils.listToString(mSequenceData));
            } else {
                mPostParams.put("UploadComment", "");
            }
            mPostParams.put("filecount", "" + mSourceFile.size());
            ApiImageUploadHandler apiImageUploadHandler = ApiImageUploadHandler.getSingleInstance();
            // Each callback returns early when the fragment is no longer attached, because the UI
            // calls need an activity.
            apiImageUploadHandler.uploadPrescription(getContext(), mFileParams, mPostParams, new ApiImageUploadHandler.OnApiRequestListener() {
                @Override
                public void onNoInternetConnection() {
                    if (getActivity() == null) {
                        return;
                    }
                    ((AppBaseActivity) (getActivity())).showNoInternetDialog();
                }

                @Override
                public void onNetworkError(String networkErrorMessage) {
                    if (getActivity() == null) {
                        return;
                    }
                    ((AppBaseActivity) (getActivity())).cancelLoaderWithText();
                    ((AppBaseActivity) (getActivity())).longToast(getString(R.string.err_msg));
                }

                @Override
                public void onNetworkStatusChange(boolean isConnected) {

                }

                @Override
                public void onApiDataReceived(String errorCode, String errorMessage, String response) {
                    if (getActivity() == null) {
                        return;
                    }
                    ((AppBaseActivity) (getActivity())).cancelLoaderWithText();
                    // Error code "0" is success. onComplete is posted to the main looper because
                    // it shows a dialog through the fragment manager; any other code shows the
                    // server's message.
                    if (errorCode.equals("0")) {
                        //let's proceed with success API
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                onUploadComlete.onComplete();
                            }
                        });
                    } else {
                        ((AppBaseActivity) (getActivity())).longToast(errorMessage);
                    }
                }
            });
        } else {
            ((AppBaseActivity) getActivity()).showNoInternetDialog();
        }
    }

    /**
     * Launching camera app to capture image
     */
    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The target file is chosen before launch and kept in fileUri, because the camera writes
        // to that path and the result handler reads it from there.
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        if (fileUri == null) {
            ((AppBaseActivity) getActivity()).longToast("Sorry! Failed to capture image");
            return;
        }
        // With EXTRA_OUTPUT set, the camera writes the full image to the given file, so the result
        // intent's data is not used.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // start the image capture Intent
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * Checking device has camera hardware or not
     */
    private boolean isDeviceSupportCamera() {
        // Reports whether the device declares the camera feature; the take-picture handler checks
        // this before calling captureImage.
        if (getActivity().getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    /**
     * Here we store the file url as it will be null after returning from camera
     * app
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // fileUri is saved because the fragment may be recreated while the camera app is in front;
        // onActivityCreated reads it back.
        super.onSaveInstanceState(outState);
        // save file url in bundle as it will be null on screen orientation
        // changes
        if (fileUri != null)
            outState.putParcelable("file_uri", fileUri);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).setUpBackButton(true);
        // Requesting a non-sensor orientation keeps the screen from rotating while this fragment
        // is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        // get the file url
        if (savedInstanceState != null) {
            // Restores the pending camera target so the result handler can find the captured file.
            fileUri = savedInstanceState.getParcelable("file_uri");
        }
    }


    /**
     * Creating file uri to store image
     */
    public Uri getOutputMediaFileUri(int type) {
        File mediaFile = getOutputMediaFile(type);
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    private void previewCapturedImage() {
        try {
            // Called after each image is added. At four images the chooser buttons are hidden,
            // matching the limit in the click handlers.
            if (SSConstants.selected_Images.size() > 0) {
                //Hide choose file and take picture
                if (SSConstants.selected_Images.size() == 4) {
                    imageChooserLayout.setVisibility(View.GONE);
                }
                // The adapter is created when the first image arrives or when the grid has none
                // yet. Later additions just call notifyDataSetChanged on that adapter.
                if (SSConstants.selected_Images.size() == 1 || mGridView.getAdapter() == null) {
                    mGridView.setVisibility(View.VISIBLE);
                    // The adapter is given the shared list itself, so later adds and removes on
                    // selected_Images show up after notifyDataSetChanged.
                    mGridView.setAdapter(new UploadingImageAdapter(getActivity(),
                            SSConstants.selected_Images,
                            R.layout.adapter_return_image_item,
                            new UploadingImageAdapter.OnDeleteChangeListner() {
                                @Override
                                public void clickDelete(String path) {
                                    removeSelectedImages(path);
                                }
                            }
                    ));

                    // Tapping a thumbnail does nothing; deletion goes through the adapter's delete
                    // callback.
                    mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {

                        }
                    });
                } else {
                    ((UploadingImageAdapter) (mGridView.getAdapter())).notifyDataSetChanged();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public long getFileSize(File file) {
        // Integer division rounds down, so 1,023 bytes reports as 0 KB and 3,146,751 bytes as
        // 3,072 KB.
        return file.length() / 1024; // Size in KB

    }

    /**
     * Accepts only .jpg or .jpeg names and files up to 3,072 KB. The stored entry is the path of
     * the downsampled copy made by saveToLocalStorage, not the source path.
     */
    public void validateFiles(String path) {
        if (path != null) {
            File file = new File(path.toString());
            if ("jpg".equalsIgnoreCase(getExtension(file)) || "jpeg".equalsIgnoreCase(getExtension(file))) {
                // The limit is 3 * 1024 = 3,072 KB. A file of 3,145,728 bytes (exactly 3,072 KB)
                // passes, and one of 3,146,752 bytes (3,073 KB) is rejected.
                if (getFileSize(file) <= 3 * 1024) {
                    SSConstants.selected_Images.add(saveToLocalStorage(path));
                    previewCapturedImage();
                } else {
                    ((AppBaseActivity) getActivity()).longToast("File size should not exceed above 3 mb");
                }
            } else {
                ((AppBaseActivity) getActivity()).longToast("Only jpg or jpeg");
            }
        }
    }

    private String saveToLocalStorage(String path) {
        String fileName = new File(path).getName();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 decodes at half width and half height, so a 4000x3000 image becomes
        // 2000x1500, about a quarter of the pixels.
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Keeps the original file name, so the copy's path ends with the same name as the source.
        String newPath = Utils.saveToInternalStorageV1(getActivity(), bitmap, fileName);
        DebLog.log("New File Path:" + newPath);
        DebLog.log("New File Size:" + getFileSize(new File(newPath)) + " KB");

        return newPath;
    }

    /**
     * Reads the session user on every submit. With no user, the login screen opens and the
     * selected images stay in the shared list for a later attempt.
     */
    public void submitForm(List<String> filepath, List<String> sequenceNumbers) {
        if (filepath.size() > 0) {
            final SastaSundar app = (SastaSundar) (getActivity().getApplication());
            mUser = app.getCurrentUserFromSession();
            if (mUser != null) {
                ((AppBaseActivity) (getActivity())).showLoaderWithText(getString(R.string.upload_txt));
                // Files are rebuilt from the path strings, so the upload sends the internal copies
                // listed in selected_Images.
                files.clear();
                for (int i = 0; i < filepath.size(); i++) {
                    files.add(new File(filepath.get(i)));
                }
                processUploadPrescriptionV1(files, sequenceNumbers, mComlete);
            } else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        } else {
            DebLog.log("File Not Found!");
        }
    }

    /**
     * Runs only after the user confirms the dialog; cancel leaves the list and grid unchanged.
     */
    public void removeSelectedImages(final String path) {
        ((AppBaseActivity) (getActivity())).alertDialog(getResources().getString(R.string.extra_delte_ad),
                getResources().getString(R.string.extra_sure_delete_ad),
                getResources().getString(R.string.extra_yes), getResources().getString(R.string.extra_no),
                new AppBaseActivity.OnDialogInteractListener() {
                    @Override
                    public void onOk() {
                        try {
                            if (SSConstants.selected_Images.size() > 0) {
                                // Removal is by string equality, so the path must match the one
                                // saveToLocalStorage returned and the adapter passed back.
                                SSConstants.selected_Images.remove(path);
                                DebLog.log("SSConstants.selected_Images.size():" + SSConstants.selected_Images.size());
                                ((UploadingImageAdapter) (mGridView.getAdapter())).notifyDataSetChanged();
                                if (SSConstants.selected_Images.size() == 0) {
                                    mGridView.setVisibility(View.GONE);
                                } else {
                                    // Dropping below four shows the chooser again, reversing the
                                    // hide done in previewCapturedImage.
                                    if (SSConstants.selected_Images.size() < 4)
                                        imageChooserLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                DebLog.log("No Images Found:");
                            }
                        } catch (Exception e) {
                            DebLog.log("Error while images uploading.");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                }, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both shared lists are cleared when either holds entries, so nothing survives into the
        // next instance.
        if (SSConstants.selected_Images.size() > 0 || SSConstants.selected_Sequence.size() > 0) {
            SSConstants.selected_Images.clear();
            SSConstants.selected_Sequence.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends screen and entry events on every resume, not just on first creation, so returning
        // from the camera or chooser counts again.
        SastaSundar.getInstance().trackScreenView(TAG);
        AppsFlyerLib.getInstance().trackEvent(getActivity(), "SS_" + TAG + "_Entered", Utils.eventvalue(TAG));
    }

    /**
     * Callback used by processUploadPrescriptionV1 to report the upload outcome back to the
     * fragment.
     */
    interface OnUploadComlete {

        public void onComplete();


        public void onFailure();
    }
}
