/*
 * Lets the user collect up to four prescription images for one cart entry, identified by the CPID
 * intent extra, and upload them to the server. Images come from the camera or a file chooser; each
 * is downsampled, saved as a copy through Utils, and its copy path is added to mImagePaths. That
 * list starts from what MedicinePrescriptionUploadHandler already stores for the CPID, backs the
 * grid adapter, and is what gets uploaded. For the camera, captureImage must set fileUri before
 * the capture starts, since onActivityResult reads the photo from it. After the server accepts the
 * upload, the returned ids and file path are handed to MedicinePrescriptionUploadHandler and the
 * screen closes.
 */
package com.fenbetor.sastasundar.ui.cart;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ipaulpro.afilechooser.utils.FileUtils;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiImageUploadHandler;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.account.adapter.UploadingImageAdapter;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class Name: UploadPrescriptionActivity
 * Description: The activity is responsible for uploading prescription to server.
 * Extends: AppBaseActivity
 * Implements: UploadingImageAdapter.OnDeleteChangeListner
 */

public class UploadPrescriptionActivity extends AppBaseActivity implements UploadingImageAdapter.OnDeleteChangeListner {
    //PRIVATE FIELDS
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Passed to getOutputMediaFile to choose the file prefix and extension; only MEDIA_TYPE_IMAGE
     * is used by this activity.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Name of the subfolder under the public Pictures directory where camera output is written; it
     * also serves as the log tag when that folder cannot be created.
     */
    private static final String IMAGE_DIRECTORY_NAME = "Sastasundar";
    private GridView mGridView;
    private ImageButton mCloseBtn;
    private FrameLayout mImageContainer;
    private TextView mCamChooser, mFileChooser, mImageSelectionMsg, mImageRestriction;
    private LinearLayout mImageChooserLayout;
    private Button mCancelBtn, mUploadBtn;
    /**
     * Set by captureImage before the camera starts and read back in onActivityResult; it is kept
     * in the saved instance state because the activity may be recreated while the camera app is in
     * front.
     */
    private Uri fileUri; // file url to store image/video
    private ImageView imgPreview;
    /**
     * Shared by the grid adapter, the delete callback, saveToLocalStorage and the upload, so
     * changing it and calling notifyDataSetChanged is enough to refresh the grid.
     */
    private ArrayList<String> mImagePaths;
    /**
     * Separates file chooser results from camera results in onActivityResult.
     */
    private static final int REQUEST_CHOOSER = 1234;
    /*
          Contains CPID
         */
   private String mCPID = "";

    private MedicinePrescriptionUploadHandler medicinePrescriptionUploadHandler;
    /**
     * Created on the main thread in onCreate, so runnables posted to it from the upload callback
     * run on the main thread.
     */
    private Handler mUiThread;

    /*
    *****************************************************************************
    *                               Override Methods
    ******************************************************************************
     */

