/*
 * Builds a PanelLayoutInfo from the window's current status-bar, navigation-bar, side-bar,
 * content-width and screen-height readings taken through DensityUtils. The result is stored in one
 * of two slots, tablet or phone. The constructor sets the device flags once. Each resolve call
 * first refreshes the navigation-bar and multi-window flags, then either returns the stored slot
 * for the current tablet flag or measures again and overwrites that slot. resolveLayoutCached
 * forces the public isTablet field to false, so it only uses the phone slot, and other callers see
 * that false value afterwards.
 */
package com.wellevia.activity.panel.view.panel.device;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Window;

import com.wellevia.activity.panel.view.panel.utils.DensityUtils;

/**
 * 根据当前窗口与设备状态（状态栏、导航栏、分屏等）解算面板布局信息，
 * 并按平板/手机分别缓存结果。
 */
public class DeviceLayoutHelper {
    private Window window;
    private Context context;

    /**
     * Last layout resolved for each device kind; each stays null until the first fresh resolve of
     * that kind.
     */
    PanelLayoutInfo tabletLayout = null;
    PanelLayoutInfo phoneLayout = null;
    /**
     * Public flags that each resolve call rewrites, except isLargeScreen, which is set only at
     * construction.
     */
    public boolean isNavBarVisible;
    public boolean isTablet;
    public boolean isLargeScreen;
    public boolean isMultiWindow;

    public DeviceLayoutHelper(Context context, Window window){
        this.context = context;
        this.window = window;
        this.isNavBarVisible = false;
        this.isTablet = false;
        this.isLargeScreen = false;
        this.isMultiWindow = false;

        initDeviceFlags();
    }

    private void initDeviceFlags() {
        // True for both LARGE and XLARGE screen-size buckets, because the masked value is compared
        // with >=.
        this.isLargeScreen = (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        this.isTablet = DensityUtils.isTablet(context);
        this.isNavBarVisible = DensityUtils.isNavigationBarVisible(context, window);
        this.isMultiWindow = DensityUtils.isMultiWindowMode(window);
    }

    // 始终按非平板设备解算布局
    public PanelLayoutInfo resolveLayoutCached(boolean today) {
        // With isTablet false, the tablet branch below is never taken, so this method never reads
        // or writes tabletLayout.
        this.isTablet = false;
        this.isNavBarVisible = DensityUtils.isNavigationBarVisible(context, window);
        this.isMultiWindow = DensityUtils.isMultiWindowMode(window);

        if (today) {
            if (tabletLayout != null && this.isTablet) return tabletLayout;
            if (phoneLayout != null && !this.isTablet) return phoneLayout;
        }

        int contentWidthPx = DensityUtils.getContentWidth(context, window);
        int statusBarHeightPx = DensityUtils.getStatusBarHeight(window);
        int navigationBarHeightPx = DensityUtils.getNavigationBarHeight(window);
        // A navigation-bar height equal to the status-bar height is stored as 0. For example, 72
        // and 72 give a navigation height of 0.
        if(navigationBarHeightPx == statusBarHeightPx) navigationBarHeightPx = 0;

        int leftBarHeightPx = DensityUtils.getLeftBarHeight(window);
        int rightBarHeightPx = DensityUtils.getRightBarHeight(window);
        int screenHeightPx = DensityUtils.getScreenHeight(context);
        if (this.isTablet) {
            tabletLayout = new PanelLayoutInfo(window, true,
                    statusBarHeightPx, contentWidthPx, navigationBarHeightPx,
                    leftBarHeightPx, rightBarHeightPx, screenHeightPx);
            return tabletLayout;
        } else {
            phoneLayout = new PanelLayoutInfo(window, false,
                    statusBarHeightPx, contentWidthPx, navigationBarHeightPx,
                    leftBarHeightPx, rightBarHeightPx, screenHeightPx);
            return phoneLayout;
        }
    }

    public PanelLayoutInfo resolveLayout(boolean today){
        // Tablet detection runs again here, which replaces any false left by resolveLayoutCached.
        this.isTablet = DensityUtils.isTablet(context);
        this.isNavBarVisible = DensityUtils.isNavigationBarVisible(context, window);
        this.isMultiWindow = DensityUtils.isMultiWindowMode(window);

        // When true, a non-null stored slot is returned without measuring. When false, a new
        // PanelLayoutInfo always replaces the slot.
        if(today){
            if(tabletLayout != null && this.isTablet)
                return tabletLayout;
            if(phoneLayout != null && !this.isTablet)
                return phoneLayout;
        }

        int contentWidthPx = DensityUtils.getContentWidth(context, window);

        int statusBarHeightPx = DensityUtils.getStatusBarHeight(window);

        int navigationBarHeightPx = DensityUtils.getNavigationBarHeight(window);
        if(navigationBarHeightPx == statusBarHeightPx) navigationBarHeightPx = 0;

        int leftBarHeightPx = DensityUtils.getLeftBarHeight(window);
        int rightBarHeightPx = DensityUtils.getRightBarHeight(window);

        int screenHeightPx = DensityUtils.getScreenHeight(context);


        if(this.isTablet){
            tabletLayout = new PanelLayoutInfo(window, this.isTablet,
                    statusBarHeightPx, contentWidthPx, navigationBarHeightPx,
                    leftBarHeightPx, rightBarHeightPx, screenHeightPx);
            return tabletLayout;
        }else{
            phoneLayout = new PanelLayoutInfo(window, this.isTablet,
                    statusBarHeightPx, contentWidthPx, navigationBarHeightPx,
                    leftBarHeightPx, rightBarHeightPx, screenHeightPx);
            return phoneLayout;
        }
    }
}
