/*
 * Hosts the Unity player and acts as the bridge between Android and Unity scripts. Lifecycle, key,
 * touch and configuration callbacks are forwarded to the inherited mUnityPlayer whenever it is
 * non-null, and notable events are reported to Unity through UnitySendMessage on the
 * "AndroidHelper" or "PlatformListener" objects. onCreate sets up the window, a battery receiver
 * that writes static fields, SDKService, the voice engine and a first-run battery-optimization
 * prompt. onActivityResult dispatches by request code between starting a screen recording, album
 * pick, camera capture, crop and non-crop results; picked images are saved as a 500x500 PNG before
 * Unity is notified. The permission helpers check runtime grants, show dialogs built from
 * mPermissionMap, and send their outcomes back through onRequestPermissionsResult.
 */
package com.tortatix.pwim;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velnovo.gcloud.voice.GCloudVoiceEngine;
import com.brimemex.onesdk.bridge.OneUnityPlayerActivity;
import com.brimemex.pwr.R;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;
import com.tortatix.pwim.ScreenRecorder.ScreenRecorderService;
import com.tortatix.pwim.qcloud.image.UpLoadImageActivity;
import com.wm.shh.zx.SDKService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnityPlayerActivity extends OneUnityPlayerActivity implements  IUnityPlayerLifecycleEvents
{
    /**
     * Set in onCreate from a boolean launch extra. It stays false when the extra is absent or the
     * intent is null.
     */
    public static boolean fromVivo = false;
    /**
     * A file name relative to getFilesDir(). saveBitmap overwrites this file on every save, and
     * the camera branch of onActivityResult crops the image stored at this path.
     */
    public static String  TMP_PATH = "head.jpg";//头像临时路径
    /**
     * Request codes matched in onActivityResult. Together with CROP_RESULT_CODE (300) and the
     * screen-record code 15001 they must stay distinct, or a result would take the wrong branch of
     * the dispatch chain.
     */
    public static final int  START_ALBUM_REQUESTCODE = 100;
    public  static  final int CAMERA_WITH_DATA = 200;
    public static final int ONESDK_APPID= 0;
    public static final String  ONESDK_APPKEY="YOUR_ONESDK_APPKEY";
    public static final int NOT_CROP_RESULT_CODE = 400;
	/**
	 * Written by BatteryReceiver from the broadcast's "level" and "scale" extras, so current/total
	 * is the charge fraction, e.g. 45/100. Both stay 0 until the first broadcast arrives.
	 */
	public static int current;
	public static int total;
    private static int oneSDKChannelID = -1;
    private static String oneSDKChannelName = "";
	
    /**
     * Joins every argument with a leading space and forwards the result to Unity's
     * DispatchCommand. For example, args {"a","b"} are sent as " a b", leading space included. A
     * null args array only prints a notice, and nothing reaches Unity.
     */
    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args)
    {
        if (args == null) {
            writer.println("not dump params");
            return;
        }

        StringBuilder content = new StringBuilder();
        for (String arg : args) {
            content.append(" ").append(arg);
        }

        writer.println("【dump from adb】 => " + content.toString());
        UnityPlayer.UnitySendMessage("AndroidHelper", "DispatchCommand", content.toString());
    }

    /**
     * Assigned to this in onCreate just before initView, which needs it to build mAlertDialog.
     */
    private Context mContext;
    private AlertDialog mAlertDialog;

    private Button enterServer, createUser, login, pay, showUserInfo, init, logout;
    private TextView showInfo;

    /**
     * Registered in onCreate for ACTION_BATTERY_CHANGED.
     */
    private BatteryReceiver receiver = null;


    private String TAG = "UnityPlayerActivity";
    private int mGameServerId = 1;
    private String mGameRoleId = "roleId";
    private int m_RequestCode = -1;
    private Intent m_ScreenRecordData = null;
    @Override
    protected void onCreate(Bundle bundle)
    {
        Log.e(TAG,"onCreate!!!!!");
        Log.e(TAG,"InitMyActivity");
    	// Window features have to be requested before super.onCreate installs content; requesting
    	// them afterwards throws.
    	requestWindowFeature(1);
        super.onCreate(bundle);
        getWindow().setFormat(2);
        Log.e(TAG,"InitMyActivity02");
        Log.e(TAG,"InitMyActivity04");
        // Registration happens before the task-root check, so the receiver is registered even when
        // the activity finishes immediately below.
        receiver = new UnityPlayerActivity.BatteryReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		this.registerReceiver(receiver, filter);

        // When a launcher intent starts the activity in a task that already holds this app,
        // finishing here sends the user back to the existing task instead of stacking a second
        // game instance on top.
        if (!isTaskRoot())
        {
            Intent intent = getIntent();

            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && Intent.ACTION_MAIN.equals(action)) {
                this.finish();

                return;
            }
        }
        Log.e(TAG,"InitMyActivity05");
        // Keeps the display on while this window is visible, so the game is not dimmed during
        // play.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFormat(2);
        Log.e(TAG,"InitMyActivity06");
        // onActivityResult later relies on SDKService.instance for screen-recording state and
        // metrics.
        SDKService sdkApp = new SDKService();
        Log.e(TAG,"InitMyActivity07");
        sdkApp.init(this);
        // Must come before initView, which builds its dialog from mContext.
        mContext = this;
        initView();
        // Emulators skip the battery prompt entirely. In that case isFirstRun is never called, so
        // the first-run flag is not consumed there.
        if(Tools.IsEmulate().equals("1"))
        {
        	Log.e(TAG, "设备为模拟器");
        }
        else {
            // isFirstRun commits false on its first call, so the system battery-optimization
            // request is offered at most once while the app's preferences persist, and only if the
            // app is not already exempt.
            if (isFirstRun())
            {
            	if(!isIgnoringBatteryOptimizations())
            	{
            		if(NeedOpenIgnoreBatteryOptimizationUI())
            		{
            			Log.e(TAG, "申请关闭电池优化!!!!!");
                		 requestIgnoreBatteryOptimizations();//申请忽略省电优化
            		}
            	}
            }
		}
        // Fills mPermissionMap, which the CheckMyPerssion helpers need for their dialog texts.
        InitPermission();
        Log.e(TAG,"InitMyActivity06");

        GCloudVoiceEngine.getInstance().init(this.getApplicationContext(), this);
        Log.e(TAG,"InitMyActivity07");
        //handle cold start
        if(getIntent() !=null){
            fromVivo = getIntent().getBooleanExtra("start_from_vivo_store", false);
            Log.d(TAG,"judgeFromStore from="+fromVivo);
        }
    }

    /**
     * Returns false only for two fixed package names, so those builds never show the
     * battery-optimization prompt.
     */
    private boolean NeedOpenIgnoreBatteryOptimizationUI()
    {
    	if(getPackageName().equals("com.tortatix.wmsjjdb.mi")) return false;
    	if(getPackageName().equals("com.brimemex.pw.douyun")) return false;
    	return true;
    }

    /**
     * Builds a reusable OK-only dialog. On API 28 and later it also lets the window draw into a
     * display cutout on the short edges, so a notch does not letterbox the game.
     */
    private void initView() {

        mAlertDialog = new AlertDialog.Builder(mContext).setPositiveButton("OK",null).create();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }
    }
    
    /**
     * Requires a uri with a scheme. "file" URIs yield their path directly; any other scheme is
     * resolved through the content resolver's DATA column, which can also yield null.
     */
    public String getFilePath(Uri uri) {
        String imagepath="";
        try {
            String scheme = uri.getScheme();
            if (scheme.equals("file")) {
                imagepath = uri.getPath();
            } else
                imagepath = getFilePathByUri(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        return imagepath;
    }
    /**
     * Reads the MediaStore DATA column from the first row. The cursor is never closed, and if the
     * query returns no rows or no such column, null is returned.
     */
    private String getFilePathByUri(Uri photoUri) throws FileNotFoundException {
        String[] filePathColumns = new String[]{MediaStore.Images.Media.DATA};
        // The projection is null, so every column is fetched; only the DATA column is then looked
        // up by name.
        Cursor c = getContentResolver().query(photoUri, null, null, null, null);
        String imagePath = null;
        if (c.moveToFirst()) {
            int columnIndex = c.getColumnIndex(filePathColumns[0]);
            if (columnIndex >= 0) {
                imagePath = c.getString(columnIndex);
            }
        }
        return  imagePath;
    }
  //停止录屏
    public void StopScreenRecorder()
    {
        Intent mIntent = new Intent(this,ScreenRecorderService.class);
        stopService(mIntent);
        Log.e(TAG, "stopScreenRecord, stop service");
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.e(TAG,"unityplayeractivity onActivityResult requestCode = " + requestCode +"resultCode = "+ resultCode);

 
        // Any non-OK result, whatever its request code, takes this branch. Unity gets
        // OnCancelScreenRecord, the recording flag is cleared, and the player is resumed and
        // refocused, because the launched activity had taken focus away.
        if (resultCode != RESULT_OK)
        {
            String errmsg = "unityplayeractivity resultCode != RESULT_OK requestCode:" + String.valueOf(requestCode) + " resultCode:" + String.valueOf(resultCode);
            Log.e(TAG, errmsg);
            UnityPlayer.UnitySendMessage("AndroidHelper", "OnCancelScreenRecord", "");
            SDKService.instance.isRecording = false;
            UnityPlayer.currentActivity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    if(mUnityPlayer != null)
                    {
                        mUnityPlayer.onResume();
                        mUnityPlayer.windowFocusChanged(true);
                        mUnityPlayer.requestFocus();
                    }
                }
            });
            return;
        }
        else
        {
            SDKService sdkService = SDKService.instance;
            // 15001 is the screen-capture grant. The capture size and density are configured from
            // SDKService metrics before recording starts.
            if (requestCode == 15001)
            {
                SDKService.instance.setConfig(SDKService.instance.metrics.widthPixels, SDKService.instance.metrics.heightPixels, SDKService.instance.metrics.densityDpi);
                // On API 29 and later the grant code and data are passed to a foreground service,
                // and the method returns without the focus restore below. Older versions create
                // the projection here, start recording, then fall through the dispatch chain:
                // 15001 matches no other code, so the focus is restored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Log.e(TAG, "unityplayeractivity startForegroundService begin");
                    Intent intent1 = new Intent(this, ScreenRecorderService.class);
                    intent1.putExtra("code", resultCode);
                    intent1.putExtra("data", intent);
                    startForegroundService(intent1);
                    Log.e(TAG, "unityplayeractivity startForegroundService end");
                    return;
                } else {
                    SDKService.instance.mediaProjection = SDKService.instance.mediaProjectionManager.getMediaProjection(resultCode, intent);
                    SDKService.instance.startRecord();
                }
            }
            // Dispatch by code: 100 (album) crops the picked image using both path and uri; 200
            // (camera) crops the TMP_PATH file; 300 (crop) saves and reports the cropped file; 400
            // (no crop) saves and reports the picked file. Any other code only restores focus.
            if (requestCode != START_ALBUM_REQUESTCODE) {
                if (requestCode != CAMERA_WITH_DATA) {
                    if (requestCode != CROP_RESULT_CODE) {
                        if (requestCode == NOT_CROP_RESULT_CODE) {
                            // getFilePath resolves the same uri three times in this branch. Unity
                            // is notified only when the file decodes into a bitmap.
                            String crop_image_path = getFilePath(intent.getData());
                            String res = crop_image_path;
                            Bitmap bitmap = BitmapFactory.decodeFile(getFilePath(intent.getData()));
                            Log.e(TAG, "NOT_CROP_RESULT_CODE => " + res);
                            if (bitmap != null) {
                                saveBitmap(bitmap);
                                UnityPlayer.UnitySendMessage("AndroidHelper", "OnPhotoBePickedUp", getFilePath(intent.getData()));
                            }
                        }
                    } else {
                        // Unlike the no-crop branch, Unity is notified even if decoding fails.
                        // saveBitmap simply returns on a null bitmap.
                        String crop_image_path = intent.getStringExtra("crop_image");
                        Bitmap bitmap = BitmapFactory.decodeFile(crop_image_path);
                        Log.e(TAG, "CROP_RESULT_CODE => " + crop_image_path);
                        saveBitmap(bitmap);
                        UnityPlayer.UnitySendMessage("AndroidHelper", "OnPhotoBePickedUp", crop_image_path);
                    }
                } else {
                    // Crops the image stored at TMP_PATH in the files directory. No uri is passed
                    // here, so the crop activity gets only the path.
                    startCropImageActivity(getApplicationContext().getFilesDir().getAbsolutePath() + "/" + TMP_PATH, null);
                }
            } else {
                String errmsg = "unityplayeractivity startCropImageActivity:" + intent.getData();
                Log.e(TAG, "START_ALBUM_REQUESTCODE => " + errmsg);
                startCropImageActivity(getFilePath(intent.getData()), intent.getData());
            }
            // Once a result has been handled, the Unity player regains its resumed, focused state
            // on the UI thread.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (mUnityPlayer != null) {
                        mUnityPlayer.onResume();
                        mUnityPlayer.windowFocusChanged(true);
                        mUnityPlayer.requestFocus();
                    }
                }
            });

        }
    }

    /**
     * 1000 is used for startup and single-permission requests, and 1001 for recording requests.
     * Both are handled in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 1000;
    public static final int RECORD_PERMISSION_REQUEST_CODE = 1001;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handled only when results exist for every permission. For code 1000, a RECORD_AUDIO
        // entry sends the speech-cancel message to Unity whatever its grant value was.
        if (permissions.length > 0 && grantResults.length == permissions.length){
            if(requestCode == MY_PERMISSION_REQUEST_CODE){
                for (int i = 0; i < permissions.length; i++) {
                    Log.d(TAG, "onRequestPermissionsResult: " + permissions[i].toString() + " res: " + grantResults[i]);
                    if (permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                        UnityPlayer.UnitySendMessage("PlatformListener", "OnSougouSpeechCancel", "");
                    }
                }
            }
        }
        // Success requires every grant result to equal 0 (PERMISSION_GRANTED). An empty result
        // array skips the loop and therefore also reports success.
        if(requestCode == RECORD_PERMISSION_REQUEST_CODE){
            boolean hasRecordPermissions = true;

            for(int i =0; i< permissions.length;i++){
                Log.d(TAG, "onRequestRecordPermissionsResult: " + permissions[i].toString() + " res: " + grantResults[i]);
                if(grantResults[i] != 0){
                    hasRecordPermissions = false;
                    break;
                }
            }

            if(hasRecordPermissions){
                UnityPlayer.UnitySendMessage("AndroidHelper", "OnRecordPermissionSuccess", "");
            }
        }
    }
    
    /**
     * Replaces TMP_PATH with a 500x500 scaled copy, so a 1000x500 photo is stretched to a square.
     * PNG is lossless, so the quality value of 100 has no effect. Write failures are only printed.
     */
    public void saveBitmap(Bitmap photo)     {
      
      Log.e( "--------","保存图片"+ getFilesDir().getAbsolutePath());
      if (photo == null){
        Log.e( "--------" ,"photo == null");//这里是我每次保存bitmap都是一次覆盖每次保存都是一张图片。所以先判空，删除之前的图片
        return;
          }
      File mainFile = new File(getFilesDir().getAbsolutePath(), TMP_PATH);
      if (mainFile.exists()){
        mainFile.delete();
          }
      
            try {
            	FileOutputStream TX_BitmapPath = new FileOutputStream(mainFile);
              Bitmap bitmap = Bitmap.createScaledBitmap(photo, 500, 500, true);//这里设置你裁剪图片的大小，500是宽，500是高。单位为像素
              bitmap.compress(Bitmap.CompressFormat.PNG, 100, TX_BitmapPath);
              TX_BitmapPath.flush();
              TX_BitmapPath.close() ;
              Log.i(TAG, "已经保存");
            }  catch (FileNotFoundException e)           {
              e.printStackTrace();
              }    catch (IOException e)     {
              e.printStackTrace();
              }catch (Exception e) {
                  e.printStackTrace();
              }
          }

    /**
     * The crop activity reports back through onActivityResult with CROP_RESULT_CODE, which leads
     * to the branch that saves and reports the file.
     */
    private void startCropImageActivity(String path, Uri uri)
    {
        String errmsg = "unityplayeractivity Load CorpImage:" + path;
        Log.e(TAG, errmsg);
        UpLoadImageActivity.startActivity(this, path, uri, CROP_RESULT_CODE);
    }
    
    
    /**
     * Crop request code; it must stay distinct from 100, 200, 400 and 15001.
     */
    private static final int CROP_RESULT_CODE = 300;

    @Override
    protected void onStart()
    {
        // Each lifecycle override forwards to the Unity player only when it exists, since the
        // player can be null.
        super.onStart();
        if(mUnityPlayer != null)
        mUnityPlayer.onStart();
    }
    
    @Override 
    protected void onRestart()
    {		
    	super.onRestart();
        Log.e(TAG, "onRestart");
    }
    
    @Override
    protected void onDestroy()
    {
        Log.e(TAG, "onDestroy");
        // Other components get the destroy broadcast before the Unity player is torn down.
        sendBroadcast(new Intent("com.tortatix.pwim.destroy"));
        if (mUnityPlayer != null) {
            mUnityPlayer.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
		//发送屏幕休眠消息
    	UnityPlayer.UnitySendMessage("AndroidHelper", "OnAndroidActivityPause", "");
        if(mUnityPlayer != null)
        mUnityPlayer.onPause();
        Log.e(TAG, "onPause");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if(mUnityPlayer != null)
        mUnityPlayer.onResume();
        Log.e(TAG, "onResume");
		//发送屏幕唤醒消息
    	UnityPlayer.UnitySendMessage("AndroidHelper", "OnAndroidActivityResume", ""); 
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if(mUnityPlayer != null)
        mUnityPlayer.onStop();
        Log.e(TAG, "onStop");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if(mUnityPlayer != null)
        mUnityPlayer.configurationChanged(newConfig);
        
        // Real metrics include system decorations. Unity receives them as "width,height", e.g.
        // "1080,2340" in portrait and "2340,1080" after rotating.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            DisplayMetrics dm = new DisplayMetrics();   
            wm.getDefaultDisplay().getRealMetrics(dm);
            int w = dm.widthPixels;
            int h = dm.heightPixels;
            //发送宽高到unity
            UnityPlayer.UnitySendMessage("PlatformListener", "OnScreenSizeChange", w + "," + h);
            Log.e(TAG, "onConfigurationChanged => widthPixels "+ w +"heightPixels" + h);
        }
    }
    
    /**
     * Returns the full real display size. If the window manager is unavailable, the metrics stay
     * at their default zero values.
     */
    public DisplayMetrics GetWindowSize() {
	    DisplayMetrics dm = new DisplayMetrics();  
	    WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);  
	    if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(dm);   
        }
	    return dm;
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if(mUnityPlayer != null)
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {   
        if(mUnityPlayer == null)
        return super.dispatchKeyEvent(event);
        // Only ACTION_MULTIPLE events, such as character strings from input methods, are injected
        // directly. Other key events follow normal dispatch and reach onKeyDown and onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Back is reported to Unity as an "Escape" command, and the key is still forwarded to the
        // player afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.e(TAG, "onKeyUp => " + keyCode + "KeyEvent"+ event.toString());
            Log.e(TAG, "UnityPlayer.UnitySendMessage AndroidHelper DispatchCommand Escape");
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    UnityPlayer.UnitySendMessage("AndroidHelper", "DispatchCommand", "Escape");
                }
            });
        }
        if(mUnityPlayer == null)
        return super.onKeyUp(keyCode, event);
        return mUnityPlayer.onKeyUp(keyCode, event);
    }
    
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {	
        // Without a player this returns false, so the key event is left unconsumed.
        if(mUnityPlayer != null)	
        return mUnityPlayer.onKeyDown(keyCode, event);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if(mUnityPlayer == null)
        return super.onTouchEvent(event);
        return mUnityPlayer.onTouchEvent(event);
    }

    /*API for NativeClient to receive MotionEvents*/
    @Override
    public boolean onGenericMotionEvent(MotionEvent event)
    {
        if(mUnityPlayer == null)
        return super.onGenericMotionEvent(event);
        return mUnityPlayer.onGenericMotionEvent(event);
    }
    
    public View getRootView() {return mUnityPlayer;}

    /**
     * mPermissionMap maps a permission to {request tip, settings tip}. Index 0 is shown when
     * asking for the permission, and index 1 when sending the user to the app settings page.
     */
    List<String> mPermissionList = new ArrayList<>();
    Map<String, String[]> mPermissionMap = new HashMap<>();
    /**
     * Does nothing below API 23, where permissions are granted at install time.
     */
    void InitPermission()
    {
    	if (Build.VERSION.SDK_INT < 23)
    	{
			return;
    	}
      	
    	mPermissionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, new String[] {getResources().getString(R.string.zx_permission_tip_store), getResources().getString(R.string.zx_permission_set_store)});
        mPermissionMap.put(Manifest.permission.RECORD_AUDIO, new String[] {getResources().getString(R.string.zx_permission_tip_audio), getResources().getString(R.string.zx_permission_set_audio)});
        mPermissionMap.put(Manifest.permission.CAMERA, new String[] {getResources().getString(R.string.zx_permission_tip_camera), getResources().getString(R.string.zx_permission_set_camera)});

        List<String> permissions = new ArrayList<String>();
        // Parses zx_type as an integer; a non-numeric value throws NumberFormatException during
        // onCreate.
        Integer.valueOf(getResources().getString(R.string.zx_type));
        // Called with an empty list, which returns immediately, so startup only prepares the
        // dialog texts and requests nothing.
        CheckMyPerssions(permissions);
	}
    
    /**
     * Requests only the permissions still missing, in one system dialog under
     * MY_PERMISSION_REQUEST_CODE.
     */
    void CheckMyPerssions(final List<String> permissions)
    {
    	if (Build.VERSION.SDK_INT < 23)
		{
			return;
		}    	
    	if (permissions.isEmpty()) {
    		return;
    	}
    	
    	List<String> permissionList = new ArrayList<>();
		for (int i = 0; i < permissions.size(); i++) {
			if (ContextCompat.checkSelfPermission(this, permissions.get(i)) != PackageManager.PERMISSION_GRANTED)
			{
				permissionList.add(permissions.get(i));  
			}
		}
			          
		if (!permissionList.isEmpty())  
		{//请求权限方法
			String[] strPermissions = permissionList.toArray(new String[permissionList.size()]);//将List转为数组
			ActivityCompat.requestPermissions(this, strPermissions, MY_PERMISSION_REQUEST_CODE);
	   }
    }
    
    /**
     * Returns true only when every listed permission is already granted; otherwise it shows a
     * dialog and returns false. The result arrives later in onRequestPermissionsResult under the
     * given code.
     */
    public boolean CheckMyPerssion(final List<String> permissions, final int code)
	{	
    	if (Build.VERSION.SDK_INT < 23)
		{
			return true;
		}
    	
    	List<String> permissionList = new ArrayList<>();
		for (int i = 0; i < permissions.size(); i++) {
			if (ContextCompat.checkSelfPermission(this, permissions.get(i)) != PackageManager.PERMISSION_GRANTED)
			{
				permissionList.add(permissions.get(i));  
			}
		}
			          
		if (permissionList.size() == 0)  
		{//未授予的权限为空，表示都授予了  
			return true;
		}
		
		String tip = "";
		// The first pass covers only permissions that need a rationale, and it concatenates their
		// settings tips. READ_EXTERNAL_STORAGE adds no text, and one unmapped permission replaces
		// the whole tip with the common one.
		for (int i = 0; i < permissionList.size(); i++) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionList.get(i))) {
				if (permissionList.get(i).equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
					continue;
				}
				if (!mPermissionMap.containsKey(permissionList.get(i))) {
					tip = getResources().getString(R.string.zx_permission_tip_common);
					break;
				}
				tip += mPermissionMap.get(permissionList.get(i))[1];
			}
		}
		
		// A non-empty tip means at least one permission needs a rationale, so the user is sent to
		// the app settings page rather than asked again.
		if (!tip.isEmpty()) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
			builder.setTitle(R.string.zx_permission_tip);
			builder.setMessage(tip);
			builder.setPositiveButton(R.string.zx_permission_setting, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
				    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				    intent.addCategory(Intent.CATEGORY_DEFAULT);
				    intent.setData(Uri.parse("package:" + getPackageName()));			    
				    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				    startActivity(intent);
				}});
			builder.setNegativeButton(R.string.zx_permission_close, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}});
			builder.show();
			return false;
		}
			          
			          
		// If no rationale was needed, the request tips are concatenated, e.g. missing CAMERA and
		// RECORD_AUDIO give camera tip + audio tip. Any unmapped permission returns false with no
		// dialog. If only READ_EXTERNAL_STORAGE is missing, the dialog shows an empty message.
		for (int i = 0; i < permissionList.size(); i++) {
			if (permissionList.get(i).equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
				continue;
			}
			if (!mPermissionMap.containsKey(permissionList.get(i))) {
				return false;
			}
			tip += mPermissionMap.get(permissionList.get(i))[0];
		}
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
		builder.setTitle(R.string.zx_permission_tip);
		builder.setMessage(tip);
		// Every missing permission is requested, including READ_EXTERNAL_STORAGE, even though it
		// contributed no text.
		final String[] strPermissions = permissionList.toArray(new String[permissionList.size()]);//将List转为数组
		builder.setPositiveButton(R.string.zx_permission_allow, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ActivityCompat.requestPermissions(UnityPlayerActivity.this, strPermissions, code);
			}});
		builder.setNegativeButton(R.string.zx_permission_close, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}});
		builder.show();
		return false;
	}
    
    /**
     * A storage request also asks for READ_EXTERNAL_STORAGE, matching how PermissionGranted checks
     * storage. Only the named permission decides the result, and false means a dialog may have
     * been shown.
     */
    public boolean CheckMyPerssion(final String permission)
	{	
    	String[] permissions = new String[] { permission };
    	if (Build.VERSION.SDK_INT < 23)
		{
			return true;
		}
    	
    	if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
    		permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
    	}
    	
    	if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
		{  
	      //对新权限的申请
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
				String tip = getResources().getString(R.string.zx_permission_tip_common);
				if (mPermissionMap.containsKey(permission)) {
					tip = mPermissionMap.get(permission)[1];
				}
				final AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
				builder.setTitle(R.string.zx_permission_tip);
				builder.setMessage(tip);
				builder.setPositiveButton(R.string.zx_permission_setting, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
					    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					    intent.addCategory(Intent.CATEGORY_DEFAULT);
					    intent.setData(Uri.parse("package:" + getPackageName()));			    
					    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					    startActivity(intent);
					}});
				builder.setNegativeButton(R.string.zx_permission_close, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}});
				builder.show();
			}
			else {
				String tip = getResources().getString(R.string.zx_permission_tip_common);
				// With no rationale, only mapped permissions get the allow dialog; an unmapped one
				// returns false without any UI.
				if (mPermissionMap.containsKey(permission)) {
					tip = mPermissionMap.get(permission)[0];
					final AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
					builder.setTitle(R.string.zx_permission_tip);
					builder.setMessage(tip);
					final String[] strPermissions = permissions;
					builder.setPositiveButton(R.string.zx_permission_allow, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ActivityCompat.requestPermissions(UnityPlayerActivity.this, strPermissions, MY_PERMISSION_REQUEST_CODE);
						}});
					builder.setNegativeButton(R.string.zx_permission_close, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}});
					builder.show();
				}
			}
			return false;
	    }
		return true;
	}
    
    /**
     * Checks without any UI. Storage counts as granted only when both write and read are granted.
     */
    public boolean PermissionGranted(final String permission)
    {
    	if (Build.VERSION.SDK_INT < 23)
		{
			return true;
		}
    	
    	if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
    		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
    				ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
    			return true;
    		}
    		return false;
    	}
    	if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
    	return false;
    }
    
    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registration delivers the current level at
     * once, and later changes keep the static fields up to date.
     */
    private class BatteryReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{	
		        UnityPlayerActivity.current=intent.getExtras().getInt("level");
		        UnityPlayerActivity.total=intent.getExtras().getInt("scale");
		}
	}
    
    /**
     * Sends a GET to a fixed local endpoint on a background thread, with 5-second connect and read
     * timeouts. The whole body is read and only logged, and failures are only printed, so callers
     * get no result.
     */
    public void HttpRequestBlueStack()
    {
    	Log.i("HttpRequestBlueStack", "Start");
    	new Thread(new Runnable() 
    	{
            @Override
            public void run() 
            {
        		HttpURLConnection connection = null;
                BufferedReader reader = null;
                try 
                {
	                URL url = new URL("http://10.0.2.2:2871/ping");
	                connection = (HttpURLConnection) url.openConnection();
	                connection.setRequestMethod("GET");
	                connection.setConnectTimeout(5000);
	                connection.setReadTimeout(5000);
	                Log.i("HttpRequestBlueStack", "SetConnection");
	                InputStream in = connection.getInputStream();
	                Log.i("HttpRequestBlueStack", "getInputStream");
	                // 下面对获取到的输入流进行读取
	                reader = new BufferedReader(new InputStreamReader(in));
	                StringBuilder response = new StringBuilder();
	                String line;
	                while ((line = reader.readLine()) != null) 
	                {
	                    response.append(line);
	                }
	                Log.i("HttpRequestBlueStack", "GetBlueStackHttpRequestResult " + response.toString());
                } 
                catch (MalformedURLException e) 
                {
                    e.printStackTrace();
                }
                catch (ProtocolException e) 
                {
                    e.printStackTrace();
                }
                catch (IOException e) 
                {
                    e.printStackTrace();
                }
                finally 
                {
                	// The reader is closed before the connection is disconnected. A failed close
                	// is printed and does not stop the disconnect.
                	try
                	{
	                    if (reader != null) 
	                    {
	                        reader.close();
	                    }
                	}
                    catch (IOException e) 
                	{
						e.printStackTrace();
					}
                	
                    if (connection != null) 
                    {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
    
    /**
     * commit() writes synchronously, so the flag is stored before returning. Only the first call
     * per install returns true, and every later call, even in the same process, returns false.
     */
    private boolean isFirstRun() 
    {
        boolean isFirstRun;
        SharedPreferences sp = getSharedPreferences("FirstRun", 0);
        Boolean first = sp.getBoolean("First", true);
        if (first) 
        {
            Log.i("Unity", "第一次启动App");
            sp.edit().putBoolean("First", false).commit();
            isFirstRun = true;
        } 
        else 
        {
            Log.i("Unity", "不是第一次启动App");
            isFirstRun = false;
        }
        return isFirstRun;
    }
    
    /**
     * Returns false below API 23 or when the power service is unavailable.
     */
    public boolean isIgnoringBatteryOptimizations() 
    {
    	boolean isIgnoring = false;
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 
    	{
    		PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
    		if (powerManager != null) 
    		{
    			isIgnoring = powerManager.isIgnoringBatteryOptimizations(getPackageName());
    		}
    	}
    	return isIgnoring;
    }
    
    /**
     * Opens the system prompt for this package. Exceptions, for example when no activity handles
     * the intent, are caught and printed.
     */
    @SuppressLint("BatteryLife") 
    public void requestIgnoreBatteryOptimizations() 
    {
    	try 
    	{
    		@SuppressLint("BatteryLife") Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
    		intent.setData(Uri.parse("package:" + getPackageName()));
    		startActivity(intent);
    	} 
    	catch (Exception e) 
    	{
    		e.printStackTrace();
    	}
    }

    /**
     * Uses the same emulator check as onCreate, based on Tools.IsEmulate() returning "1".
     */
    public boolean isSimulatorLogin()
    {
    	return Tools.IsEmulate().equals("1");
    }

	@Override
	public void onUnityPlayerUnloaded() {
		
	}

	@Override
	public void onUnityPlayerQuitted() {
		
	}
}
