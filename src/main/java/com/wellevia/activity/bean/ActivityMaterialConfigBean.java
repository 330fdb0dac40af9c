/*
 * Holds a board material config through getters only: a list of per-activity details, each with an
 * optional ServerBoardInfo for the out-of-service notice. Numeric fields stay 0 and strings stay
 * null when they are absent, so callers should check for null before splitting the comma-separated
 * fields.
 */
package com.wellevia.activity.bean;

import java.util.List;

/**
 * A board material config file: per activity its platforms (osType csv), servers (serverIds csv),
 * board type, prod flag, time window (seconds) and the out-of-service notice.
 */
public class ActivityMaterialConfigBean {
    private List<ActivityMaterialDetailBean> details;

    public List<ActivityMaterialDetailBean> getDetails() {
        return details;
    }

    public static class ActivityMaterialDetailBean {
        private String actId;
        /**
         * The platform list is kept as one unparsed comma-separated string, so matching an OS
         * means splitting it first.
         */
        private String osType;
        private int isProd;
        private int boardType;
        /**
         * The server ids are likewise kept as one comma-separated string, not as a list.
         */
        private String serverIds;
        private int ignoreFlag;
        /**
         * Both bounds are in seconds, so compare them with System.currentTimeMillis() / 1000, not
         * with raw milliseconds. Example: a bound of 1700000000 matches a current time of
         * 1700000000000 ms.
         */
        private long actBeginTimeStamp;
        private long actEndTimeStamp;
        private ServerBoardInfo serverBoardInfo;

        public String getActId() {
            return actId;
        }

        public String getOsType() {
            return osType;
        }

        public int getIsProd() {
            return isProd;
        }

        public int getBoardType() {
            return boardType;
        }

        public String getServerIds() {
            return serverIds;
        }

        public int getIgnoreFlag() {
            return ignoreFlag;
        }

        public long getActBeginTimeStamp() {
            return actBeginTimeStamp;
        }

        public long getActEndTimeStamp() {
            return actEndTimeStamp;
        }

        public ServerBoardInfo getServerBoardInfo() {
            return serverBoardInfo;
        }
    }

    public static class ServerBoardInfo {
        private String serverBoardContent;
        private String errorContent;
        /**
         * An int status code, paired with the two texts above it: the board content and the error
         * content.
         */
        private int serverStatus;

        public String getServerBoardContent() {
            return serverBoardContent;
        }

        public String getErrorContent() {
            return errorContent;
        }

        public int getServerStatus() {
            return serverStatus;
        }
    }
}
