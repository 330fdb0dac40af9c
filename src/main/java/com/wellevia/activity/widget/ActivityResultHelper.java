/*
 * Routes activity results back to per-request callbacks through a tagged fragment with no view,
 * attached to the caller's activity. startActivityForResult finds or adds that fragment, stores
 * the callback under the request code and launches through it. The fragment's onActivityResult
 * looks the callback up and removes it. The singleton holds no state; callbacks live in each
 * activity's fragment, so unregister clears them.
 */
package com.wellevia.activity.widget;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.util.SparseArray;

import com.wellevia.activity.utils.Logger;

/**
 * Starts an activity for a result from any Activity (the game's included) through a headless
 * fragment added to it, and hands the result to the callback given with the request code.
 */
public class ActivityResultHelper {
    /**
     * One fragment per activity is found and reused through this tag.
     */
    private static final String TAG = "wp_act_result_fragment";
    private static final ActivityResultHelper INSTANCE = new ActivityResultHelper();

    public interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public static ActivityResultHelper getInstance() {
        return INSTANCE;
    }

    public void startActivityForResult(Activity activity, Intent intent, int requestCode, ActivityResultCallback callback) {
        if (activity == null || activity.isFinishing()) {
            Logger.e("startActivityForResult activity is not usable");
            return;
        }
        ResultFragment fragment = getFragment(activity);
        // Stored before launching so a fast result finds it; reusing a pending request code
        // replaces the earlier callback.
        fragment.callbacks.put(requestCode, callback);
        fragment.startActivityForResult(intent, requestCode);
    }

    public void startForResult(Activity activity, Intent intent, int requestCode, ActivityResultCallback callback) {
        startActivityForResult(activity, intent, requestCode, callback);
    }

    /** Removes the headless fragment (and its pending callbacks) from the activity. */
    public void unregister(Activity activity) {
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getFragmentManager();
        Fragment fragment = manager.findFragmentByTag(TAG);
        if (fragment != null) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    private ResultFragment getFragment(Activity activity) {
        FragmentManager manager = activity.getFragmentManager();
        ResultFragment fragment = (ResultFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            // commitAllowingStateLoss lets the add run even after the activity has saved its
            // state.
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            // Runs the add at once so the fragment is attached before startActivityForResult is
            // called on it, which otherwise throws IllegalStateException.
            manager.executePendingTransactions();
        }
        return fragment;
    }

    /**
     * Public and static so the framework can re-create it; a re-created fragment starts with an
     * empty map, so results that arrive then find no callback and are dropped.
     */
    public static class ResultFragment extends Fragment {
        final SparseArray<ActivityResultCallback> callbacks = new SparseArray<>();

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            ActivityResultCallback callback = callbacks.get(requestCode);
            // Removing the entry before calling makes each callback fire at most once and frees
            // its slot.
            callbacks.remove(requestCode);
            if (callback != null) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
