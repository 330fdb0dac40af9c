/*
 * Holds the endpoint URLs used by the network layer as static state, each built by appending a
 * fixed path to a base domain. initFatigueDomain and initAceDomain must run before the getters,
 * which return null until then. Each base domain comes from SdkInfoUtil configuration, with
 * built-in defaults when it is absent or empty. The switch methods rotate to the next domain in a
 * list and rebuild the dependent URLs. The ace choice is also saved through FatigueCache so that
 * initAceDomain restores it later.
 */
package com.brimemex.fatigue.net;

import android.content.Context;
import android.text.TextUtils;

import com.brimemex.fatigue.ace.AceInitializer;
import com.brimemex.fatigue.util.FatigueCache;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.fatigue.util.SdkInfoUtil;

public class FatigueDomains {
  private static String preLoginUrl;
  private static String roleLoginUrl;
  private static String heartbeatUrl;
  private static String saveUserIdentificationUrl;
  private static String aceUrl;
  private static String preQueryUrl;
  private static String queryUrl;
  private static String exchangeUrl;
  private static String ipInfoUrl;
  private static String checkQrUrl;
  private static String bindLoginQrUrl;
  private static String checkTipsUrl;
  private static String agreeTipsUrl;

  private static String redeemCodeUrl;
  private static String rolesUrl;
  private static String validateTokenUrl;
  /**
   * Fallback list for the login and heartbeat endpoints; a non-empty configured list replaces it
   * wholesale.
   */
  private static String[] antifatigueDomains = new String[]{
    "https://guard1.example",
    "https://guard2.example",
    "https://guard3.example"};
  private static String[] aceDomains = new String[]{
    "https://config1.example",
    "https://config2.example",
    "https://config3.example"};
  /**
   * The switch methods only increment these and read them modulo the list length.
   */
  private static int domainIndex = 0;
  private static int aceDomainIndex = 0;

  public static void initFatigueDomain(final Context context) {
    String[] domainConfig = SdkInfoUtil.getFatigueDomains(context);
    // A null or empty configured array leaves the current list in place, so index 0 below always
    // exists.
    if (null != domainConfig && domainConfig.length > 0) {
      for (int i = 0; i < domainConfig.length; ++i) {
        FatigueLog.logDebug("FatiguePlatform", "[initFatigueDomain] domainConfig[" + i + "]=" + domainConfig[i]);
      }
      antifatigueDomains = domainConfig;
    }
    // Restarts rotation at the first domain on every init.
    domainIndex = 0;
    configFatigueDomain(antifatigueDomains[0]);

    String domainConfig2 = SdkInfoUtil.getExtensionDomain(context);
    // Extension and game API bases have a single domain each with no rotation; an empty configured
    // value falls back to the default.
    configExtensionDomain(TextUtils.isEmpty(domainConfig2) ? "https://config1.example" : domainConfig2);

    String gameDomain = SdkInfoUtil.getGmapiDomain(context);
    configGmapiDomain(TextUtils.isEmpty(gameDomain) ? "https://gm.example" : gameDomain);
  }

  public static void initAceDomain(final Context context) {
    final String[] domainConfig = SdkInfoUtil.getCoreDomains(context);
//    检查ace域名
    if (null != domainConfig && domainConfig.length > 0) {
      for (int i = 0; i < domainConfig.length; ++i) {
        FatigueLog.logDebug("FatiguePlatform", "[initAceDomain] domainConfig[" + i + "]=" + domainConfig[i]);
      }
      aceDomains = domainConfig;
    }
    if (null != context) {
      // Restores the index saved by switchAceDomain; a saved index past the end of the list (for
      // example 3 with three domains) builds the URL from the first domain instead.
      aceDomainIndex = FatigueCache.getAssistDomainIndex(context);
      configAceDomain(aceDomainIndex<aceDomains.length? aceDomains[aceDomainIndex] : aceDomains[0]);
    } else {
      aceDomainIndex = 0;
      configAceDomain(aceDomains[0]);
    }
  }

