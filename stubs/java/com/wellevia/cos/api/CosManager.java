// Stands in for the maker's COS storage SDK (com.wellevia.cos): the upload and audit hosts the activity SDK sets.
package com.wellevia.cos.api;

public class CosManager {
    private static final CosManager INSTANCE = new CosManager();
    private volatile String domain;
    private volatile String checkDomain;

    public static CosManager getInstance() {
        return INSTANCE;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setCheckDomain(String checkDomain) {
        this.checkDomain = checkDomain;
    }
}