    /*
    Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooser_image);
       Intent intent=getIntent();
        mUiThread=new Handler();
       // A missing CPID extra becomes an empty string, which the next check treats as invalid.
       mCPID=(intent.hasExtra("CPID"))?intent.getStringExtra("CPID"):"";
        if(!Utils.isNotNullOrEmpty(mCPID)){
            // finish() only schedules the close; onCreate keeps running, so the views and
            // listeners below are still set up.
            finish();
        }
        medicinePrescriptionUploadHandler=MedicinePrescriptionUploadHandler.getInstance(this);
        // Reloads images already stored for this CPID; a null result is replaced by an empty list
        // so later size checks and adds never hit null.
        mImagePaths=medicinePrescriptionUploadHandler.getImages(mCPID);
        if(mImagePaths==null){
            mImagePaths=new ArrayList<String>();
        }

        mGridView = (GridView) findViewById(R.id.gridView);
        mCloseBtn = (ImageButton) findViewById(R.id.closeBtn);
        mCamChooser = (TextView) findViewById(R.id.camChooser);
        mFileChooser = (TextView) findViewById(R.id.fileChooser);

        mCamChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*
                * Validate if images are less then 4.
                */
                if(mImagePaths!=null && mImagePaths.size()>=4){
                    // The limit counts stored and new images together: with 3 images a tap opens
                    // the camera, with 4 it only shows this toast. The file chooser uses the same
                    // check.
                    longToast("Only 4 images are allowed");
                }else {
                    captureImage();
                }
            }
        });

        mFileChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mImagePaths!=null && mImagePaths.size()>=4){
                    longToast("Only 4 images are allowed");
                }else {
                    // A GET_CONTENT intent wrapped in a system chooser; its result returns under
                    // REQUEST_CHOOSER.
                    Intent target = FileUtils.createGetContentIntent();
                    Intent intent = Intent.createChooser(target, "Choose an image");
                    startActivityForResult(intent,REQUEST_CHOOSER);
                }
            }
        });

        mImageRestriction = (TextView) findViewById(R.id.image_restriction);
        mImageChooserLayout = (LinearLayout) findViewById(R.id.imageChooserLayout);
        mImageContainer = (FrameLayout) findViewById(R.id.imageContainerGrid);
        mImageSelectionMsg = (TextView) findViewById(R.id.imageSelectionMsg);
        mCancelBtn = (Button) findViewById(R.id.cancelBtn);
        mUploadBtn = (Button) findViewById(R.id.uploadBtn);

        mUploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploading needs at least one image; an empty list only shows a message.
                if(mImagePaths!=null && mImagePaths.size()>0){
                    processUploadPrescription(mImagePaths);
                }else{
                    longToast(getString(R.string.image_upload_msg));
                }

            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Checked after the listeners are set; without the camera feature the whole screen closes,
        // the file chooser included.
        if (!isDeviceSupportCamera()) {
            longToast("Sorry! Your device doesn't support camera");
            finish();
        }
        // Shows any images reloaded for this CPID, or hides the grid when there are none.
        populateGridView();

    }

    @Override
    public void clickDelete(final String path) {
        // Called by the adapter when a tile's delete control is used; the path is removed only
        // after the user confirms.
        alertDialog("", "Delete this image?", "Yes", "No", new OnDialogInteractListener() {
            @Override
            public void onOk() {
                DebLog.log("delete path "+path);
                DebLog.log("path size "+mImagePaths.size());
                for (String image : mImagePaths) {
                    if (image.equals(path)) {
                        DebLog.log("removing path "+image);
                        // The loop stops right after the removal because the for-each iterator
                        // would throw ConcurrentModificationException if it continued over the
                        // changed list. Only the first matching path is removed, and the handler
                        // is then told about the deletion for this CPID.
                        mImagePaths.remove(image);
                        ((UploadingImageAdapter) mGridView.getAdapter()).notifyDataSetChanged();
                        setUpViewForImageSelection();
                        medicinePrescriptionUploadHandler.onPrescriptionDelete(mCPID);
                        break;
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        },false);

    }

    /*
    *****************************************************************************
    *                                Private Methods
    ******************************************************************************
     */


    /**
     * Method Name:  populateGridView
     * Description: The method is responsible for showing selected images.
     */
    private void populateGridView() {

        // Called from onCreate and after every activity result, so a new adapter is bound to the
        // current list each time. With an empty list the grid is hidden and the chooser views are
        // left as they are.
        if (mImagePaths != null && mImagePaths.size() > 0) {

            mGridView.setVisibility(View.VISIBLE);
            setUpViewForImageSelection();

            UploadingImageAdapter imageAdapter = new UploadingImageAdapter(UploadPrescriptionActivity.this,
                    mImagePaths, R.layout.adapter_return_image_item,this);

            mGridView.setAdapter(imageAdapter);


            // Tapping a tile does nothing; deletion goes through clickDelete instead.
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });

        } else {

            mGridView.setVisibility(View.GONE);
        }
    }

    //Set up views for set images on grid.
    private void setUpViewForImageSelection() {

        // At four images the chooser row is hidden so no more can be added. The restriction text
        // stays hidden in both branches.
        if (mImagePaths.size() >= 4) {
            mImageChooserLayout.setVisibility(View.GONE);
            mImageRestriction.setVisibility(View.GONE);
        } else {
            mImageChooserLayout.setVisibility(View.VISIBLE);
            mImageRestriction.setVisibility(View.GONE);
        }

        // The empty-selection message shows only when the list has no images.
        if (mImagePaths.size() <= 0) {
            mImageSelectionMsg.setVisibility(View.VISIBLE);
        } else {
            mImageSelectionMsg.setVisibility(View.GONE);
        }

    }

    /**
     * Method Name: isDeviceSupportCamera
     * Description: The method is responsible for checking camera availability.
     */
    private boolean isDeviceSupportCamera() {
        // Checks only that the device reports a camera feature, not whether a camera app is
        // installed.
        return getApplicationContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA);
    }


    /*
    *****************************************************************************
    *                                Camera OPERATION
    ******************************************************************************
    */

    /**
     * Method Name: captureImage
     * Description: The method is responsible for capturing an image.
     */
    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The target file path is made first; a null URI means the Pictures subfolder could not be
        // created, and the camera is not started.
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        if (fileUri == null) {
            shortToast("Sorry! Failed to capture image");
            return;
        }
        // With EXTRA_OUTPUT the camera writes the photo to this file, so the result intent's data
        // is not used and the path is read from fileUri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // start the image capture Intent
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * Here we store the file url as it will be null after returning from camera
     * app
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The pending capture URI must survive recreation, or onActivityResult would have no path
        // to read the photo from.
        super.onSaveInstanceState(outState);

        // save file url in bundle as it will be null on screen orientation
        // changes
        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores fileUri before onActivityResult can need it after the activity was recreated.
        super.onRestoreInstanceState(savedInstanceState);

        // get the file url
        fileUri = savedInstanceState.getParcelable("file_uri");
    }

    /**
     * Method Name: onActivityResult
     * Description: callback method calls after capturing an image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // if the result is capturing Image

        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            // On success, the photo is read from the file whose path was chosen in captureImage.
            if (resultCode == RESULT_OK) {

                DebLog.log("form camera " + fileUri.getPath());
                saveToLocalStorage(fileUri.getPath());

            } else if (resultCode == RESULT_CANCELED) {

                // user cancelled Image capture
                shortToast(" You cancelled image capture ");

            } else {
                // failed to capture image
                shortToast("Sorry! Failed to capture image");
            }
        }

        /**
         * called after picking image from gallery.
         */
        if (requestCode == REQUEST_CHOOSER){

            if (resultCode == RESULT_OK){

                // The chooser returns a content URI; FileUtils.getPath turns it into a file system
                // path, and null means no readable path was found.
                final Uri uri = data.getData();


                // Get the File path from the Uri
                String path = FileUtils.getPath(this, uri);

                DebLog.log("form file " + path);
                if (path != null) {
                    saveToLocalStorage(path);
                } else {
                    shortToast("Unable to read the selected image");
                }

            }

        }
        // Runs for every result code, including cancels, so the grid is rebuilt even when nothing
        // was added.
        populateGridView();
    }

    /**
     * Used for saving data to local storage.
     * @param path  Contains path of image.
     */
    private void saveToLocalStorage(String path){

        // The extension is compared below against values with a leading dot, ignoring case, so
        // only .jpeg and .jpg files are accepted.
        final String ext = FileUtils.getExtension(path);
        final String fileName = new File(path).getName();

        DebLog.log("Ext:-"+ext);
        DebLog.log("FileName:-"+fileName);

        if (!(ext.equalsIgnoreCase(".jpeg") || ext.equalsIgnoreCase(".jpg"))) {
            shortToast("Only jpeg/jpg allowed to upload");
        }
        else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 2 halves each dimension. For example, a 4000x3000 photo decodes to
            // about 2000x1500, a quarter of the pixels, which lowers memory use and upload size.
            options.inSampleSize = 2;

            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // The list receives the path of the saved copy, not the source path, so the upload
            // sends the downsampled copies.
            mImagePaths.add(Utils.saveToInternalStorageV1(UploadPrescriptionActivity.this,bitmap,fileName));
        }
    }

    /*
     * returning image / video
     */
    public Uri getOutputMediaFileUri(int type) {
        File mediaFile = getOutputMediaFile(type);
        // A null file is returned as a null URI, which captureImage reports with a toast.
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    /*
     * returning image / video
     */
    private static File getOutputMediaFile(int type) {

        // Only builds a path. The folder is created if needed, but the file itself is left for the
        // camera app to write.
        File mediaFile = null;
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
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());

        // Names follow IMG_ plus the pattern yyyyMMdd_HHmmss plus .jpg, so two captures within the
        // same second get the same name.
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "VID_" + timeStamp + ".mp4");
        } else {
            // Any type other than image or video gets no file, so the URI is null.
            return null;
        }

        return mediaFile;
    }

    /*
     *****************************************************************************
     *            NETWORK  to UPLOAD PRESCRIPTIONS TO SERVER
     ******************************************************************************
     */

    /**
     * Method Name: processUploadPrescription
     * Description:  The method is responsible for upload prescription images to server .
     *
     * @param imagePaths Contains prescription images.
     */
    private void processUploadPrescription(final List<String> imagePaths) {

        // When there is no connection the method does nothing: no loader, no request and no
        // message.
        if (Connectivity.isConnected(this)){
            DebLog.log("Size :-"+imagePaths.size());
            // The current user comes from the session kept by the application object, and its id
            // is sent as user_id.
            final User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
            //Show Loader.
            showLoaderWithText(getString(R.string.process_txt));
            // Plain form fields sent with the files; the server ties the images to this user and
            // cart entry.
            final Map<String,String>mPostParams=new HashMap<>();
            mPostParams.put("user_id",mUser.getUserID());
            mPostParams.put("CPID",mCPID);

            // LinkedHashMap keeps list order. For example, three paths become prescription1,
            // prescription2 and prescription3, matching the order of the grid.
            Map<String,File> mFileParams=new LinkedHashMap<>();

            int number=1;
            for(String image:imagePaths){
                mFileParams.put("prescription"+number,new File(image));
                number++;
            }



            ApiImageUploadHandler apiImageUploadHandler= ApiImageUploadHandler.getSingleInstance();
            apiImageUploadHandler.uploadPrescriptionCart(this,mFileParams,mPostParams, new ApiImageUploadHandler.OnApiRequestListener() {
                /**
                 * Method Name: onNoInternetConnection
                 * Description: The method is responsible for checking the internet availability.
                 */
                @Override
                public void onNoInternetConnection() {
                    // The loader stays shown on this path; only the dialog appears.
                    showNoInternetDialog();
                }

                /**
                 * Method Name: onNetworkError
                 * Description: The method is responsible for communicating network error message.
                 *
                 * @param networkErrorMessage Contains network error message.
                 */
                @Override
                public void onNetworkError(String networkErrorMessage) {
                    // The loader is dismissed before the generic error message is shown.
                    cancelLoaderWithText();
                    longToast(getString(R.string.err_msg));

                }

                /**
                 * Method Name: onNetworkStatusChange
                 * Description: The method is responsible for communicating network status.
                 *
                 * @param isConnected Contains value of boolean type
                 *                    True  - Network connected.
                 *                    False - Network disconnected.
                 */
                @Override
                public void onNetworkStatusChange(boolean isConnected) {

                }

                /**
                 * Method Name: onApiDataReceived
                 * Description: The method is responsibel for communicationg with server response.
                 *
                 * @param errorCode    Contains error code for success error operation.
                 * @param errorMessage Contains error message.
                 * @param response     Contains a server response.
                 */
                @Override
                public void onApiDataReceived(String errorCode, String errorMessage, String response) {
                    cancelLoaderWithText();
                    // An errorCode of "0" means the request completed, and the body is then
                    // checked for its own error_no. Any other code shows the handler's message.
                    if (errorCode.equals("0")) {
                        validateServerResponse(response);
                    } else {
                        longToast(errorMessage);
                    }
                }
            });
        }

    }

    /**
     * Method Name: validateServerResponse
     * Description: The method is responsible for communicating with server response
     *
     * @param response Contains a server response.
     */
    private void validateServerResponse(String response) {

        // A JSON body that cannot be parsed, or a missing error_no or data field, throws
        // JSONException and reaches the catch below.
        try {
            final JSONObject jsonObject= new JSONObject(response);
            if(jsonObject!=null){

                // An error_no of 0 means the server accepted the images; data must then hold CPID,
                // Filepath and user_id.
                if(jsonObject.getInt("error_no")==0){
                    DebLog.log("CP_ID"+jsonObject.getJSONObject("data").getString("CPID"));
                    DebLog.log("FILE_PATH"+jsonObject.getJSONObject("data").getString("Filepath"));
                    DebLog.log("USER_ID"+jsonObject.getJSONObject("data").getString("user_id"));

                    // Posted to the main-thread handler. It saves the server's user_id, CPID and
                    // file path with the local image paths, then closes the screen. If reading the
                    // fields throws, the error is printed and the activity stays open.
                    mUiThread.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                medicinePrescriptionUploadHandler.uploadMedicinePrescription(jsonObject.getJSONObject("data").getString("user_id"), jsonObject.getJSONObject("data").getString("CPID"), jsonObject.getJSONObject("data").getString("Filepath"), mImagePaths);
                                finish();
                            }catch(Exception e){
                                e.printStackTrace();
                            }

                        }
                    });

                }else{
                    // A nonzero error_no leaves the images in place so the user can try again.
                    DebLog.log("Error Code:- "+jsonObject.getInt("error_no"));
                    shortToast("Unable to upload image to server..try again !!!");
                }

            }

        } catch (JSONException e) {
            // Parse failures give the same retry message as a rejected upload.
            e.printStackTrace();
            shortToast("Unable to upload image to server..try again !!!");
        }
    }


}
