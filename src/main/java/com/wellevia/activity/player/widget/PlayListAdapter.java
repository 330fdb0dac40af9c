/*
 * Backs a list of playback choices in a control panel, drawing each entry's title in white or in a
 * red highlight when it matches the selected item. Entries of type 0 are matched to the selection
 * by rate, and all other types by URL. setItems replaces the list and the selection together and
 * redraws. A click hands the tapped item to the registered ItemClickListener.
 */
package com.wellevia.activity.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellevia.activity.player.model.PlayItem;
import com.wellevia.activity.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制面板列表view
 */
public class PlayListAdapter extends BaseAdapter {

    private PlayItem selectedItem;
    private ItemClickListener clickListener;
    /**
     * Raw list of PlayItem objects. setItems stores the caller's list reference, so the caller's
     * later changes show up here.
     */
    private List items = new ArrayList();
    private final int selectedColor = Color.parseColor("#C50000");

    private final Context context;

    public PlayListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (convertView == null) {
            holder = new ViewHolder();
            // Layout and view ids are looked up by name at runtime, so a missing resource surfaces
            // here rather than at build time.
            view = LayoutInflater.from(context).inflate(ResourceUtils2.getLayoutId(context, "wp_vod_item_player_controller"), parent, false);
            holder.titleView = (TextView) view.findViewById(ResourceUtils2.getViewId(context, "wp_tv_content"));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PlayItem bean = (PlayItem) items.get(position);
        // Type 0 items are selected by equal rate. Others are selected by URL through
        // TextUtils.equals, which counts two null URLs as a match.
        if (bean.getType() == 0) {
            if (selectedItem != null && selectedItem.rate == bean.rate) {
                holder.titleView.setTextColor(selectedColor);
            } else {
                holder.titleView.setTextColor(Color.WHITE);
            }
        } else {
            if (selectedItem != null && TextUtils.equals(bean.url, selectedItem.url)) {
                holder.titleView.setTextColor(selectedColor);
            } else {
                holder.titleView.setTextColor(Color.WHITE);
            }
        }
        Logger.d("getView bean.getType() = " + bean.getType());
        holder.titleView.setText(bean.title);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The item is read again at click time by position. If the list shrank since
                    // binding, the exception is caught and logged and no callback is made.
                    Logger.d("getView listBeans.get(position) = " + ((PlayItem) items.get(position)).getType());
                    if (clickListener != null) {
                        clickListener.onItemClick((PlayItem) items.get(position));
                    }
                } catch (Exception e) {
                    Logger.d("getView listBeans exception = " + e.getMessage());
                }
            }
        });

        return view;
    }

    /**
     * The list and the selection are swapped in one step, so the highlight is always computed
     * against the new list.
     */
    public void setItems(List items, PlayItem item) {
        this.selectedItem = item;
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    static class ViewHolder {
        private TextView titleView;
    }

    public interface ItemClickListener {

        void onItemClick(PlayItem item);

    }

}
