package com.wellevia.activity.panel.view.panel.emotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.wellevia.activity.panel.view.panel.utils.DensityUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResourceUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Grid of emotion icons that inserts the tapped emotion at the EditText cursor; column count and
 * sizes come from static fields set by calSizeForContainEmotion.
 */
public class EmotionView extends GridView {
    private static final String TAG = "EmotionView";

    public EmotionView(Context context, EditText editText) {
        super(context);
        this.mEditText = editText;
    }

    /**
     * Adapter over EmotionItem values; a null list is swapped for an empty one so getCount returns
     * 0.
     */
    public static class EmotionAdapter extends BaseAdapter {

        public EmotionAdapter(Context context, List<EmotionItem> emotions, String categoryKey) {
            if (emotions == null) {
                emotions = new ArrayList<>();
            }

            this.items = emotions;

            this.context = context;
            //当前 表情 key
            this.categoryKey = categoryKey;
            this.selectedIndex = selectedIndex;
        }

        /**
         * How many items are in the data set represented by this Adapter.
         * 在此适配器中所代表的数据集中的条目数
         *
         * @return Count of items.
         */
        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Get the data item associated with the specified position in the data set.
         * 获取数据集中与指定索引对应的数据项
         *
         * @param position Position of the item whose data we want within the adapter's
         *                 data set.
         * @return The data at the specified position.
         */
        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * Get the row id associated with the specified position in the list.
         * 获取在列表中与制定索引对应的行id
         *
         * @param position The position of the item within the adapter's data set whose row id we want.
         * @return The id of the item at the specified position.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Get a View that displays the data at the specified position in the data set. You can either
         * create a View manually or inflate it from an XML layout file.
         * 返回一个视图对象,该对象显示为了数据集中指定索引的数据
         *
         * @param position    The position of the item within the adapter's data set of the item whose view
         *                    we want.
         * @param convertView The old view to reuse, if possible. Note: You should check that this view
         *                    is non-null and of an appropriate type before using. If it is not possible to convert
         *                    this view to display the correct data, this method can create a new view.
         * @param parent      The parent that this view will eventually be attached to
         * @return A View corresponding to the data at the specified position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Sizing happens only when a view is inflated; recycled views keep the sizes they were
            // given, so a change to Size takes effect only on new views.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(ResourceUtils2.getLayoutId(context, "wp_act_emotion_item_layout"), parent, false);

                ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
                // For sizes of 50 or less the cell is fixed at 40dp and the image inside it uses
                // sEmotionSize; larger sizes make the cell itself sEmotionSize square.
                if (Size <= 50) {
                    ImageView imageView = convertView.findViewById(ResourceUtils2.getId(context, "wp_act_panel_image"));
                    ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
                    imageParams.width = sEmotionSize;
                    imageParams.height = sEmotionSize;
                    layoutParams.width = DensityUtils.dip2px(context, 40f);
                    layoutParams.height = DensityUtils.dip2px(context, 40f);
                } else {
                    layoutParams.width = sEmotionSize;
                    layoutParams.height = sEmotionSize;
                }

                convertView.setLayoutParams(layoutParams);
            }
            ImageView imageView = convertView.findViewById(ResourceUtils2.getId(context ,"wp_act_panel_image"));
            final EmotionItem emotion = (EmotionItem) getItem(position);
            Logger.d("emotion=" + emotion);
            if (emotion.drawableRes != -1) {
                imageView.setImageResource(emotion.drawableRes);
            } else {
                // Lookup order is resource id, then an in-memory bitmap, then decoding localPath;
                // if none applies, a recycled view keeps its previous image.
                if (emotion.bitmap != null) {
                    // 优先使用内存中的bitmap
                    Logger.d("使用内存 bitmap");
                    imageView.setImageBitmap(emotion.bitmap);
                } else if (!TextUtils.isEmpty(emotion.localPath)) {
                    // 其次使用本地文件路径
                    Logger.d("使用内存 localPath");
                    Bitmap localBitmap = BitmapFactory.decodeFile(emotion.localPath);
                    // 将bitmap缓存回item，便于下次复用
                    emotion.bitmap = localBitmap;
                    imageView.setImageBitmap(localBitmap);

                    // The decoded bitmap is written back to the item list, emotionByCode and the
                    // category map, so other readers skip the decode as well.
                    items.set(position, emotion);

                    EmotionItemInfo info = (EmotionItemInfo) EmotionCache.emotionByCode.get(emotion.text);
                    if (info != null) {
                        info.bitmap = localBitmap;
                        EmotionCache.emotionByCode.put(emotion.text, info);
                    }

                    Map<String, EmotionItemInfo> map = (Map<String, EmotionItemInfo>) EmotionCache.categoryEmotionMap.get(categoryKey);
                    if (map != null && map.containsKey(emotion.text)) {
                        EmotionItemInfo emotionItemInfo = map.get(emotion.text);
                        if (emotionItemInfo != null) {
                            emotionItemInfo.bitmap = localBitmap;
                            map.put(emotion.text, emotionItemInfo);
                            EmotionCache.categoryEmotionMap.put(categoryKey, map);
                        }
                    }
                }
            }

