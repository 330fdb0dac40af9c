/*
 * Builds a centered, untitled loading dialog from the lib_fatigue_dialog_loading layout, with a
 * message line and a stop icon wired to the caller's click listener. The dialog is returned
 * unshown and cannot be dismissed with the Back key, so the listener or the caller has to close
 * it.
 */
package com.brimemex.fatigue.util;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;


public class LoadingDialogFactory {

    public static Dialog createLoadingDialog(Context context, String content, View.OnClickListener listener){
        // 首先得到整个View
        View view = LayoutInflater.from(context).inflate(ResourceUtil
                .getLayoutId(context, "lib_fatigue_dialog_loading"), null);
        // 获取停止按钮
        View TipView = view.findViewById(ResourceUtil.getResourceId(context, "lib_fatigue_stop_icon", "id"));
        // 为停止按钮设置点击事件
        TipView.setOnClickListener(listener);
        // Concatenating with an empty string means a null content shows as the text null.
        TextView tipTextView = (TextView) view.findViewById(ResourceUtil.getResourceId(context, "lib_fatigue_message", "id"));// 提示文字
        // 显示数据
        tipTextView.setText("" + content);// 设置加载信息
        Dialog loadingDialog = new Dialog(context);// 创建dialog

        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        loadingDialog.setContentView(view);// 设置布局

        WindowManager.LayoutParams params = loadingDialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape uses a fixed width of 380 dp.
            params.width = ResourceUtil.dpToPx(context, 380);
        } else {
            // Portrait keeps a 60-pixel margin on narrow screens: if dpToPx(context, 300) gives
            // 900 on a 1080-pixel-wide screen, the width is min(1020, 900) = 900.
            params.width = Math.min(dm.widthPixels - 60, ResourceUtil.dpToPx(context, 300));
        }
        loadingDialog.getWindow().setAttributes(params);
        return loadingDialog;
    }

}
