// Stand-in for the maker's device framework (closed): told when the MIIT device-id lookup has finished.
package com.brimemex.framework.base.device;

public interface MiitSDKListener {
    void onMiitSDKFinishValidation(String validationResult);
}