  /**
   * Only these four sdkapi URLs follow the rotating domain; the ace, extension and game API URLs
   * are set by their own config methods.
   */
  private static void configFatigueDomain(String currentDomain) {
    preLoginUrl = currentDomain + "/sdkapi/preLogin";
    roleLoginUrl = currentDomain + "/sdkapi/roleLogin";
    heartbeatUrl = currentDomain + "/sdkapi/heartbeat";
    saveUserIdentificationUrl = currentDomain + "/sdkapi/saveUserIdentification";
    FatigueLog.logDebug("FatiguePlatform", "[configFatigueDomain] currentDomain="+currentDomain);
  }

  public static void switchFatigueDomain() {
    // Example with three domains: successive calls move the index 0→1→2→3 and select entries 1, 2,
    // then 3%3=0, wrapping back to the first.
    domainIndex++;
    configFatigueDomain(antifatigueDomains[domainIndex%antifatigueDomains.length]);
  }

  private static void configAceDomain(String currentDomain) {
    aceUrl = currentDomain + "/newapi/config/ace";
    FatigueLog.logDebug("FatiguePlatform", "[configAceDomain] currentDomain="+currentDomain);
  }

  public static void switchAceDomain(Context context) {
    aceDomainIndex++;
    configAceDomain(aceDomains[aceDomainIndex%aceDomains.length]);
    // Saves the wrapped index, which initAceDomain reads back, then re-runs AceInitializer after
    // the ace URL has been rebuilt.
    FatigueCache.saveAssistDomainIndex(context, aceDomainIndex%aceDomains.length);
    AceInitializer.INSTANCE.init(context);
  }

  private static void configExtensionDomain(String currentDomain) {
    preQueryUrl = currentDomain + "/newapi/actcode/preQuery";
    queryUrl = currentDomain + "/newapi/actcode/query";
    exchangeUrl = currentDomain + "/newapi/actcode/exchange";
    ipInfoUrl = currentDomain + "/newapi/user/getIpInfo";
    checkQrUrl = currentDomain + "/newapi/qr/sdkCheckQR";
    bindLoginQrUrl = currentDomain + "/newapi/qr/sdkBindLoginQR";
    checkTipsUrl = currentDomain + "/newapi/tips/check";
    agreeTipsUrl = currentDomain + "/newapi/tips/agree";
    FatigueLog.logDebug("FatiguePlatform", "[configExtensionDomain] currentDomain="+currentDomain);
  }

  private static void configGmapiDomain(String currentDomain) {
    redeemCodeUrl = currentDomain + "/c/api/redeemCode/verify";
    rolesUrl = currentDomain + "/c/api/get/roles";
    validateTokenUrl = currentDomain + "/c/api/validate/token";
    FatigueLog.logDebug("FatiguePlatform", "[configGmapiDomain] currentDomain="+currentDomain);
  }

  public static String getPreLoginUrl() {
    return preLoginUrl;
  }

  public static String getRoleLoginUrl() {
    return  roleLoginUrl;
  }

  public static String getHeartbeatUrl() {
    return heartbeatUrl;
  }

  public static String getSaveUserIdentificationUrl() {
    return  saveUserIdentificationUrl;
  }

  public static String getAceUrl() {
    return aceUrl;
  }

  public static String getPreQueryUrl() {
    return preQueryUrl;
  }

  public static String getQueryUrl() {
    return queryUrl;
  }

  public static String getExchangeUrl() {
    return exchangeUrl;
  }

  public static String getIpInfoUrl() {
    return ipInfoUrl;
  }

  public static String getCheckQrUrl() {
    return checkQrUrl;
  }

  public static String getBindLoginQrUrl() {
    return bindLoginQrUrl;
  }

  public static String getRedeemCodeUrl() {
    return redeemCodeUrl;
  }

  public static String getRolesUrl() {
    return rolesUrl;
  }
}
