/*
 * Tracks per-user online time and runs a seconds countdown that ends in forbidding play. A daemon
 * Timer runs OnlineLogTask each minute, which adds one minute to an encrypted per-user total in
 * preferences, reports it to the tick listener and uploads it through BusinessContext. A
 * single-thread scheduled executor runs RestrictOnlineTask each second, reporting the remaining
 * seconds and, at zero, stopping itself and calling BusinessContext.forbidOnline. Both start
 * methods cancel any running instance first, and stopping a running instance reports -1 to the
 * listener.
 */
package com.dorrevik.antiaddiction.state;

import android.content.Context;
import android.text.TextUtils;

import com.dorrevik.antiaddiction.AntiAddictionSdk;
import com.dorrevik.antiaddiction.OnTickListener;
import com.dorrevik.antiaddiction.data.RemainForbidOnLineTimeResultTO;
import com.dorrevik.antiaddiction.util.LogUtil;
import com.dorrevik.antiaddiction.util.PrefUtil;
import com.dorrevik.antiaddiction.util.ThreeDESUtil;
import com.dorrevik.antiaddiction.util.Util;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * statistic util used to restrict login and calculate online time
 * 
 */
class StatUtil {
	private static Timer mTimer = null;
    private static OnlineLogTask mOnlineLogTask = null;

	private static ScheduledFuture<?> restrictOnlineFuture = null;
	
	private static ScheduledExecutorService scheduledExecutorService = null;
	
