/*
 * Holds an activity list reply through getters only: a code and a message, then a list whose
 * entries each wrap an ActivityInfo. Reaching a page url takes getResult, then getActivityInfo,
 * then getUrl, and any of these steps can return null when its field was never filled.
 */
package com.wellevia.activity.bean;

import java.util.List;

/** Reply of an activity list query: the activities with the page url of each. */
public class ActivityListMainBean {
    private int code;
    private String message;
    private List<ActivityByTypeBean> result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ActivityByTypeBean> getResult() {
        return result;
    }

    public static class ActivityByTypeBean {
        private ActivityInfo activityInfo;

        public ActivityInfo getActivityInfo() {
            return activityInfo;
        }
    }

    public static class ActivityInfo {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
