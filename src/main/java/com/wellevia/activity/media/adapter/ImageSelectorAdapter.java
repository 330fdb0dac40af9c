/*
 * Grid adapter for picking images and videos up to a limit. It keeps an ordered selection list,
 * and each chosen item's position in that list is its number badge. Tapping an image or any badge
 * toggles the item, while tapping a video thumbnail opens VideoPreviewActivity with the current
 * selection. Once the selection is full, unselected cells get an overlay and further adds show a
 * toast. A SelectionListener must be set before the first toggle that changes the selection,
 * because toggleSelection calls it without a null check.
 */
package com.wellevia.activity.media.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.media.ui.VideoPreviewActivity;
import com.wellevia.activity.utils.ResourceUtils2;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectorAdapter extends BaseAdapter {

    /**
     * Items shown in grid order; setMediaList replaces this list by reference.
     */
    private List<MediasInfo> mediaList = new ArrayList<>();
    /**
     * Selected items in the order they were chosen, so item i shows badge i+1. contains and remove
     * here rely on MediasInfo.equals.
     */
    private List<MediasInfo> selectedList = new ArrayList<>();
    /**
     * The limit is one item until setMaxSelectable changes it.
     */
    private int maxSelectable = 1;
    private final Context context;
    private SelectionListener listener;

    public interface SelectionListener {
        void onSelectionChanged();
    }

    public ImageSelectorAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return mediaList.size();
    }

    @Override
    public Object getItem(int position) {
        return mediaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    static class ImageViewHolder {
        private ImageView thumbnail;
        private TextView numberText;
        private LinearLayout numberOriginLayout;
        private View frameView;
        private View blurView;
        private LinearLayout videoFlagLayout;
        private TextView durationText;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // For an Activity that is already destroyed, returns the recycled view as given (possibly
        // null) and skips the Glide load, which Glide rejects for destroyed activities.
        if (context != null && context instanceof Activity && ((Activity) context).isDestroyed()) {
            return convertView;
        }

        ImageViewHolder holder;
        if (convertView == null) {
            holder = new ImageViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceUtils2.getLayoutId(context, "wp_item_image_selector"), parent, false);
            holder.thumbnail = (ImageView) convertView.findViewById(ResourceUtils2.getViewId(context, "wp_item_img"));
            holder.numberOriginLayout = convertView.findViewById(ResourceUtils2.getViewId(context, "wp_item_selector_num_origin"));
            holder.numberText = (TextView) convertView.findViewById(ResourceUtils2.getViewId(context, "wp_item_selector_num"));
            try {
                // The font is read from assets for each newly inflated row; if that fails, the
                // default typeface stays.
                Typeface mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/HYJinKaiJ.ttf");
                holder.numberText.setTypeface(mTypeface);
            } catch (Exception ex) {
            }
            holder.frameView = convertView.findViewById(ResourceUtils2.getViewId(context, "wp_item_img_frame"));
            holder.blurView = convertView.findViewById(ResourceUtils2.getViewId(context, "wp_item_img_blur"));
            holder.videoFlagLayout = convertView.findViewById(ResourceUtils2.getViewId(context, "wp_video_flag"));
            holder.durationText = (TextView) convertView.findViewById(ResourceUtils2.getViewId(context, "wp_video_duration"));
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        final MediasInfo media = mediaList.get(position);
        boolean isSelected = selectedList.contains(media);

        Glide.with(context).load(media.getShowPath()).into(holder.thumbnail);

        holder.videoFlagLayout.setVisibility(media.isVideo() ? View.VISIBLE : View.GONE);

        // 根据可选数量与该图是否已选择，来确定是否需要显示蓝色框
        holder.blurView.setVisibility(selectedList.size() >= maxSelectable && !isSelected ? View.VISIBLE : View.GONE);
        // The frame marks selected items. The overlay set just above covers only unselected items
        // once the limit is reached, for example max 3 with 3 chosen.
        holder.frameView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        // The badge shows the 1-based selection order, so the second item chosen shows "2".
        // Unselected cells get empty text and the unchecked background.
        holder.numberText.setText(isSelected ? getSelectionNumber(media) : "");
        holder.numberText.setBackgroundResource(isSelected ? ResourceUtils2.getDrawableId(context, "wp_image_check_bg")
                : ResourceUtils2.getDrawableId(context, "wp_image_un_check_bg"));
        // formatDuration expects milliseconds.
        holder.durationText.setText(formatDuration(media.getDuration()));

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (media.isVideo()) {
                    // A video that is already selected can still be previewed when the list is
                    // full; an unselected one is blocked at the limit.
                    if (!selectedList.contains(media) && selectedList.size() >= maxSelectable) {
                        Toast.makeText(context, "不超过" + maxSelectable + "张", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The preview receives the adapter's own list object from getSelectedList.
                    VideoPreviewActivity.launch(context, getSelectedList(), media);
                } else {
                    toggleSelection(media, position);
                }
            }
        });
        // The badge area toggles videos as well, so a video can be selected without opening the
        // preview.
        holder.numberOriginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelection(media, position);
            }
        });

        return convertView;
    }

    public void setMediaList(List<MediasInfo> mediaList) {
        this.mediaList = mediaList;
        notifyDataSetChanged();
    }

    /**
     * Removes the item if it is selected, otherwise adds it while under the limit. Returns true
     * only when the limit blocked an add, and in that case skips the redraw and the listener.
     */
    private boolean toggleSelection(MediasInfo media, int position) {
        if (selectedList.contains(media)) {
            selectedList.remove(media);
        } else {
            if (selectedList.size() >= maxSelectable) {
                Toast.makeText(context, "不超过" + maxSelectable + "张", Toast.LENGTH_SHORT).show();
                return true;
            }
            // Adds the element at position, which is the same media that getView bound to this
            // cell.
            selectedList.add(mediaList.get(position));
        }
        notifyDataSetChanged();
        listener.onSelectionChanged();
        return false;
    }

    private String getSelectionNumber(MediasInfo media) {
        for (int i = 0; i < selectedList.size(); i++) {
            if (media.equals(selectedList.get(i))) {
                return String.valueOf(i + 1);
            }
        }
        return "";
    }

    /**
     * Returns the internal list itself; a caller that modifies it changes the selection without a
     * redraw.
     */
    public List<MediasInfo> getSelectedList() {
        return selectedList;
    }

    /**
     * A non-null argument is copied, so later changes to the caller's list do not reach the
     * adapter. Null resets to an empty selection.
     */
    public void setSelectedList(List<MediasInfo> selectedList) {
        if (selectedList == null) {
            this.selectedList.clear();
            this.selectedList = new ArrayList<>();
        } else {
            this.selectedList = new ArrayList<>(selectedList);
        }
        notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Does not redraw, and lowering the limit below the current count keeps existing selections.
     */
    public void setMaxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
    }

    /**
     * Turns milliseconds into mm:ss with zero padding and drops partial seconds. For example,
     * 65000 gives "01:05", 754000 gives "12:34" and 9000 gives "00:09". Minutes are not capped, so
     * 6000000 gives "100:00".
     */
    private String formatDuration(long duration) {
        long time = duration / 1000;
        if (time >= 60) {
            int seconds = (int) (time % 60);
            time /= 60;
            int minute = (int) (time);

            if (minute > 9) {
                if (seconds > 9) {
                    return minute + ":" + seconds;
                } else {
                    return minute + ":" + "0" + seconds;
                }
            } else {
                if (seconds > 9) {
                    return "0" + minute + ":" + seconds;
                } else {
                    return "0" + minute + ":" + "0" + seconds;
                }
            }
        } else {
            if (time > 9) {
                return "00:" + time;
            } else {
                return "00:" + "0" + time;
            }
        }
    }

}
