// Stand-in for the CrashSight SDK (relocated, closed): the error merger; keeps the wait limit it is given.
package com.dravovik.crashsight.proguard;

public class ErrorMergeManager {
    private static final ErrorMergeManager instance = new ErrorMergeManager();
    public volatile int maxWaitNum;

    public static ErrorMergeManager getInstance() {
        return instance;
    }

    public void setMaxWaitNum(int maxWaitNum) {
        this.maxWaitNum = maxWaitNum;
    }
}
