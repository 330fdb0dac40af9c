/*
 * Downloads a URL on a new thread into a save directory chosen at construction, and reports
 * progress in whole megabytes and the outcome through the caller's Handler. The data is written
 * under a timestamp name and renamed to the requested name when the stream ends. cancel sets a
 * flag that the copy loop checks after each chunk, and the partial file is then deleted.
 */
package com.quicksdk.download;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.quicksdk.ex.ExUtils;
import com.quicksdk.utility.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * apk下载器，在后台线程下载apk，并通过 Handler 通知进度与结果
 */
public final class ApkDownloader {
	private static final String TAG = "BaseLib U";
	private boolean downloading = false;
	private boolean cancelRequested = false;
	private Activity activity;
	public String fileName = "";// 下载中的文件名
	private String saveDir = "";// 文件保存路径
	private int totalMb = 0;
	private int downloadedMb = 0;
	private Handler handler;

	public ApkDownloader(Activity activity, Handler handler) {
		super();
		this.activity = activity;
		this.handler = handler;
		// activity is assigned first because createSaveDir uses it when external storage is not
		// mounted.
		saveDir = createSaveDir();
	}

	public final void startDownload(final String downloadUrl,
			final String apkName) {
		if (!downloading) {
			new Thread() {
				public final void run() {
					try {
						downloading = true;
						URL url = new URL(downloadUrl);
						HttpURLConnection connection = (HttpURLConnection) url
								.openConnection();
						// 不使用压缩编码
						connection.setRequestProperty("Accept-Encoding",
								"identity");
						connection.connect();
						int contentLength = connection.getContentLength();
						// Integer division rounds down to whole MB, e.g. 5,500,000 bytes gives 5,
						// and an unknown length of -1 gives 0.
						totalMb = contentLength / 1024 / 1024;// update task max
						handler.sendMessage(handler.obtainMessage(2));
						InputStream inputStream = connection.getInputStream();
						// The download goes into a timestamp-named file first, so the requested
						// apk name only appears once the whole stream has been read.
						fileName = String.valueOf(System.currentTimeMillis())
								+ ".apk";
						File apkFile = resolveApkFile(apkName);
						File file = new File(saveDir, fileName);
						FileOutputStream fileOutputStream = new FileOutputStream(
								file);
						byte[] buffer = new byte[512];
						int total = 0;
						while (true) {
							int readCount = inputStream.read(buffer);
							// Math.max keeps the final -1 from read out of the byte count; message
							// 3 is sent for every read, including the last one.
							total += Math.max(readCount, 0);
							downloadedMb = total / 1024 / 1024;
							handler.sendMessage(handler.obtainMessage(3));
							if (readCount <= 0) {
								file.renameTo(apkFile);
								handler.sendEmptyMessage(5);
								break;
							}
							fileOutputStream.write(buffer, 0, readCount);
							// Cancellation is checked only after a chunk has been written, so at
							// most one more 512-byte read happens after cancel().
							if (cancelRequested) {
								break;
							}
						}
						// 处理取消下载
						if (cancelRequested) {
							deleteApkFile();
							cancelRequested = false;
							handler.sendEmptyMessage(6);
						}
						fileOutputStream.close();
						inputStream.close();

					} catch (Exception ex) {
						Log.e(TAG, "beginDownload ex");
						ExUtils.printThrowableInfo(ex);
						handler.sendMessage(handler.obtainMessage(4,
								ex.getMessage()));
						deleteApkFile();
					} finally {
						Log.d(TAG, "download finish");
						downloading = false;
					}
				}
			}.start();
		}
	}

	/**
	 * Resolves apkName against saveDir after canonicalising both paths and throws IOException
	 * unless the result lies strictly inside saveDir, e.g. ../x.apk is rejected; the worker's
	 * catch turns that into message 4.
	 */
	private File resolveApkFile(String apkName) throws IOException {
		File base = new File(saveDir).getCanonicalFile();
		File target = new File(base, apkName).getCanonicalFile();
		if (!target.getPath().startsWith(base.getPath() + File.separator)) {
			throw new IOException("invalid apk name: " + apkName);
		}
		return target;
	}

	/**
	 * 将请求下载取消
	 */
	public final void cancel() {
		cancelRequested = true;
	}

	public final int getDownloadedMb() {
		return downloadedMb;
	}

	public final int getTotalMb() {
		return totalMb;
	}

	/**
	 * 删除下载的游戏安装包
	 */
	private void deleteApkFile() {
		// Removes only the timestamp-named working file, not the renamed apk.
		File apkFile = new File(saveDir, fileName);
		if (apkFile.exists()) {
			apkFile.delete();
		}
	}

	/**
	 * Builds /gameApk/<product code> under external storage when it is mounted, otherwise under
	 * the activity's cache directory, and creates the directories if they are missing.
	 */
	public final String createSaveDir() {
		String productCode = AppConfig.getInstance().getProductCode();
		String fileDir = "/gameApk" + "/" + productCode;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			fileDir = Environment.getExternalStorageDirectory() + fileDir;
		} else {
			fileDir = activity.getCacheDir() + fileDir;
		}
		File file = new File(fileDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		Log.e("quicksdk", "path:" + fileDir);
		return fileDir;
	}
}
