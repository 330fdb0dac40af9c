/*
 * Application subclass that adds nothing to the inherited OneSDKApplication behavior.
 */
package com.brimemex.onesdk.bridge;

import com.brimemex.onesdk.onesdkcommon.onesdkapplication.OneSDKApplication;

public class OneSDKBridgeApplication extends OneSDKApplication {
}
