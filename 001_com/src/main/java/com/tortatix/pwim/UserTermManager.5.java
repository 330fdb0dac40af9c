package com.tortatix.pwim;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class UserTermManager {
    /**
     * Static, so agreement persists across dialogs for the life of the process; the holder creates
     * one shared instance lazily.
     */
    private static boolean mAgree = false;
    private Dialog mDialog;
    private boolean mIsLandscape = true;

    private boolean mAutoDismiss;
    private String mContentPart1;
    private IUserTermListener mUserTermListener;


    private static class UserTermManagerHolder {
        private static final UserTermManager INSTANCE = new UserTermManager();
    }

    /**
     * Sets the in-memory flag before persisting and notifying, so the dismiss that follows sees
     * mAgree true and does not report disagree.
     */
    private void saveAgree(Context context) {
        mAgree = true;
        isDisagree = false;
        saveUserTermCacheAgree(context);
        if (mUserTermListener != null) {
            mUserTermListener.agree();
        }
    }

    /**
     * Clears only the in-memory flag; the persisted agreement in SharedPreferences is never reset
     * here.
     */
    private void saveDisAgree() {
        mAgree = false;
        isDisagree = false;
        if (mUserTermListener != null) {
            mUserTermListener.disagree();
        }
    }

    private void showUserTermDialog(final Context context) {
        try {
            // A dialog already on screen is dismissed only when the context is still a usable
            // Activity; otherwise the existing dialog is kept and this call does nothing.
            if (mDialog != null && mDialog.isShowing()) {
                // Set before dismiss() so the dismiss listener treats this as a replacement, not a
                // user refusal, and does not report disagree.
                mAutoDismiss = true;
                if (isActivityInvalid("UserTerm", context)) {
                    mDialog.dismiss();
                } else {
                    Log.d("UserTerm", "showUserTermDialog dismiss context not invalid!!!");
                    return;
                }
                mDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(context).inflate(getResId(context, "lib_tip_textview_user_term", "layout"), null);
        Button disagreeBtn = contentView.findViewById(getResId(context, "lib_tip_serveTerms_disagreeButton", "id"));
        Button agreeBtn = contentView.findViewById(getResId(context, "lib_tip_serveTerms_agreeButton", "id"));
        TextView textView = contentView.findViewById(getResId(context, "lib_tip_textview", "id"));
        TextView titleText = contentView.findViewById(getResId(context, "lib_tip_title_text", "id"));

        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        initTextView(textView);
        initDialogListener(agreeBtn, disagreeBtn, textView, titleText, mDialog, context);
        mDialog.setContentView(contentView);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissal counts as disagreement only when the user has not agreed and the
                // dismiss was not triggered internally; the flag is then reset so the next user
                // dismiss is reported.
                if (!mAgree) {
                    if (!mAutoDismiss) {
                        saveDisAgree();
                    }
                }
                mAutoDismiss = false;
            }
        });
        // isActivityInvalid returns true when the context is a live Activity, so despite its name
        // this branch is the usable case; a finishing or non-Activity context skips show() and
        // leaves mDialog created but never shown.
        if (isActivityInvalid("UserTerm", context)) {
            mDialog.show();
        } else {
            Log.d("UserTerm", "showUserTermDialog show context not invalid!!!");
            return;
        }
        // Window sizing runs after show(), since the attributes are applied to the shown window;
        // landscape fixes the width to 540dp, portrait fixes the height.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = mDialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            if (mIsLandscape) {
                lp.width = getPixelByDIP(context, 540);
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = getPixelByDIP(context, 540);
            }
            window.setAttributes(lp);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setWindowAnimations(getResId(context, "LibTipDialog_EnterAnimationDialog", "style"));
        }
    }

    private void initTextView(TextView textView) {
        loadRequestData(textView, mContentPart1);
    }

    private void initDialogListener(View agreeBtn, View disagreeBtn, TextView textView, TextView titleText, final Dialog dialog, final Context context) {
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("UserTerm", "agreeBtn mChannelId=" + mChannelId);
                // Agreement is saved only while the Activity is alive; on a finishing Activity the
                // tap does nothing and the dialog stays open.
                if (isActivityInvalid("UserTerm", context)) {
                    saveAgree(context);
                    dialog.dismiss();
                } else {
                    Log.d("UserTerm", "initDialogListener agreeBtn context not invalid!!!");
                }

            }
        });
        disagreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("UserTerm", "disagreeBtn mChannelId=" + mChannelId);
                // Disagree just dismisses; the dismiss listener reports disagree because mAgree is
                // false and mAutoDismiss is not set.
                dialog.dismiss();
            }
        });
    }

    /**
     * Empty or null contents leave the TextView with its layout text; otherwise HTML is rendered
     * and links become clickable.
     */
    private void loadRequestData(TextView textView, String contents) {
        if (!TextUtils.isEmpty(contents)) {
            textView.setText(Html.fromHtml(contents));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }




    private <T> T fromJson(String json, Type value) {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        T t = null;
        try {
            t = (T) gson.fromJson(json, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }


    /**
     * Returns true only for a non-null Activity that is not finishing; an application or other
     * context yields false.
     */
    private boolean isActivityInvalid(final String log, final Context context) {
        boolean invalid = false;
        if (context != null) {
            // not check application
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing()) {
                    invalid = true;
                } else {
                    Log.d(log, "isActivityInvalid " + context.getClass().getName() + " is finishing!!!");
                }
            } else {
                Log.d(log, "isActivityInvalid " + context.getClass().getName() + " is Not Activity!!!");
            }
        } else {
            Log.d(log, "isActivityInvalid context is NULL!!!");
        }
        return invalid;
    }

    private boolean isUserTermCacheAgree(Context context) {
        if (context == null) {
            Log.d("UserTerm", "isUserTermCacheAgree context null!");
            return false;
        }
        Log.d("UserTerm", "isUserTermCacheAgree");
        boolean isLocalAgree = false;
        // Uses the application context so the same preferences file is read regardless of which
        // Activity calls.
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            isLocalAgree = sharedPreferences.getBoolean("sp_fatigue_user_term_agree_key", false);
            Log.d("UserTerm", "isUserTermCacheAgree isLocalAgree=" + isLocalAgree);
        } else {
            Log.d("UserTerm", "isUserTermCacheAgree sharedPreferences null.");
        }
        return isLocalAgree;
    }

    private void saveUserTermCacheAgree(Context context) {
        if (context == null) {
            Log.d("UserTerm", "saveUserTermCacheAgree context null!");
            return;
        }
        Log.d("UserTerm", "saveUserTermCacheAgree");
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            // commit() writes synchronously, so the flag is on disk before the listener's agree()
            // runs.
            sharedPreferences.edit().putBoolean("sp_fatigue_user_term_agree_key", true).commit();
            Log.d("UserTerm", "saveUserTermCacheAgree isLocalAgree=true");
        }
    }

    /**
     * Returns null when the channel file is missing, empty, unparsable or has no sdkName.
     */
    private String getChannelName() {
        String result = getResourceAsStream();
        if (TextUtils.isEmpty(result)) {
            Log.d("UserTerm", "oneChannel");
        }
        try {
            if (!TextUtils.isEmpty(result)) {
                OneChannelTxt channelTxt = fromJson(result, new TypeToken<OneChannelTxt>() {
                }.getType());
                if (channelTxt != null) {
                    return channelTxt.getSdkName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each line gets a trailing newline; if the resource is absent the stream is null, the
     * exception is caught and an empty string is returned.
     */
    private String getResourceAsStream() {
        InputStream inputStream = UserTermManager.class.getResourceAsStream("/wellevia/sdk/ver_onesdk_channel.txt");
        StringBuilder result = new StringBuilder();
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String buffer;
            while ((buffer = bufferedReader.readLine()) != null) {
                result.append(buffer + "\n");
            }
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Looks up resources by name in the host package, so the layout, ids and style must exist
     * there; a missing name yields 0.
     */
    private static int getResId(Context context, String res, String type) {
        return context.getResources().getIdentifier(res, type, context.getPackageName());
    }


    private boolean isDisagree = false;

    public interface IUserTermListener {
        void agree();

        void disagree();
    }


    private int mChannelId;

    public static class OneChannelTxt {
        @Expose
        @SerializedName("sdkName")
        private String sdkName;

        public String getSdkName() {
            return sdkName;
        }

        public void setSdkName(String sdkName) {
            this.sdkName = sdkName;
        }
    }

    private int getPixelByDIP(Context context, int dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 540dp at density 2.75 gives 1485 + 0.5, truncated to
        // 1485.
        return (int) (dip * scale + 0.5f);
    }
}
