/*
 * Installs MultiDex for the given context on a new single-thread executor and reports through
 * MultiDexCallback. load blocks, because invokeAny waits for the task to finish. onSuccess is
 * called on the worker thread after the install. onFail is called on the calling thread when the
 * wait is interrupted or the task throws.
 */
package com.brimemex.onesdk.onesdkcore.request;

import android.content.Context;
import androidx.multidex.MultiDex;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

public class MultiDexLoader {
	private static final String TAG = MultiDexLoader.class.getName();
	private Context context;
	private MultiDexCallback callback;

	public interface MultiDexCallback {
		void onSuccess();
		void onFail();
	}

	public MultiDexLoader(Context context, MultiDexCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	public void load() {
		// Execute tasks
		List<Callable<Void>> tasks = new ArrayList<Callable<Void>>();
		tasks.add(new MultiDexTask());

		try {
			Executors.newSingleThreadExecutor().invokeAny(tasks);
		} catch (InterruptedException e) {
			e.printStackTrace();
			callback.onFail();
		} catch (ExecutionException e) {
			e.printStackTrace();
			callback.onFail();
		}
	}

	private class MultiDexTask implements Callable<Void> {
		@Override
		public Void call() {
			MultiDex.install(context);
			Log.d(TAG, "LoadMutiDex done");
			// If onSuccess itself throws, invokeAny reports that as an ExecutionException, so
			// onFail is also called.
			callback.onSuccess();
			return null;
		}
	}
}
