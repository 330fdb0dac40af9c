/*
 * Modal name and ID-number form posted to the anti-addiction server. show creates the fragment and
 * attaches the callback, submit checks input and blocks repeat requests before posting the
 * encrypted parameters, and finish closes the dialog and reports one result.
 */
package com.dorrevik.antiaddiction.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrevik.antiaddiction.RealNameInfo;
import com.dorrevik.antiaddiction.data.BaseTO;
import com.dorrevik.antiaddiction.data.SubmitRealNameTO;
import com.dorrevik.antiaddiction.net.ApiEntity;
import com.dorrevik.antiaddiction.net.ApiHelper;
import com.dorrevik.antiaddiction.net.GsonHttpCallback;
import com.dorrevik.antiaddiction.util.HttpHelper;
import com.dorrevik.antiaddiction.util.Resource;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 实名登记弹窗: 输入姓名和身份证号, 提交到防沉迷服务端(api/submitReal)
 */
public class RealNameFragment extends BaseFragment {
  private static final String KEY_TIPS = "KEY_TIPS";
  /** 证件类型: 身份证 */
  private static final String CERTIFICATE_TYPE_ID_CARD = "1";

  /**
   * Cleared by finish, so the result is reported at most once.
   */
  private RealNameResultCallback callback;
  /**
   * True while a request is in flight; reset only on network failure, since a server reply always
   * ends in finish.
   */
  private boolean submitting;

  public interface RealNameResultCallback {
    /**
     * @param result 200 提交成功, 202 实名信息验证失败, 其他为取消
     * @param submitRealNameTO 提交成功时服务端返回的数据
     */
    void onRealNameResult(int result, SubmitRealNameTO submitRealNameTO);
  }

  public static RealNameFragment show(Activity activity, String tips, RealNameResultCallback callback) {
    Bundle args = new Bundle();
    args.putInt(KEY_CONTENT_LAYOUT_ID, Resource.layout.daa_real_name_layout);
    args.putString(KEY_TIPS, tips);
    RealNameFragment fragment = show(activity, RealNameFragment.class, args);
    // A null fragment means nothing was shown; the callback gets -1 at once and the caller gets
    // null, so it must check.
    if (fragment == null) {
      // 弹窗无法显示, 视为取消
      callback.onRealNameResult(-1, null);
      return null;
    }
    fragment.callback = callback;
    return fragment;
  }

  @Override
  public void onViewCreated(View v, Bundle p) {
    ((TextView) v.findViewById(Resource.id.daa_real_name_tips)).setText(getArguments().getString(KEY_TIPS));
    final EditText name = (EditText) v.findViewById(Resource.id.daa_real_name_name);
    final EditText idNo = (EditText) v.findViewById(Resource.id.daa_real_name_id_no);
    v.findViewById(Resource.id.daa_real_name_negative).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Cancel reports -1, the same code as a dialog that could not be shown.
        finish(-1, null);
      }
    });
    v.findViewById(Resource.id.daa_real_name_positive).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        submit(name.getText().toString().trim(), idNo.getText().toString().trim());
      }
    });
  }

  private void submit(String realName, String certificateNo) {
    // Empty input only toasts; nothing is sent and submitting stays false.
    if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(certificateNo)) {
      Toast.makeText(context, "请输入姓名和身份证号", Toast.LENGTH_SHORT).show();
      return;
    }
    // A second tap while a request runs is dropped.
    if (submitting) {
      return;
    }
    submitting = true;
    RealNameInfo realNameInfo = new RealNameInfo();
    realNameInfo.setRealName(realName);
    // Upper-cased before sending, so a lowercase letter in the number goes out as a capital.
    realNameInfo.setCertificateNo(certificateNo.toUpperCase());
    realNameInfo.setCertificateType(CERTIFICATE_TYPE_ID_CARD);
    // An anonymous TypeToken keeps the generic type, so Gson parses data as SubmitRealNameTO.
    Type type = new TypeToken<BaseTO<SubmitRealNameTO>>() {
    }.getType();
    ApiEntity apiEntity = ApiHelper.getSubmitRealNameApi(context, realNameInfo);
    HttpHelper.getInstance().submit(apiEntity.url, ApiHelper.getHeaders(),
        apiEntity.getEncryptParams(), new GsonHttpCallback<BaseTO<SubmitRealNameTO>>(type) {
          @Override
          public void onFailure(int errCode, String msg) {
            // 网络错误, 留在弹窗中可重试或取消
            submitting = false;
            Toast.makeText(context, "网络异常，请重试", Toast.LENGTH_SHORT).show();
          }

          @Override
          public void onSuccess(BaseTO<SubmitRealNameTO> response) {
            // A null or non-200 response reports 202 with no data; only 200 passes the server data
            // on.
            if (response != null && response.getCode() == 200) {
              finish(200, response.getData());
            } else {
              finish(202, null);
            }
          }
        });
  }

  private void finish(int result, SubmitRealNameTO submitRealNameTO) {
    // State loss is allowed so a reply that arrives after the activity saved its state can still
    // close the dialog.
    dismissAllowingStateLoss();
    if (callback != null) {
      // Cleared before the call, so a finish triggered from inside the callback finds null and
      // does nothing.
      RealNameResultCallback resultCallback = callback;
      callback = null;
      resultCallback.onRealNameResult(result, submitRealNameTO);
    }
  }

  @Override
  protected boolean onBackPressed() {
    // 只能通过按钮关闭
    return true;
  }
}
