/*
 * Records the screen and microphone into an MP4 as a foreground service, then copies the finished
 * file into the shared video collection. The starter passes the screen-capture consent result as
 * the "code" and "data" extras. On API 29 and above, onStartCommand goes foreground, obtains the
 * MediaProjection, prepares the recorder, points a mirrored virtual display at the recorder's
 * surface and starts recording, in that order. stopScreenRecord, reached through the static
 * instance, stops the recorder while SDKService reports recording. onDestroy releases everything
 * and publishes the file. Output folder, video size and density all come from SDKService.instance.
 */
package com.tortatix.pwim.ScreenRecorder;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.unity3d.player.UnityPlayer;
import com.tortatix.pwim.UnityPlayerActivity;
import com.wm.shh.zx.SDKService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

public class ScreenRecorderService extends Service {
	private String PUSH_TAG = "PUSH_TAG";

	public MediaProjectionManager mMediaProjectionManager;
	int mResultCode;
	Intent mResultData;
	public MediaProjection mMediaProjection;
	// 录屏
	public MediaRecorder mMediaRecorder;
	private String TAG = "ScreenRecorderService";

	// 虚拟屏幕，用来获取屏幕的内容
	public  VirtualDisplay mVirtualDisplay;
	private static final String PUSH_KEY = "PUSH_KEY";
	private static final String PUSH_ID = "PUSH_ID";
	private static SharedPreferences share;
	public static Handler handler;
	static int pushId;
	int tag;

	/**
	 * Set in onCreate so other code can reach the running service, for example to call
	 * stopScreenRecord.
	 */
	public static ScreenRecorderService instance;
	private int screenWidth;
	private int screenHeight;
	private int screenDpi;
	/**
	 * File name of the current recording, null until initRecorder runs; onDestroy uses it to
	 * locate the file to publish.
	 */
	private String videoName;

	@Override
	public void onCreate() {
		Log.e(this.TAG,"startScreenCapture");
		super.onCreate();
		instance = this;
	}

	@Override
	public void onDestroy() {
		// The display is released first so it stops drawing into the recorder's surface before the
		// recorder is stopped.
		if(mVirtualDisplay != null){
			mVirtualDisplay.release();
			mVirtualDisplay = null;
		}

		if(mMediaRecorder != null){
			// Clearing the listener keeps the stop and reset below from reporting errors to a
			// stale callback.
			mMediaRecorder.setOnErrorListener(null);
			// stop() finalizes the MP4 before the recorder is reset.
			mMediaRecorder.stop();
			mMediaRecorder.reset();
		}

		if (mMediaProjection != null) {
			// Stopping the projection ends the capture consent, so recording again needs a fresh
			// consent result.
			mMediaProjection.stop();
			mMediaProjection = null;
		}

		// Only a recording that started has a file to copy.
		if (videoName != null) {
			// The path is the save directory joined directly to the file name, matching how
			// initRecorder built the output file.
			insertVideoToMediaStore(SDKService.instance.getSaveDirectory()+videoName);
		}
		Log.e(this.TAG, "ScreenRecorderService destroy.");
		super.onDestroy();
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@TargetApi(Build.VERSION_CODES.Q)
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(this.TAG,"----onStartCommand "+flags+" "+startId);
		// Below API 29 the service does nothing and never goes foreground.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			Log.e(this.TAG,"----onStartCommand 1");
			mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);

			mMediaProjectionManager.createScreenCaptureIntent();

			Log.e(this.TAG,"----onStartCommand 2");
			// Goes foreground before requesting the projection, because the platform expects
			// screen capture from a service to run in the foreground.
			createNotificationChannel();
			Log.e(this.TAG,"----onStartCommand 3");

