/*
 * Backs a list of media folders. Each row shows the folder's first image loaded with Glide, its
 * name with its item count, and a highlight color if it is the selected row. Rows reuse inflated
 * views through a holder stored in the view tag. Resource ids are resolved by name through
 * ResourceUtils2. setSelectedPosition moves the highlight and triggers a redraw.
 */
package com.wellevia.activity.media.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevia.activity.media.bean.MediaFolder;
import com.wellevia.activity.utils.ResourceUtils2;
import com.bumptech.glide.Glide;

import java.util.List;

public class FolderAdapter extends BaseAdapter {
    private Context context;

    private List<MediaFolder> folders;

    /**
     * Index into folders of the highlighted row, starting at the first folder. It is not
     * range-checked, so a value outside the list highlights no row.
     */
    int selectedPosition = 0;

    public FolderAdapter(Context context, List<MediaFolder> folders) {
        this.context = context;
        // The list is kept by reference, so changes made by the owner appear after
        // notifyDataSetChanged.
        this.folders = folders;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int i) {
        return folders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    static class FolderViewHolder {
        private ImageView thumbnail;
        private TextView nameText;
        private LinearLayout itemLayout;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FolderViewHolder holder;
        // Only a new row is inflated and has its child views looked up; a recycled row takes its
        // holder back from the tag set here.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    ResourceUtils2.getLayoutId(context, "wp_item_folder"), viewGroup, false);
            holder = new FolderViewHolder();
            holder.thumbnail = (ImageView) view.findViewById(ResourceUtils2.getViewId(context, "wp_first_img"));
            holder.nameText = (TextView) view.findViewById(ResourceUtils2.getViewId(context, "wp_folder_name"));
            holder.itemLayout = view.findViewById(ResourceUtils2.getViewId(context, "wp_folder_item"));
            view.setTag(holder);
        } else {
            holder = (FolderViewHolder) view.getTag();
        }
        // Both branches set a color, because a recycled row may still carry the previous row's
        // highlight.
        if (i == selectedPosition) {
            holder.itemLayout.setBackgroundColor(ResourceUtils2.getColor(context, "wp_friend_image_folder_select_bg"));
        } else {
            holder.itemLayout.setBackgroundColor(ResourceUtils2.getColor(context, "wp_friend_image_folder_unselect_bg"));
        }
        Glide.with(context).load(folders.get(i).getFirstImagePath()).into(holder.thumbnail);
        // The label reads name(count), for example "Camera(12)".
        holder.nameText
                .setText(String.format("%s(%s)", folders.get(i).getName(), folders.get(i).getImageNum()));
        return view;
    }
}
