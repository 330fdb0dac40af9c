/*
 * Text field that shows a clear icon in its right compound-drawable slot while it is focused and
 * non-empty, and can remove emoji as they are typed. The icon drawable is found by resource name
 * during construction; lifting a touch over the icon area empties the text. The text-change and
 * focus listeners both call updateClearIcon, so the icon follows content and focus. A second
 * watcher compares the cursor position before and after each change to find newly inserted text,
 * and deletes it if EmojiFilter flags it.
 */
package com.brimemex.fatigue.certify.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.brimemex.fatigue.certify.channel.EmojiFilter;
import com.brimemex.fatigue.certify.channel.ToastHelper;

/**
 * EditText封装View
 */
public class EditTextWithClearButton extends EditText {
    //清除按钮图像
    private Drawable clearDrawable;

    /**
     * Kept for the resource package-name lookup and for toasts.
     */
    private Context context;
    //是否过滤特殊表情
    private boolean filterEmoji = true;

    public EditTextWithClearButton(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public EditTextWithClearButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public EditTextWithClearButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    protected int getResourceId(String resourceName, String resourceType) {
        // getIdentifier returns 0 when no resource of that name and type exists in the package.
        return getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
    }

    private void initView() {
        int lib_fatigue_certify_edit_clear_delete = getResourceId("lib_fatigue_certify_edit_clear_delete", "drawable");
        clearDrawable = this.getResources().getDrawable(lib_fatigue_certify_edit_clear_delete);
        // Bounds must be set here because setCompoundDrawables uses the drawable's current bounds
        // rather than its intrinsic size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        //一开始默认不显示图标
        updateClearIcon();
        //设置EditText的点击逻辑
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right slot, so touches are ignored while the icon is hidden.
                if (getCompoundDrawables()[2] == null) {
                    return false;
                }

                // Acts only on the release, so a press that starts on the icon does not clear the
                // text until the finger lifts.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }

                // The hit area is the strip left of the right padding, as wide as the icon. E.g.
                // width 600, padding 20, icon 48: clears when x > 532.
                if (event.getX() > getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth()) {
                    //清空编辑框内容
                    setText("");
                    //隐藏清除按钮
                    hideClearIcon();
                }
                // Returning false lets the EditText still handle the touch normally, such as
                // cursor placement and focus.
                return false;
            }
        });
        //设置TextWatcher(键盘输入操作交互)
        initTextWatchers();
        //设置焦点状态改变时是否显示图标的逻辑
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Called on focus gain and loss, so the icon hides when the field loses focus even
                // if it has text.
                updateClearIcon();
            }
        });
    }

    /**
     * 设置输入时的详细操作
     */
    private void initTextWatchers() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //动态控制清除按钮
                updateClearIcon();
            }
        });

        if (filterEmoji) {
            addTextChangedListener(new TextWatcher() {
                // The cursor position recorded just before the current edit, used to find what was
                // inserted.
                int selectionStartBefore = 0;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    selectionStartBefore = getSelectionStart();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int selectionStart = getSelectionStart();

                    // Only edits that move the cursor forward are checked, e.g. cursor 3 to 5
                    // checks characters 3 to 5; deletions are never checked.
                    if (selectionStart > selectionStartBefore) {
                        CharSequence charSequence = s.subSequence(selectionStartBefore, selectionStart);
                        if (EmojiFilter.containsEmoji(charSequence.toString())) {
                            // Deleting from s inside afterTextChanged fires the watchers again,
                            // which also updates the clear icon.
                            s.delete(selectionStartBefore, selectionStart);
                            ToastHelper.showLong(context, "不能输入特殊表情");
                        }
                    }
                }
            });
        }
    }

    /**
     * 设置是否过滤特殊表情
     */
    public void setFilterEmoji(boolean bool) {
        this.filterEmoji = bool;
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    private void updateClearIcon() {
        // The icon shows only when the text is non-empty and the field has focus.
        if (!getText().toString().equals("") && isFocused()) {
            showClearIcon();
        } else {
            hideClearIcon();
        }
    }

    /**
     * 展示清除按钮
     *
     **/
    protected void showClearIcon() {
        // The left, top and bottom drawables are kept; only the right slot changes.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], clearDrawable, getCompoundDrawables()[3]);
    }

    /**
     * 隐藏清除按钮
     *
     **/
    protected void hideClearIcon() {
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
    }
}
