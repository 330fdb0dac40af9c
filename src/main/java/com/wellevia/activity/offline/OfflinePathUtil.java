/*
 * Derives every offline location from the page url. Page directories and zips sit side by side
 * under <cacheDir>/activityLocalOffline/, named by HashUtil.hash of the url: the directory is
 * <root><hash>/ and the zip is <root><hash>.zip. Because both depend only on the url, callers can
 * recompute matching paths independently.
 */
package com.wellevia.activity.offline;

import android.content.Context;

import com.wellevia.activity.utils.HashUtil;

import java.io.File;

public class OfflinePathUtil {

    public static String getHtmlDirPath(Context context, String htmlUrl) {
        String offlineRootPath = getOfflineRootPath(context);
        String dirName = getHtmlDirName(htmlUrl);
        return offlineRootPath + dirName + File.separator;
    }

    public static String getHtmlDirName(String htmlUrl) {
        return HashUtil.hash(htmlUrl);
    }

    public static String getOfflineRootPath(Context context) {
        return context.getCacheDir().getAbsolutePath() + File.separator + "activityLocalOffline" + File.separator;
    }

    public static String getOfflineZipPath(Context context, String htmlUrl) {
        String offlineRootPath = getOfflineRootPath(context);

        String dirName = OfflinePathUtil.getHtmlDirName(htmlUrl);
        String offlineFileName = dirName + ".zip";

        return offlineRootPath + offlineFileName;
    }

    public static String getFileUpdateJsonUrl(String htmlUrl) {
        String htmlRootPath = htmlUrl.substring(0, htmlUrl.lastIndexOf("/") + 1);
        return htmlRootPath + "fileupdate.json";
    }

}
