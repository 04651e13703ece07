/*
 * Lets a Unity game take a photo with the camera or pick one from the album, crop it, and then
 * either store it as a background or upload it as a headshot. The static start methods launch this
 * activity with a mode and a PhotoTakerSetup, and onCreate registers one handler per request code
 * before starting the camera or the picker. onActivityResult sends each result to its handler,
 * which chains into the crop activity, and the crop result ends the flow. The timeStamp,
 * cameristFile and cutFile fields carry file names from one step to the next, so the capture or
 * pick step must run before the crop handler.
 */
package com.ZallaVio.UnityPlugin.PhotoTaker;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.Display;
import android.view.Window;

import com.ZallaVio.UnityPlugin.HttpUtility.HttpLoaderSetup;
import com.ZallaVio.UnityPlugin.HttpUtility.HttpTextInspector;
import com.ZallaVio.UnityPlugin.Main.Background;
import com.ZallaVio.UnityPlugin.Main.ViewServerActivity;
import com.onevcat.uniwebview.UniWebViewDialog;
import com.onevcat.uniwebview.UniWebViewManager;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class PhotoTakerActivity extends ViewServerActivity {

	/** activity 請求代碼 **/
	private static int REQUEST_TAKE_PHOTO_CAMERIST = 1;
	/**
	 * Each request code keys one handler in the onActivityResult map, so the three values must
	 * stay distinct.
	 */
	private static int REQUEST_TAKE_PHOTO_INTENT_CUT = 2;
	private static int REQUEST_TAKE_PHOTO_ALBUM = 3;

	/** 剪裁後圖檔位置 **/
	private File cutFile = null;

	/** 照相機鏡頭圖檔位置 **/
	private File cameristFile = null;

	/** 時戳 **/
	private String timeStamp = null;

	/** 設定 **/
	private PhotoTakerSetup setup = null;

	/** 下載中圖示 **/
	private ProgressDialog spinner = null;

	/**
	 * Called from Unity. It starts this activity from the current Unity activity in Camerist mode
	 * and passes the setup as a parcelable extra that onCreate reads back.
	 */
	@SuppressWarnings("unused")
	static public void startCameristFlow(PhotoTakerSetup setup) {
		Intent intent = new Intent(UnityPlayer.currentActivity, PhotoTakerActivity.class);
		intent.putExtra("mode", "Camerist");
		intent.putExtra("setup", setup);
		UnityPlayer.currentActivity.startActivity(intent);
	}


	/**
	 * Works like startCameristFlow, but the Album mode makes onCreate open the image picker
	 * instead of the camera.
	 */
	@SuppressWarnings("unused")
	static public void startAlbumFlow(PhotoTakerSetup setup) {
		Intent intent = new Intent(UnityPlayer.currentActivity, PhotoTakerActivity.class);
		intent.putExtra("mode", "Album");
		intent.putExtra("setup", setup);
		UnityPlayer.currentActivity.startActivity(intent);
	}

    /**
     * on activity result runnable.
     */
    public interface OnActivityResultRunnable {
        /**
         * resultCode is never RESULT_CANCELED here; onActivityResult finishes instead.
         */
        public void run(int resultCode, Intent data);
    }

    /** map of activity on activity result element **/
    protected SparseArray<OnActivityResultRunnable> onActivityResult = new SparseArray<OnActivityResultRunnable>();

	/**
	 * 取得螢幕尺寸(固定橫式)
	 * 
	 * @return 寬度不小於高度的螢幕尺寸
	 */
	private Point getScreenSize() {
		// get screen size
		@SuppressWarnings("deprecation")
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		
		// set landspace always.
		if (size.x < size.y)
		{
			// Swaps the sides of a portrait size so width is never below height, e.g. 1080x1920
			// becomes 1920x1080.
			int tmp = size.y;
			size.y = size.x;
			size.x = tmp;
		}
		
		return size;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    // Camera result: the capture app has already written the photo to cameristFile, so that
	    // file is passed to the crop action. Only the Background and HeadShot modes start a crop.
	    this.onActivityResult.append(PhotoTakerActivity.REQUEST_TAKE_PHOTO_CAMERIST, new OnActivityResultRunnable() {
            @Override
            public void run(int resultCode, Intent data) {
            	// 判斷是哪種存取模式
            	if (setup.cutMode.equals("Background"))
            	{
            		// 取得螢幕寬高
                    Point size = getScreenSize();
                    // The crop output goes into the same pictures directory and shares the flow's
                    // timestamp, giving <stamp>_cut.jpg beside <stamp>_org.jpg.
                    File path = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        			cutFile = new File(path, String.format("%s_cut.jpg", timeStamp));
        			
        			Intent intent = new Intent("com.android.camera.action.CROP");
        			intent.setDataAndType(Uri.fromFile(cameristFile), "image/*");
        			intent.putExtra("crop", "true");
        			// The Background crop uses the landscape screen size as both aspect ratio and
        			// output size, e.g. 1920x1080 on a 1080x1920 screen.
        			intent.putExtra("aspectX", size.x);
        			intent.putExtra("aspectY", size.y);
        			intent.putExtra("outputX", size.x);
        			intent.putExtra("outputY", size.y);
        			intent.putExtra("scale", true);
        			// With return-data off, the result is expected in the EXTRA_OUTPUT file, which
        			// the cut handler later reads through cutFile.
        			intent.putExtra("return-data", false);
        			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cutFile));

        			startActivityForResult(intent, REQUEST_TAKE_PHOTO_INTENT_CUT);
            	}
            	else if (setup.cutMode.equals("HeadShot"))
            	{
                    File path = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        			cutFile = new File(path, String.format("%s_cut.jpg", timeStamp));
        			
        			Intent intent = new Intent("com.android.camera.action.CROP");
        			intent.setDataAndType(Uri.fromFile(cameristFile), "image/*");
        			intent.putExtra("crop", "true");
        			// HeadShot crops a 1:1 square and asks for a 150x150 output.
        			intent.putExtra("aspectX", 1);
        			intent.putExtra("aspectY", 1);
        			intent.putExtra("outputX", 150);
        			intent.putExtra("outputY", 150);
        			intent.putExtra("scale", true);
        			intent.putExtra("return-data", false);
        			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cutFile));

        			startActivityForResult(intent, REQUEST_TAKE_PHOTO_INTENT_CUT);
            	}
            }
        });
	    
	    // Album result: the crop runs straight on the picked image's URI, so no _org file is made
	    // in this mode.
	    this.onActivityResult.append(PhotoTakerActivity.REQUEST_TAKE_PHOTO_ALBUM, new OnActivityResultRunnable() {
            @Override
            public void run(int resultCode, Intent data) {
        		// A result that carries no selected URI ends the flow without cropping.
        		Uri uri = data.getData();
        		
           		// 檢查是否有選取圖片
        		if (uri == null)
        			PhotoTakerActivity.this.finish();
        		else
        		{
        			// 判斷是哪種存取模式
                	if (setup.cutMode.equals("Background"))
                	{
                		// 取得螢幕寬高
                        Point size = getScreenSize();
                        File path = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            			cutFile = new File(path, String.format("%s_cut.jpg", timeStamp));
            			
            			Intent intent = new Intent("com.android.camera.action.CROP");
            			intent.setDataAndType(uri, "image/*");
            			intent.putExtra("crop", "true");
            			intent.putExtra("aspectX", size.x);
            			intent.putExtra("aspectY", size.y);
            			intent.putExtra("outputX", size.x);
            			intent.putExtra("outputY", size.y);
            			intent.putExtra("scale", true);
            			intent.putExtra("return-data", false);
            			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cutFile));
            			
            			startActivityForResult(intent, REQUEST_TAKE_PHOTO_INTENT_CUT);
                	}
                	else if (setup.cutMode.equals("HeadShot"))
                	{
                        File path = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            			cutFile = new File(path, String.format("%s_cut.jpg", timeStamp));
            			
            			Intent intent = new Intent("com.android.camera.action.CROP");
            			intent.setDataAndType(uri, "image/*");
            			intent.putExtra("crop", "true");
            			intent.putExtra("aspectX", 1);
            			intent.putExtra("aspectY", 1);
            			intent.putExtra("outputX", 150);
            			intent.putExtra("outputY", 150);
            			intent.putExtra("scale", true);
            			intent.putExtra("return-data", false);
            			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cutFile));
            			
            			startActivityForResult(intent, REQUEST_TAKE_PHOTO_INTENT_CUT);
                	}
        		}
            }
        });
	    
        // Crop result: Background stores the cropped file's path and tells Unity, while HeadShot
        // uploads the file off the UI thread.
        this.onActivityResult.append(PhotoTakerActivity.REQUEST_TAKE_PHOTO_INTENT_CUT, new OnActivityResultRunnable() {
            @Override
            public void run(int resultCode, Intent data) {
    		// 判斷是哪種存取模式
        	if (setup.cutMode.equals("Background"))
        	{
            	// Saves the cropped image's absolute path as the user-defined background, then
            	// sends OnFinish with an empty message to the GameObject named in the setup.
            	Background bg = new Background(PhotoTakerActivity.this);
            	bg.setUserDefine(cutFile.getAbsolutePath());
            	UnityPlayer.UnitySendMessage(setup.gameObjectName, "OnFinish", "");
            	finish();
        	}
        	else if (setup.cutMode.equals("HeadShot"))
        	{   	
            	// 背景上傳頭像
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {
                	public void run() {
                		// 顯示載入中
                		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                			public void run() {
                				// Any earlier spinner is dismissed first, so only one loading
                				// dialog is on screen at a time.
                				if (spinner != null) {
                					spinner.dismiss();
                					spinner = null;
                				}
                				spinner = new ProgressDialog(PhotoTakerActivity.this);
                                spinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
                				spinner.setMessage("Loading");
                				spinner.show();
                			}
                		});
                				
						// Upload setup.
	        			HttpLoaderSetup uploadSetup = new HttpLoaderSetup();
	        			// The request sends the member id and member type as post fields and the
	        			// cropped image as the img file.
	        			uploadSetup.baseUrl = Setup.uploadUrl;
	        			uploadSetup.addPost("mid", setup.memberId); 
	        			uploadSetup.addPost("type", setup.memberType);
	        			uploadSetup.addFile("img", cutFile.getAbsolutePath());
	        			HttpTextInspector loader = new HttpTextInspector(uploadSetup);

                		// valid stays false on any failure: a thrown request, unparsable JSON, or
                		// a response without a valid key.
                		boolean valid = false;
						try {
		        			// Json result.
		        			String result = loader.get();
	        	            JSONObject json = new JSONObject(result);
	        	            if (json.has("valid"))
	        	            	valid = json.getBoolean("valid");		
						} catch (Exception e) {
							e.printStackTrace();
						}
						
		        		// Copied into a final local so the UI runnable can capture it.
		        		final boolean validResult = valid;
                		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                			public void run() {
                				spinner.dismiss();
                				spinner = null;
                				// The outcome reaches the named web view dialog as a JavaScript
                				// call, e.g. javascript:OnFinish(true). If no dialog has that
                				// name, the activity just finishes.
                				UniWebViewDialog dialog = UniWebViewManager.Instance().getUniWebViewDialog(setup.webViewDialogName);
                		        if (dialog != null) {
                		            dialog.load(String.format("javascript:OnFinish(%b)", validResult));
                		        }
                		        finish();
                			}
                		});
                	}
                });
                // The worker thread ends once the upload is done.
                executor.shutdown();
        	}
            }
        });
        
       	// The handlers registered above read setup, but they run only after a result arrives, so
       	// setting it here is early enough. A mode other than Camerist or Album starts nothing.
       	setup = getIntent().getExtras().getParcelable("setup");
		String mode = getIntent().getExtras().getString("mode");
		
		// 開啟相相機拍照
		if (mode.equals("Camerist"))
			startCameristActivity();
		// 開起相簿選取照片
		else if (mode.equals("Album"))
			startAlbumActivity();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns null for a request code with no registered handler.
        OnActivityResultRunnable r = onActivityResult.get(requestCode);
        
        // 無對應處理或已取消時直接結束
        if (r != null && resultCode != RESULT_CANCELED)
        	r.run(resultCode, data);
        else
        	finish();
    }
	
	/**
	 * 初始化時戳
	 */
	private void initialTimeStamp() {
		// The formatted local time prefixes this flow's file names and links its _org and _cut
		// files.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmsss", Locale.getDefault());
		timeStamp = sdf.format(Calendar.getInstance().getTime());
	}

	/**
	 * 開啟相機照相
	 */
	private void startCameristActivity() {
		
		this.initialTimeStamp();
		
		// The capture app writes the full-size photo to cameristFile through EXTRA_OUTPUT, and the
		// camera handler then crops that file.
		File path = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		cameristFile = new File(path, String.format("%s_org.jpg", timeStamp));
		
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameristFile));
		startActivityForResult(intent, REQUEST_TAKE_PHOTO_CAMERIST);
	}

	/**
	 * 開啟相簿選取照片
	 */
	private void startAlbumActivity() {
		
		this.initialTimeStamp();
		
		// ACTION_GET_CONTENT limited to images returns the chosen item's URI in the result
		// intent's data.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_TAKE_PHOTO_ALBUM);
	}
}
