/*
 * Lets the user attach up to two JPEG images to a return for one invoice, taken with the camera or
 * picked through a file chooser, and upload them. Camera and chooser results both reach
 * onActivityResult, which passes a file path to saveToLocalStorage; that decodes the image at
 * reduced size, saves a copy through Utils and appends the copy's path to mImagePaths. That one
 * list drives the grid adapter, the two-image limit and the upload. On a successful upload the
 * paths are stored through AppGlobalInstance, and the returned server file name goes to
 * ImageUploadHandler before the screen closes.
 */
package com.fenbetor.sastasundar.ui.account;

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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ipaulpro.afilechooser.utils.FileUtils;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiImageUploadHandler;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.account.adapter.UploadingImageAdapter;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives delete clicks from UploadingImageAdapter through clickDelete, so the grid and this
 * activity edit the same path list.
 */
public class UploadImageForReturnOrderActivity extends AppBaseActivity implements UploadingImageAdapter.OnDeleteChangeListner {
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	private static final String IMAGE_DIRECTORY_NAME = "Sastasundar";
	private static final int REQUEST_CHOOSER = 1234;
	private String mFileName = "";
	/**
	 * Target file the camera app writes into; the capture result is read back from this field, so
	 * it is also kept across recreation in onSaveInstanceState.
	 */
	private Uri fileUri;
	private GridView gridView;
	private Bitmap mUploadBitmap;
	/**
	 * Holds paths of the saved copies, not the originals; the click handlers and
	 * setUpViewForImageSelection keep it at two entries or fewer.
	 */
	private ArrayList<String> mImagePaths;
	private Button mCancelBtn, mUploadBtn;
	private ImageButton mCloseBtn;
	private FrameLayout mImageContainer;
	private TextView mImageTxt, mCamChooser, mFileChooser;
	private Handler mHandler;
	private LinearLayout mImageChooserLayout;
	private ImageUploadHandler mImageUploadHandler;
	private String mInvoiceId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chooser_image_for_return);
		// An absent extra becomes an empty string, which the check below treats as a reason to
		// close.
		mInvoiceId = getIntent().hasExtra("InvoiceId")?getIntent().getStringExtra("InvoiceId"):"";

		// finish() only schedules closing, so the rest of onCreate still runs and every view below
		// is still set up.
		if (!Utils.isNotNullOrEmpty(mInvoiceId)) {
			finish();
		}

		mHandler = new Handler();
		mImagePaths = new ArrayList<String>();
		// This handler later receives the server file name in validateServerResponse.
		mImageUploadHandler = ImageUploadHandler.getInstance(UploadImageForReturnOrderActivity.this);
		mFileName = getIntent().getStringExtra("FILE_NAME");
		gridView = (GridView) findViewById(R.id.gridView);
		mImageTxt = (TextView) findViewById(R.id.image_txt);
		mCloseBtn = (ImageButton) findViewById(R.id.closeBtn);
		mCamChooser = (TextView) findViewById(R.id.camChooser);
		mFileChooser = (TextView)findViewById(R.id.fileChooser);
		mImageChooserLayout = (LinearLayout)findViewById(R.id.imageChooserLayout);
		mCamChooser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both choosers check the same limit before starting, so a third image can't be
				// requested while two are listed.
				if (mImagePaths!=null && mImagePaths.size()<2) {
					captureImage();
				}else{
					longToast("Only 2 images are allowed");
				}
			}
		});

		mFileChooser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mImagePaths!=null && mImagePaths.size()<2) {
					// The content intent is wrapped in the system chooser; its result is matched
					// by REQUEST_CHOOSER in onActivityResult.
					Intent getContentIntent = FileUtils.createGetContentIntent();
					Intent intent = Intent.createChooser(getContentIntent, "Select a file");
					startActivityForResult(intent, REQUEST_CHOOSER);
				}else{
					longToast("Only 2 images are allowed");
				}

			}
		});
		mImageContainer = (FrameLayout)findViewById(R.id.imageContainerGrid);
		mCancelBtn = (Button)findViewById(R.id.cancelBtn);
		mUploadBtn = (Button)findViewById(R.id.uploadBtn);
		// The list was just created empty, so this shows nothing here; the grid is filled after a
		// restore or an activity result.
		populateGridView();

		mUploadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no images the click does nothing and shows no message.
				if (mImagePaths!=null && mImagePaths.size()>0) {
					processUploadReturnImages(mImagePaths);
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

		// Without a camera feature the whole screen closes, so the file chooser is not offered on
		// such devices either.
		if (!isDeviceSupportCamera()) {
			Toast.makeText(getApplicationContext(),
					"Sorry! Your device doesn't support camera",
					Toast.LENGTH_LONG).show();
			finish();
		}
		AppGlobalInstance.getInstance().getPrescriptionImagePath(UploadImageForReturnOrderActivity.this);
	}

	/**
	 * Replaces the working list with the images AppGlobalInstance stored for returns and reads the
	 * invoice id stored with them.
	 */
	private void showSavedImages(){
		mImagePaths = AppGlobalInstance.getInstance().getReturnProductImages(UploadImageForReturnOrderActivity.this);
		DebLog.log("showSavedImages "+mImagePaths.size());
		String _invoiceId = AppGlobalInstance.getInstance().getReturnProductInvoiceId(UploadImageForReturnOrderActivity.this);
		if (mInvoiceId.contentEquals(_invoiceId)) {
		}
	}

	/**
	 * Each call builds a new adapter over the same list object, so later removals in clickDelete
	 * show after notifyDataSetChanged.
	 */
	private void populateGridView() {
		if (mImagePaths!=null && mImagePaths.size()>0) {
			setUpViewForImageSelection();
			gridView.setAdapter(new UploadingImageAdapter(UploadImageForReturnOrderActivity.this, mImagePaths, R.layout.adapter_return_image_item,this));
		}

	}

	/**
	 * At two images the chooser row is hidden; below two it returns, for example after a delete.
	 */
	private void setUpViewForImageSelection(){
		if (mImagePaths.size()>=2) {
			mImageChooserLayout.setVisibility(View.GONE);
		}else{
			mImageChooserLayout.setVisibility(View.VISIBLE);
		}

		if (mImagePaths != null && mImagePaths.size() > 0) {
			gridView.setVisibility(View.VISIBLE);
			mImageTxt.setVisibility(View.GONE);
		} else {
			gridView.setVisibility(View.GONE);
			mImageTxt.setVisibility(View.VISIBLE);
		}
	}

	private void showContainer(){
		if (mImagePaths.size() > 0) {
			mImageContainer.setVisibility(View.VISIBLE);
		}
	}

	private boolean isDeviceSupportCamera() {
		if (getApplicationContext().getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			// this device has a camera
			return true;
		} else {
			// no camera on this device
			return false;
		}
	}

	/**
	 * The camera app writes the full image to fileUri; if no output file can be prepared the
	 * capture is not started.
	 */
	private void captureImage() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
		if (fileUri == null) {
			shortToast("Sorry! Failed to capture image");
			return;
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both the pending camera target and the current paths are saved, because the camera app
		// can run while this activity is recreated.
		outState.putParcelable("file_uri", fileUri);
		outState.putStringArrayList("image_paths", mImagePaths);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		fileUri = savedInstanceState.getParcelable("file_uri");
		ArrayList<String> savedPaths = savedInstanceState.getStringArrayList("image_paths");
		if (savedPaths != null) {
			mImagePaths = savedPaths;
			// Rebuilds the grid from the restored list.
			populateGridView();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The two request checks are independent, and populateGridView at the end runs for every
		// result, cancelled ones included.
		if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				DebLog.log("form camera "+fileUri.getPath());
				saveToLocalStorage(fileUri.getPath());

			} else if (resultCode == RESULT_CANCELED) {
			shortToast(" You cancelled image capture ");
			} else {
				shortToast("Sorry! Failed to capture image");
			}
		}

		if (requestCode == REQUEST_CHOOSER) {
			if (resultCode == RESULT_OK) {
				final Uri uri = data.getData();
				// FileUtils.getPath can return null for a Uri it can't map to a file; that case
				// gets the same JPEG-only message.
				String path = FileUtils.getPath(this, uri);
				DebLog.log("form file " + path);
				if (path != null) {
					saveToLocalStorage(path);
				} else {
					shortToast("Only jpeg/jpg allowed to upload");
				}
			}
		}
		populateGridView();
	}

	private void saveToLocalStorage(String path){
	// The extension comes back with its leading dot, so "photo.JPG" yields ".JPG", which the
	// case-insensitive check accepts, while ".png" is rejected.
	String ext = FileUtils.getExtension(path);
	String fileName = new File(path).getName();
	DebLog.log("Ext:-"+ext);
	DebLog.log("FileName:-"+fileName);
		if (ext.equalsIgnoreCase(".jpeg") || ext.equalsIgnoreCase(".jpg")) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 2 halves each dimension, so a 4000x3000 photo decodes as 2000x1500, a
			// quarter of the pixels.
			options.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			mUploadBitmap = bitmap;
			// The copy keeps the source file name, and the path of the copy, not the source, is
			// what gets listed and uploaded.
			String savedImagePath = Utils.saveToInternalStorageV1(UploadImageForReturnOrderActivity.this, bitmap, fileName);
			mImagePaths.add(savedImagePath);
		} else {
			shortToast("Only jpeg/jpg allowed to upload");
		}
	}

	/**
	 * Returns null whenever getOutputMediaFile gives no file, which captureImage checks before
	 * launching the camera.
	 */
	public Uri getOutputMediaFileUri(final int type) {
		File mediaFile = getOutputMediaFile(type);
		return mediaFile == null ? null : Uri.fromFile(mediaFile);
	}

	/**
	 * Builds a timestamped path in a named folder under the public Pictures directory, creating
	 * the folder first if needed.
	 */
	private static File getOutputMediaFile(final int type) {
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				IMAGE_DIRECTORY_NAME);

		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
						+ IMAGE_DIRECTORY_NAME + " directory");
				return null;
			}
		}
		// The name has one-second resolution, so two captures within the same second get the same
		// path.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

		File mediaFile = null;
		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
		} else if (type == MEDIA_TYPE_VIDEO) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "VID_" + timeStamp + ".mp4");
		} else {
			// Any type other than the two constants yields no file.
			return null;
		}
		return mediaFile;
	}


	private void processUploadReturnImages(final ArrayList<String> filePaths) {
		// When offline the upload is skipped without any message and no loader is shown.
		if (Connectivity.isConnected(UploadImageForReturnOrderActivity.this)) {
			DebLog.log("Size :-" + filePaths.size());
			User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
			showLoaderWithText(getString(R.string.process_txt));
			Map<String, String> mPostParams = new HashMap<String, String>();
			mPostParams.put("user_id", mUser.getUserID());
			mPostParams.put("Invoiceid", mInvoiceId);
			// The insertion-ordered map keeps files in list order, numbered from 1: the first path
			// becomes invoicefile1 and the second invoicefile2.
			Map<String, File> mFileParams = new LinkedHashMap<>();
			int index = 1;
			for (String path : filePaths) {
				mFileParams.put("invoicefile"+index, new File(path));
				index++;
			}

			ApiImageUploadHandler apiImageUploadHandler = ApiImageUploadHandler.getSingleInstance();
			apiImageUploadHandler.uploadImage(UploadImageForReturnOrderActivity.this, mFileParams, mPostParams, new ApiImageUploadHandler.OnApiRequestListener() {
				@Override
				public void onNoInternetConnection() {
					showNoInternetDialog();
				}

				@Override
				public void onNetworkError(String networkErrorMessage) {
					cancelLoaderWithText();
					longToast(getString(R.string.err_msg));
				}

				@Override
				public void onNetworkStatusChange(boolean isNetworkAvailable) {

				}

				@Override
				public void onApiDataReceived(final String errorCode, final String errorMessage, final String response) {
					cancelLoaderWithText();
					// An error code of "0" means the request succeeded; the paths are saved with
					// this invoice id before the response body is checked.
					if (errorCode.equals("0")) {
						AppGlobalInstance.getInstance().saveReturnProductImages(UploadImageForReturnOrderActivity.this, filePaths, mInvoiceId);
						validateServerResponse(response);

					} else {
						// Any other code shows the server's message and leaves the screen open
						// with its images.
						longToast(errorMessage);

					}
				}
			});
		}
	}

	/**
	 * Parses the body and requires error_no 0 before passing data.file_name to the upload handler;
	 * posting through mHandler runs this on the thread that created the handler in onCreate.
	 */
	private void validateServerResponse(final String response) {
		try {
			final JSONObject jsonObject = new JSONObject(response);
			if (jsonObject != null) {
				final int error_no = jsonObject.getInt("error_no");

				if (error_no == 0) {

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							try {
								mImageUploadHandler.ImageUpload(jsonObject.getJSONObject("data").getString("file_name"));
								// The screen closes only after the file name is handed over; an
								// exception there is printed and the screen stays open.
								finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					});

				} else {
					// A nonzero error_no is logged and the user is asked to retry, while the
					// stored images are kept.
					DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
					shortToast("Unable to upload image to server..try again !!!");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void clickDelete(final String path) {

		// Nothing is removed until the user confirms.
		alertDialog("", "Delete this image?", "Yes", "No", new OnDialogInteractListener() {
			@Override
			public void onOk() {
				DebLog.log("delete path "+path);
				DebLog.log("path size "+mImagePaths.size());
				// The loop removes only the first matching path; the break is required, because
				// continuing a for-each loop after remove would throw
				// ConcurrentModificationException.
				for (String	item:mImagePaths){
					if (item.equals(path)) {
						DebLog.log("removing path "+item);
						mImagePaths.remove(item);
						((UploadingImageAdapter)gridView.getAdapter()).notifyDataSetChanged();
						setUpViewForImageSelection();
						break;
					}
				}
			}

			@Override
			public void onCancel() {

			}
		},false);

	}
}
