/*
 * Has only public fields. One list of uuids shares a single businessType.
 */
package com.wellevia.activity.bean.open;

import java.util.List;

/** Several assets of one business type to download by uuid. */
public class CosBatchDownloadBean {
    public List<String> uuids;
    public String businessType;
}
