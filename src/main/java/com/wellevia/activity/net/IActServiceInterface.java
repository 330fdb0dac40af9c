/*
 * Retrofit interface in which each method returns an unsent Call that the caller executes or
 * enqueues. Every POST sends its fields form-encoded and adds the header map as request headers.
 * Paths are relative, so the Retrofit base url sets the default host, while getConfigJsonRequest
 * takes a whole url. Each POST response is a BaseHttpResponse wrapping the typed data.
 */
package com.wellevia.activity.net;

import com.wellevia.activity.bean.ActivityMaterialConfigBean;
import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.AlbumLicenseResult;
import com.wellevia.activity.bean.open.AudioRecognizedResult;
import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.bean.open.DebugLogUploadPathRule;
import com.wellevia.activity.bean.open.DownloadListResult;
import com.wellevia.activity.bean.open.DownloadResult;
import com.wellevia.activity.bean.open.GMEAudioConfig;
import com.wellevia.activity.bean.open.GMEAudioRoomInfo;
import com.wellevia.activity.bean.open.GMECheckTextResult;
import com.wellevia.activity.bean.open.MomentPublish;
import com.wellevia.activity.bean.open.MomentUserInfo;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The activity/COS/moment server API. baseUrl is {"change_base_url": host} (sent as a header, the
 * network SDK points the request at that host); params are the signed form fields.
 */
public interface IActServiceInterface {

    /**
     * Retrofit rejects a null map, key or value in either map when the request is built, so
     * callers must drop empty entries first; this call declares no data type, so its wrapper is
     * raw.
     */
    @FormUrlEncoded
    @POST("api/asset/put")
    Call<BaseHttpResponse> uploadAssetPut(@HeaderMap Map<String, String> baseUrl, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/asset/putAnCheck")
    Call<BaseHttpResponse<List<String>>> putAndCheck(@HeaderMap Map<String, String> baseUrl, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/asset/get")
    Call<BaseHttpResponse<DownloadResult>> uploadAssetGet(@HeaderMap Map<String, String> baseUrl, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/asset/batchGet")
    Call<BaseHttpResponse<List<DownloadListResult>>> assetGetBath(@HeaderMap Map<String, String> baseUrl, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/app/pathRule")
    Call<BaseHttpResponse<CosUploadPathRule>> cosPathRule(@HeaderMap Map<String, String> baseUrl, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/app/debugPathRule")
    Call<BaseHttpResponse<DebugLogUploadPathRule>> debugPathRule(@HeaderMap Map<String, String> baseUrl, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/app/tencentLicense")
    Call<BaseHttpResponse<AlbumLicenseResult>> tencentLicense(@HeaderMap Map<String, String> baseUrl, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/gme/checkText")
    Call<BaseHttpResponse<GMECheckTextResult>> checkGMEText(@HeaderMap Map<String, String> baseUrl, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/gme/roomInfo")
    Call<BaseHttpResponse<GMEAudioRoomInfo>> getGMERoomInfo(@HeaderMap Map<String, String> baseUrl, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/gme/config")
    Call<BaseHttpResponse<GMEAudioConfig>> initGMEConfig(@HeaderMap Map<String, String> baseUrl, @FieldMap Map<String, String> params);

    /**
     * The Boolean arrives through a generic type, so it is a boxed value rather than a primitive.
     */
    @FormUrlEncoded
    @POST("api/gme/checkUrl")
    Call<BaseHttpResponse<Boolean>> checkGMEUrl(@HeaderMap Map<String, String> baseUrl, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/asset/checkFileIdSign")
    Call<BaseHttpResponse<Boolean>> checkFileIdSign(@HeaderMap Map<String, String> baseUrl, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/gme/voiceAsr")
    Call<BaseHttpResponse<AudioRecognizedResult>> checkVoiceAsr(@HeaderMap Map<String, String> baseUrl, @FieldMap Map<String, String> params);

    /**
     * Both moment calls use the same header and field maps as the asset and GME calls; only the
     * path and the data type differ.
     */
    @FormUrlEncoded
    @POST("api/moment/login")
    Call<BaseHttpResponse<MomentUserInfo>> momentLogin(@HeaderMap Map<String, String> baseUrl, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/moment/publish")
    Call<BaseHttpResponse<MomentPublish>> momentPublish(@HeaderMap Map<String, String> baseUrl, @FieldMap Map<String, String> params);

    /** A material config JSON file at a full url. */
    @GET
    Call<ActivityMaterialConfigBean> getConfigJsonRequest(@Url String url);
}