            return convertView;
        }

        // 数据源
        public List items;
        // 上下文
        private Context context;
        // 分类关键字（用来从 Map 中安全取出）
        private String categoryKey;
        private int selectedIndex;
    }

    private EditText mEditText;
    /**
     * These statics are shared by every EmotionView, so the most recent calSize call decides the
     * layout for all grids built after it.
     */
    private static int Size;
    private static int sNumColumns;
    private static int sNumRows;
    private static int sPadding;
    private static int sHonPadding;
    private static int sVerticalPadding;
    private static int sEmotionSize;

    /**
     * Returns how many emotions fit on one page. A size of 0 is sized as 50 but still counts as
     * the small style. One cell is held back when less than 65dp is left at the bottom.
     */
    public static int calSizeForContainEmotion(Context context, int Itemwidth, int Itemheight, int sizes) {
        int size = sizes;
        Size = sizes;
        sPadding = DensityUtils.dip2px(context, 15f);
        sHonPadding = DensityUtils.dip2px(context, 10f);
        sVerticalPadding = DensityUtils.dip2px(context, 10f);
        if (size == 0)
            size = 50;
        // The icon is half of size in dp, for example 50 gives 25dp.
        sEmotionSize = DensityUtils.dip2px(context, size / 2.0f);
        if (sizes > 50) {
            sNumColumns = 5;
        } else {
            sNumColumns = 7;
        }
        // Rows = (usable height - first cell) / (cell + spacing) + 1. Example with density 1:
        // height 200 and cell 40 gives (200-30-40)/50+1 = 3.
        if (Size > 50) {
            sNumRows = (Itemheight - sPadding * 2 - sEmotionSize) / (sEmotionSize + sVerticalPadding) + 1;
        } else {
            sNumRows = (Itemheight - sPadding * 2 - DensityUtils.dip2px(context, 40f)) / (DensityUtils.dip2px(context, 40f) + sVerticalPadding) + 1;
        }

        // The leftover height counts 30dp more than the row formula does, so more space than the
        // grid alone is tested against 65dp.
        int validBottomHeight = Itemheight + DensityUtils.dip2px(context, 30f) - sPadding * 2;
        if(sNumRows!=0) {
            if (Size > 50) {
                validBottomHeight -= (sEmotionSize + (sNumRows - 1) * (sEmotionSize + sVerticalPadding));
            }else{
                validBottomHeight -= ((DensityUtils.dip2px(context, 40f) + (sNumRows - 1) * (DensityUtils.dip2px(context, 40f)+ sVerticalPadding)));
            }
        }
        Logger.d("validBottomHeight=" + validBottomHeight + "btn.height=" + DensityUtils.dip2px(context, 75f));
        if (validBottomHeight >= DensityUtils.dip2px(context, 65f)) {
            return sNumColumns * sNumRows;
        } else {
            return sNumColumns * sNumRows - 1;
        }
    }

    /**
     * Same as calSizeForContainEmotion, except the extra 30dp is also added when counting rows,
     * which can allow one more row.
     */
    public static int calSizeForContainEmotionForAll(Context context, int Itemwidth, int Itemheight, int sizes) {
        int size = sizes;
        Size = sizes;
        sPadding = DensityUtils.dip2px(context, 15f);
        sHonPadding = DensityUtils.dip2px(context, 10f);
        sVerticalPadding = DensityUtils.dip2px(context, 10f);
        if (size == 0)
            size = 50;
        sEmotionSize = DensityUtils.dip2px(context, size / 2.0f);
        if (sizes > 50) {
            sNumColumns = 5;
        } else {
            sNumColumns = 7;
        }
        if (Size > 50) {
            sNumRows = (Itemheight + DensityUtils.dip2px(context, 30f) - sPadding * 2 - sEmotionSize) / (sEmotionSize + sVerticalPadding) + 1;
        } else {
            sNumRows = (Itemheight + DensityUtils.dip2px(context, 30f) - sPadding * 2 - DensityUtils.dip2px(context, 40f)) / (DensityUtils.dip2px(context, 40f) + sVerticalPadding) + 1;
        }

        int validBottomHeight = Itemheight + DensityUtils.dip2px(context, 30f) - sPadding * 2;
        if(sNumRows!=0) {
            if (Size > 50) {
                validBottomHeight -= (sEmotionSize + (sNumRows - 1) * (sEmotionSize + sVerticalPadding));
            }else{
                validBottomHeight -= ((DensityUtils.dip2px(context, 40f) + (sNumRows - 1) * (DensityUtils.dip2px(context, 40f)+ sVerticalPadding)));
            }
        }
        Logger.d("validBottomHeight1=" + validBottomHeight + "btn.height=" + DensityUtils.dip2px(context, 75f));
        if (validBottomHeight >= DensityUtils.dip2px(context, 65f)) {
            return sNumColumns * sNumRows;
        } else {
            return sNumColumns * sNumRows - 1;
        }
    }

    /**
     * calSizeForContainEmotion must run first, or the columns and sizes are the static defaults of
     * 0.
     */
    public void buildEmotions(final String categoryKey, final List<EmotionItem> emotions) {
        setNumColumns(sNumColumns);
        if (Size <= 50) {
            setColumnWidth(DensityUtils.dip2px(getContext(), 40f));
        } else {
            setColumnWidth(sEmotionSize);
        }
        // Horizontal spacing is 0, so any spare width is spread between the fixed-width columns.
        setStretchMode(STRETCH_SPACING);
        // 设置四周内边距，防止紧贴边缘
        setPadding(sPadding, sPadding, sPadding, sPadding);
        setClipToPadding(false); // 防止 padding 被裁剪
        setHorizontalSpacing(0);
        setVerticalSpacing(sVerticalPadding);
        EmotionAdapter adapter = new EmotionAdapter(getContext(), emotions, categoryKey);
        setAdapter(adapter);

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the list given here, not the adapter list, so both must keep the same
                // order.
                EmotionItem item = emotions.get(position);
                int cursorPosition = mEditText.getSelectionStart();
                mEditText.getEditableText().insert(cursorPosition, EmotionSpanBuilder.buildEmotionSpannable(getContext(), item.text, true));
            }
        });
    }

}
