/*
 * Shows a list of image URLs as a swipeable pager with previous/next arrows, a close button and a
 * save button on each page. setImgListUrl must be called before anything is shown: it sizes the
 * images and buttons from the screen and orientation, stores those sizes in fields, copies the
 * URLs and selects the starting page. The inner adapter reads those fields and the URL list
 * whenever it binds a page, recycling page views through a queue. currentPos is shared state:
 * page-change callbacks update it, and the arrow buttons read it to move the pager and to decide
 * their own visibility.
 */
package com.wellevia.activity.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.player.widget.ResourceUtils2;
import com.wellevia.activity.thread.SingleThreadRunner;
import com.wellevia.activity.thread.ThreadHelper;
import com.wellevia.activity.utils.ImageUtils2;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ScreenUtils;
import com.wellevia.album.view.photoview.PhotoView;
import com.wellevia.album.view.viewpager.PagerAdapter;
import com.wellevia.album.view.viewpager.ViewPager;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ImagePreviewListView extends FrameLayout {

    private ImageView closeBtn;
    private ImageView leftBtn;
    private ImageView rightBtn;
    private ViewPager mViewPager;
    private PreviewPagerAdapter preViewPagerAdapter;
    /**
     * Page image size and save-button margins computed by setImgListUrl; they stay 0 until it
     * runs, so pages bound earlier would get zero-sized images.
     */
    private int mImageWidth = 0;

    private int mImageHeight = 0;

    /**
     * Left margin of the left arrow and right margin of the right arrow.
     */
    private int mMarginDistance = 0;

    private int mMarginRight = 0;
    private int mMarginBottom = 0;

    /**
     * Keeps currentPos and the arrow visibility in step with the page shown, whether it was
     * reached by swiping or by an arrow click.
     */
    private final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float v, int value) {

        }

        @Override
        public void onPageSelected(int i) {
            currentPos = i;
            changeBtnStatus();
            Logger.d("onPageSelected currentPos = " + currentPos);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public ImagePreviewListView(Context context) {
        super(context);
        init(context);
    }

    public ImagePreviewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImagePreviewListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Index of the displayed page; arrows and the save handler rely on it matching the pager.
     */
    private int currentPos = 0;
    private final ArrayList<String> imgListUrl = new ArrayList<>();

    /**
     * Shows both arrows, then hides the left one on the first page and the right one on the last.
     * A single image hides both; an empty list hides only the left.
     */
    private void changeBtnStatus(){
        //修改按钮样式
        leftBtn.setVisibility(View.VISIBLE);
        rightBtn.setVisibility(View.VISIBLE);
        if (currentPos == 0){
            leftBtn.setVisibility(View.GONE);
        }
        if (currentPos == imgListUrl.size() - 1){
            rightBtn.setVisibility(View.GONE);
        }
    }

    private void init(Context context) {
        Logger.d("ImagePreviewListView init.");

        // Attached to this view (attachToRoot true), so the findViewById calls below search the
        // inflated layout.
        LayoutInflater.from(context)
                      .inflate(ResourceUtils2.getLayoutId(context, "wp_act_pre_photo_list"),
                          this, true);
        this.closeBtn =
            (ImageView) this.findViewById(ResourceUtils2.getViewId(context, "wp_iv_close"));
        this.closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePreviewListView.this.setVisibility(View.GONE);
            }
        });
        this.leftBtn =
                (ImageView) this.findViewById(ResourceUtils2.getViewId(context, "wp_iv_left_btn"));
        this.rightBtn =
                (ImageView) this.findViewById(ResourceUtils2.getViewId(context, "wp_iv_right_btn"));

        this.mViewPager =
            (ViewPager) this.findViewById(ResourceUtils2.getViewId(context, "wp_vp_container"));

        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("leftBtn click. imgListUrl.size() = "+imgListUrl.size());
                Logger.d("leftBtn click. mViewPager = "+mViewPager + ", currentPos = "+currentPos);
                if (mViewPager == null || imgListUrl.size() <= 0){
                    return;
                }
                // On the first page a click only refreshes the arrow states instead of moving the
                // pager.
                if (currentPos > 0){
                    mViewPager.setCurrentItem(currentPos - 1);
                }else {
                    changeBtnStatus();
                }
            }
        });
        rightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("rightBtn click. imgListUrl.size() = "+imgListUrl.size());
                Logger.d("leftBtn click. mViewPager = "+mViewPager + ", currentPos = "+currentPos);
                if (mViewPager == null || imgListUrl.size() <= 0){
                    return;
                }
                // Moves forward only while a later page exists; on the last page it just refreshes
                // the arrows.
                if (currentPos + 1 < imgListUrl.size()){
                    mViewPager.setCurrentItem(currentPos + 1);
                } else{
                    changeBtnStatus();
                }
            }
        });
    }

    /**
     * A null or empty list is ignored, leaving any previous images and sizes in place.
     */
    public void setImgListUrl(List<String> list, int index) {
        if (list == null || list.size() == 0) {
            return;
        }
        Logger.d("setImgListUrl list = " + list.size() + ", index = " + index);

        int screenHeight = ScreenManager.getInstance().getScreenHeight(); //获取屏幕高度
        int screenWidth = ScreenManager.getInstance().getScreenWidth(); //获取屏幕宽度
        Logger.d("setImgListUrl screenHeight = " + screenHeight + ",  screenWidth = " + screenWidth);

        int closeSize = ScreenManager.getInstance().dipToPx(getContext(), 45);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(closeSize, closeSize);
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){//横屏
            // Integer math multiplies before dividing. Landscape 1334x750: width 1334*480/667=960,
            // height 750*300/375=600; portrait 750x1334 gives 600x960.
            mImageWidth = screenWidth * 480 / 667;
            mImageHeight = screenHeight * 300 / 375;
            mMarginDistance = ScreenManager.getInstance().dipToPx(getContext(), 50);

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            int margin = ScreenManager.getInstance().dipToPx(getContext(), 36);
            layoutParams.rightMargin = margin;
            layoutParams.topMargin = margin;
        }else{
            mImageWidth = screenWidth * 300 / 375;
            mImageHeight = screenHeight * 480 / 667;
            mMarginDistance = ScreenManager.getInstance().dipToPx(getContext(), 4);
            // Puts the close button 20dp below the bottom edge of the centred image. For 1334
            // height and 960 image height: 20dp + 480 + 667.
            int marginTop = ScreenManager.getInstance().dipToPx(getContext(), 20) + mImageHeight / 2 + screenHeight / 2;

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            layoutParams.topMargin = marginTop;
        }
        // Distance from a screen edge to the centred image, plus 6dp, so the save button sits just
        // inside the image's lower right corner. For 750 width and 600 image width: 75 + 6dp.
        mMarginRight = (screenWidth - mImageWidth) / 2 + ScreenUtils.dipToPx(getContext(), 6);
        mMarginBottom = (screenHeight - mImageHeight) / 2 + ScreenUtils.dipToPx(getContext(), 6);
        // Uses RelativeLayout parameters, so the close button and both arrows must sit in a
        // RelativeLayout; the casts below depend on it too.
        closeBtn.setLayoutParams(layoutParams);

        Logger.d("setImgListUrl mImageWidth = " + mImageWidth + ", mImageHeight = " + mImageHeight + ", mMarginDistance = " + mMarginDistance);



        //修改左右列表按钮边距
        RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) leftBtn.getLayoutParams();
        leftLayoutParams.leftMargin = mMarginDistance;
        leftBtn.setLayoutParams(leftLayoutParams);

        RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) rightBtn.getLayoutParams();
        rightLayoutParams.rightMargin = mMarginDistance;
        rightBtn.setLayoutParams(rightLayoutParams);

        // Copies the caller's list, so later changes to it do not affect the pager.
        imgListUrl.clear();
        imgListUrl.addAll(list);

        // Adapter and page listener are attached once; later calls only replace the data and
        // notify the adapter.
        if (preViewPagerAdapter == null) {
            preViewPagerAdapter = new PreviewPagerAdapter();

            mViewPager.setAdapter(preViewPagerAdapter);
            mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        }
        preViewPagerAdapter.notifyDataSetChanged();

        // An out-of-range negative index falls back to the first page. Example: index -1 gives 0,
        // index 2 with five images gives 2.
        this.currentPos = (index > list.size() || index < 0) ? 0 : index;
        changeBtnStatus();
        mViewPager.setCurrentItem(currentPos);
    }

    /**
     * 作用：view缓存
     *
     */
    class PreviewPagerAdapter extends PagerAdapter {
        /**
         * Holds page views removed by destroyItem so instantiateItem can reuse them instead of
         * inflating new ones.
         */
        private final Queue recycledViews = new LinkedList();

        /**
         * Rebinds the whole page each time, recycled or new: the save listener, image, sizes and
         * margins are all reset, so nothing from an earlier position remains.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view;
            if (recycledViews.size() > 0) {
                view = (View) recycledViews.poll();
            } else {
                view = LayoutInflater.from(container.getContext())
                                     .inflate(ResourceUtils2.getLayoutId(getContext(),
                                         "wp_act_pre_view_img"), container, false);
            }
            if (view != null) {
                PhotoView imgView =
                    (PhotoView) view.findViewById(ResourceUtils2.getViewId(getContext(),
                        "wp_view_photo"));
                ImageView savePhotoButton =
                    (ImageView) view.findViewById(ResourceUtils2.getViewId(getContext(),
                        "wp_iv_save_photo"));

                //保存图片
                savePhotoButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.d("imgView click : save photo.");
                        SingleThreadRunner.runOnSingleThread(new Runnable() {
                            @Override
                            public void run() {

                                // 后台保存图片, 存完了自己判断
                                final boolean isSaved = ImageUtils2.saveFilePathToAlbum(getContext(), imgListUrl.get(position));

                                ThreadHelper.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (isSaved) {// 图片保存结果
                                            Toast.makeText(getContext(), "保存成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        });
                    }
                });

                Logger.d("instantiateItem imgListUrl.get(position) = "+imgListUrl.get(position)+", position = "+position);
                // Glide loads the image asynchronously, so this returns before the picture
                // appears.
                Glide.with(imgView.getContext())
                     .load(imgListUrl.get(position))
                     .into(imgView);

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imgView.getLayoutParams();

                FrameLayout.LayoutParams lpSave = (FrameLayout.LayoutParams) savePhotoButton.getLayoutParams();
                lpSave.rightMargin = mMarginRight;
                lpSave.bottomMargin = mMarginBottom;
                savePhotoButton.setLayoutParams(lpSave);

                lp.width = mImageWidth;
                lp.height = mImageHeight;
                imgView.setLayoutParams(lp);
                // The view is added here and removed in destroyItem; a recycled view has already
                // been detached, so adding it again does not conflict.
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
            // Queues the detached view for the next instantiateItem call.
            recycledViews.offer(view);

            Logger.d("destroyItem position = " + position + ", object = " + object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 数据变化时重建所有页面
            return -2;
        }

        @Override
        public int getCount() {
            // Driven by the copied URL list, so notifyDataSetChanged in setImgListUrl changes the
            // page count.
            return imgListUrl.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }
    }
}