			// A missing "code" extra becomes -1. A missing "data" extra makes requireNonNull throw
			// before any recording starts.
			int resultCode = intent.getIntExtra("code",-1);
			Intent resultData = intent.getParcelableExtra("data");
			Log.e(this.TAG,"----onStartCommand 4");
			// The consent comes only with the activity's start intent, so the service is not
			// restarted by the system without one (see the return below).
			mMediaProjection = mMediaProjectionManager.getMediaProjection(resultCode,Objects.requireNonNull(resultData));
			// The recorder must be prepared before createVirtualDisplay asks for its surface, and
			// start must come after the display is attached.
			initRecorder();
			createVirtualDisplay();
			mMediaRecorder.start();
			Log.e(this.TAG, "mMediaProjection created: " + mMediaProjection);
		}
		return START_NOT_STICKY;
	}

	/**
	 * Builds a minimal notification, id 110, whose tap reopens the Unity activity. It registers a
	 * low-importance channel and promotes the service to the foreground with it.
	 */
	@TargetApi(Build.VERSION_CODES.Q)
	private void createNotificationChannel() {
		Log.e(this.TAG,"----createNotificationChannel");
		Context context = getApplicationContext();
		Notification.Builder builder  = new Notification.Builder(context);
		Intent nfIntent = new Intent(this, UnityPlayerActivity.class);
		builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, UnityPlayerActivity.class), PendingIntent.FLAG_IMMUTABLE)) // 设置PendingIntent
				.setWhen(System.currentTimeMillis());         // 设置该通知发生的时间
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// Re-creating a channel with the same id on each start does not add a duplicate
			// channel.
			NotificationChannel notificationChannel = new NotificationChannel("notification_id", "notification_name", NotificationManager.IMPORTANCE_LOW);
			builder.setChannelId("notification_id");
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			manager.createNotificationChannel(notificationChannel);
		}
		Notification notification = builder.build();
		notification.defaults = Notification.DEFAULT_SOUND;     //设置为默认的声音
		startForeground(110, notification);
		Log.e(this.TAG,"----createNotificationChannel end");
	}


	/**
	 * MediaRecorder setters must follow its state order: sources, output format, output file,
	 * encoders, then size and rate, then prepare. Reordering them throws IllegalStateException.
	 */
	@RequiresApi(api = Build.VERSION_CODES.Q)
	private void initRecorder() {
		Log.e(this.TAG,"----initRecorder");
		// An existing instance is reused; after stopScreenRecord clears the field, a new one is
		// built.
		if (mMediaRecorder == null) {
			mMediaRecorder = new MediaRecorder();
		}

		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		// The name is the current time in milliseconds, for example 1234567890123.mp4.
		videoName = System.currentTimeMillis() + ".mp4";
		Log.e(this.TAG,"----initRecorder:" + videoName);
		mMediaRecorder.setOutputFile(SDKService.instance.getSaveDirectory() + videoName);
		Log.e(this.TAG,"----initRecorder:" + SDKService.instance.getSaveDirectory());
		mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		// 5 × 1048576 = 5,242,880 bits per second, about 5 Mbit/s.
		mMediaRecorder.setVideoEncodingBitRate(5 * 1048576);
		int width = SDKService.instance.GetWidth();
		int height = SDKService.instance.GetHeight();
		// This size must match the virtual display size, which createVirtualDisplay reads from the
		// same SDKService getters.
		mMediaRecorder.setVideoSize(width, height);

		Log.e(this.TAG,"----initRecorder2:width:" + width + "height:" + height);
		mMediaRecorder.setVideoFrameRate(30);

		try {
			mMediaRecorder.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.e(this.TAG,"----initRecorder end");
	}

	/**
	 * The display renders the default screen, via AUTO_MIRROR, into the recorder's input surface,
	 * so mirrored frames become video. It needs mMediaProjection set and the recorder already
	 * prepared.
	 */
	private void createVirtualDisplay() {
		Log.e(this.TAG,"----createVirtualDisplay");
		screenWidth = SDKService.instance.GetWidth();
		screenHeight = SDKService.instance.GetHeight();
		screenDpi = SDKService.instance.GetDensityDpi();
		mVirtualDisplay = mMediaProjection.createVirtualDisplay("MainScreen",
				screenWidth, screenHeight, screenDpi,
				DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
				mMediaRecorder.getSurface(), null, null);

		Log.e("--------","luping SDKService createVirtualDisplay 2: x:"+screenWidth+"luping"+screenHeight);
	}

	/**
	 * Publishes the file as a new entry under DCIM/Camera with a fresh millisecond name, distinct
	 * from the source file's. It copies the bytes across and, on full success, deletes the source
	 * and notifies the Unity object PlatformListener.
	 */
	public void insertVideoToMediaStore(String uriString) {
		Log.e(this.TAG,"insertVideoToMediaStore:" + uriString);
		ContentValues values = new ContentValues();
		screenWidth = SDKService.instance.GetWidth();
		screenHeight = SDKService.instance.GetHeight();
		String mimeType = "video/mp4";
		String name = System.currentTimeMillis() + ".mp4";
		// RELATIVE_PATH exists only from API 29, in line with the service recording only on those
		// versions.
		values.put(MediaStore.Video.Media.RELATIVE_PATH, "DCIM/Camera/");
		values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
		values.put(MediaStore.Video.Media.WIDTH, screenWidth);
		values.put(MediaStore.Video.Media.HEIGHT, screenHeight);
		values.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4");
		Log.e(this.TAG,"insertVideoToMediaStore 2");

		ContentResolver resolver = getContentResolver();
		Uri insertUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

		// If the entry cannot be created, the source file is left untouched.
		if (insertUri == null) {
			return;
		}

		// 将文件内容复制到新插入的地址
		File outFile = new File(uriString);
		Uri imageFileUri = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		boolean copied = false;
		if (outFile.exists()) {
			imageFileUri = Uri.fromFile(outFile);
		}
		try {
			inputStream = resolver.openInputStream(imageFileUri);
			outputStream = resolver.openOutputStream(insertUri);
			if (outputStream != null && inputStream !=  null){
				byte[] buffer = new byte[1024];
				int len = 0;
				// Copies in 1 KB chunks until read returns -1; a read or write error ends the copy
				// early, and the copy then counts as failed.
				while (len >= 0) {
					try {
						len = inputStream.read(buffer, 0, buffer.length);
						if (len < 0) {
							copied = true;
							break;
						}
						outputStream.write(buffer, 0, len);
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (outputStream != null) {
					outputStream.flush();
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				// The source file is deleted, and Unity notified, only when all of it was copied and
				// closing the streams did not throw.
				if (copied) {
					outFile.delete();
					Log.i("OnScanMediaPathComplete", "Success");
					UnityPlayer.UnitySendMessage("PlatformListener", "OnScanMediaPathComplete", "");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}


		}
	}

	public void stopScreenRecord(){
		Log.e(this.TAG,"stopScreenRecord");

        if(mMediaRecorder == null){
			Log.e(this.TAG,"stopScreenRecord mediaRecorder is null");
			return;
		}

		// Recording is only started on API 29 and above, so only there is there anything to stop.
		if (Build.VERSION.SDK_INT >= 29){//Build.VERSION_CODES.Q
			// SDKService owns the isRecording flag; when it is false the recorder is left running.
			if(SDKService.instance.isRecording)
			{
				mMediaRecorder.stop();
				mMediaRecorder.reset();
				// Cleared so that onDestroy does not stop the reset recorder again.
				mMediaRecorder = null;
				SDKService.instance.isRecording = false;
			}
		}

	}


}