	/**
	 * Starts the forbid-online countdown from the seconds in the given result; any failure while
	 * scheduling is only printed.
	 */
	public static void startOnlineRestrict(Context context, RemainForbidOnLineTimeResultTO remainForbidOnLineTimeResultTO) {
		try {
			initScheduledExecutorService();
			
			//每次启动前先stop一遍，防止出现多个实例同时倒计时的情况
			stopOnlineRestrict();
			
			Runnable restrictOnlineTask = new RestrictOnlineTask(context, remainForbidOnLineTimeResultTO);
			// The first run comes one second after scheduling and then one per second, so the
			// countdown is counted in seconds.
			restrictOnlineFuture = scheduledExecutorService.scheduleAtFixedRate(
                    restrictOnlineTask, 1, 1, TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化定时任务调度器
	 */
	private static void initScheduledExecutorService() {
		// Creates the shared single-thread executor once; later calls reuse it, so countdowns from
		// successive starts share one thread.
		if (scheduledExecutorService == null) {
	        synchronized (StatUtil.class) {
				if (scheduledExecutorService == null) {
					scheduledExecutorService = Executors.newScheduledThreadPool(1);
				}
			}
		}
	}

    public static void stopOnlineRestrict() {
    	// With no running countdown this does nothing, so the listener gets -1 only when a
    	// countdown is actually stopped.
    	if (restrictOnlineFuture != null) {
    		try {
    			// Passing true interrupts the task if it is running; this happens when the task
    			// stops itself from its own run.
    			restrictOnlineFuture.cancel(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
    		restrictOnlineFuture = null;

            if (AntiAddictionSdk.getInstance() != null) {
                OnTickListener onTickListener = AntiAddictionSdk.getInstance().getOnTickListener();
                if (onTickListener != null) {
                    onTickListener.onTickRestrictOnlineCountdown(-1);
                }
            }
		}
	}
    
    /**
     * 开始记录线上时间
     */
    public static void startOnlineLog(Context context) {
    	try {
    		cancelTimerTask();
			mTimer = new Timer(true);
			mOnlineLogTask = new OnlineLogTask(context.getApplicationContext());
			// First tick after one minute, then every minute, so the stored total counts minutes.
			mTimer.schedule(mOnlineLogTask, 1000 * 60, 1000 * 60);
            if (AntiAddictionSdk.getInstance() != null) {
                OnTickListener onTickListener = AntiAddictionSdk.getInstance().getOnTickListener();
                if (onTickListener != null) {
                    // Reports the stored total at once, so the listener need not wait for the
                    // first tick.
                    onTickListener.onTickOnline(getOnlineTime(context));
                }
            }
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
    }

    /**
     * 停止记录线上时间
     */
    public static void stopOnlineLog() {
    	cancelTimerTask();
    }

    private static void cancelTimerTask() {
    	if (mOnlineLogTask != null) {
            mOnlineLogTask.cancel();
        }
    	
        if (mTimer != null) {
        	mTimer.cancel();
        }

        if (AntiAddictionSdk.getInstance() != null) {
            OnTickListener onTickListener = AntiAddictionSdk.getInstance().getOnTickListener();
            if (onTickListener != null) {
                onTickListener.onTickOnline(-1);
            }
        }
    }

    /**
     * Returns 0 when nothing is stored, decryption yields an empty string or the text is not an
     * integer.
     */
    private static int getOnlineTime(Context context) {
        int onlineTime = 0;
        String sourceUserId = AntiAddictionSdk.getSourceUid();
        String key = sourceUserId;
        // The preference key and the cipher key both depend on the current source user id, so each
        // user keeps a separate total.
        String encryptedTime = PrefUtil.getInstance(context).getString(KEY_ONLINE_TIME + "_" + sourceUserId, "");
        if (TextUtils.isEmpty(encryptedTime)) {
            return onlineTime;
        }
        String onlineTimeStr = ThreeDESUtil.decrypt(key, encryptedTime);
        if (TextUtils.isEmpty(onlineTimeStr)) {
            return onlineTime;
        }
        try {
            onlineTime = Integer.parseInt(onlineTimeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return onlineTime;
    }

    static void saveOnlineTime(Context context, int onlineTime) {
        String sourceUserId = AntiAddictionSdk.getSourceUid();
        String key = sourceUserId;
        String encryptedTime = ThreeDESUtil.encrypt(key, onlineTime + "");
        // When encryption yields an empty string nothing is written and the previous total stays.
        if (!TextUtils.isEmpty(encryptedTime)) {
            PrefUtil.getInstance(context).saveString(KEY_ONLINE_TIME + "_" + sourceUserId, encryptedTime);
        }
    }

    private static class OnlineLogTask extends TimerTask {

        private Context mContext;
        private int count = 0;
        
        public OnlineLogTask(Context context) {
            mContext = context;
        }

        @Override
        public void run() {
            // Minutes with the screen locked, off or the app in the background are skipped
            // entirely: neither the total nor the upload counter advances.
            if (Util.isScreenKeyguardLocked(mContext)) {
                LogUtil.i("statUtil", "keyguardLocked");
                return;
            }

            if (!Util.isScreenOn(mContext)) {
                LogUtil.i("statUtil", "screen off");
                return;
            }

            if (!Util.isAppForeground(mContext)) {
                return;
            }

            int onlineTime = getOnlineTime(mContext) + 1;
            saveOnlineTime(mContext, onlineTime);
            LogUtil.d("statUtil", "onlineTime " + onlineTime);
            // With the default of 10, count reaches 10 after ten counted minutes; once the stored
            // total itself is 10 or more, the second test holds on every later counted minute, so
            // each of them uploads.
            if (++count >= sUploadInterval || onlineTime >= sUploadInterval) {
                uploadOnlineData(onlineTime);
                count = 0;
            }

            if (AntiAddictionSdk.getInstance() != null) {
                OnTickListener onTickListener = AntiAddictionSdk.getInstance().getOnTickListener();
                if (onTickListener != null) {
                    onTickListener.onTickOnline(onlineTime);
                }
            }
        }

        private void uploadOnlineData(int onlineTime) {
            if (BusinessContext.getInstance() != null) {
                BusinessContext.getInstance().uploadOnlineData(onlineTime);
            }
        }
    }

    private static class RestrictOnlineTask implements Runnable {
        private long countDown = 0;
        private RemainForbidOnLineTimeResultTO remainForbidOnLineTimeResultTO;
        private Context context;
        
        public RestrictOnlineTask(Context context, RemainForbidOnLineTimeResultTO remainForbidOnLineTimeResultTO) {
        	this.context = context;
        	this.remainForbidOnLineTimeResultTO = remainForbidOnLineTimeResultTO;
        	// The countdown value is reported before it is decremented, so seconds = 3 reports 3,
        	// 2, 1 and then 0 on the fourth run, which forbids.
        	this.countDown = remainForbidOnLineTimeResultTO.getSeconds();
        }

        @Override
        public void run() {
        	LogUtil.i("statUtil", "Restrict Login.." + countDown);
            if (AntiAddictionSdk.getInstance() != null) {
                OnTickListener onTickListener = AntiAddictionSdk.getInstance().getOnTickListener();
                if (onTickListener != null) {
                    onTickListener.onTickRestrictOnlineCountdown(countDown);
                }
            }
            if (countDown <= 0) {
            	forbidOnline();
            	// A scheduled executor suppresses later runs of a periodic task whose run throws,
            	// so this ends the repetition.
            	throw new IllegalStateException("end of countdown");
            }
            countDown--;
        }

        private void forbidOnline() {
        	// Stopping first clears the future and sends -1 to the listener before the forbid
        	// handling runs.
        	StatUtil.stopOnlineRestrict();
            if (BusinessContext.getInstance() != null) {
                BusinessContext.getInstance().forbidOnline(remainForbidOnLineTimeResultTO);
            }
        }
    }

    private static final String KEY_ONLINE_TIME = "daa_online_time";
    private static final int DEFAULT_UPLOAD_INTERVAL = 10;
    /**
     * Volatile because it is written by callers and read on the timer thread.
     */
    private static volatile int sUploadInterval = DEFAULT_UPLOAD_INTERVAL;

    public static void setUploadInterval(int uploadInterval) {
        // Zero or negative values fall back to 10 counted minutes.
        sUploadInterval = uploadInterval <= 0 ? DEFAULT_UPLOAD_INTERVAL : uploadInterval;
    }
}
