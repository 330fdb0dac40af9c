/*
 * An EditText that reports the keyboard's send action and lets a listener intercept backspace.
 * onCreateInputConnection wraps the input connection so single-character deletes from a soft
 * keyboard become DEL key events. Those events pass through sendKeyEvent, where the
 * DelKeyEventListener may swallow them. The send handler and a five-line wrapping layout are set
 * up only when setOnImeActionDoneListener receives a non-null listener.
 */
package com.wellevia.activity.panel.view.panel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 处理用户回车
 *
 */
public class XEditText extends EditText
{
    public interface ImeActionDoneListener
    {
        void onImeActionDone();
    }

    public interface DelKeyEventListener
    {
        boolean onDelKeyPressed();
    }

    public XEditText(Context context)
    {
        super(context);
    }

    public XEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called only from setOnImeActionDoneListener, after the listener field is set; each call
     * replaces the previous OnEditorActionListener.
     */
    private void initView()
    {
        setOnEditorActionListener(new OnEditorActionListener()
        {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // 软键盘的发送动作
                if (actionId == EditorInfo.IME_ACTION_SEND)
                {
                    if (onImeActionDoneListener != null)
                    {
                        onImeActionDoneListener.onImeActionDone();
                    }
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs)
    {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Every connection handed to the keyboard is wrapped, with mutable passed as true.
        DelKeyInputConnection del = new DelKeyInputConnection(connection, true);
        return del;
    }

    private class DelKeyInputConnection extends InputConnectionWrapper
    {
        public DelKeyInputConnection(InputConnection target, boolean mutable)
        {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength)
        {
            // Deleting exactly one character before the cursor and none after is replayed as DEL
            // down then up. Because of &&, UP is sent only if DOWN returned true. Larger deletes
            // pass through unchanged.
            if (beforeLength == 1 && afterLength == 0)
            {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }

            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event)
        {
            // Only a DEL key down consults the listener. A true result consumes it so it never
            // reaches the wrapped connection, while the matching UP still goes through.
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL)
                {
                    if (delKeyEventListener != null)
                    {
                        if (delKeyEventListener.onDelKeyPressed())
                            return true;
                    }
                }
            }
            return super.sendKeyEvent(event);
        }
    }

    private ImeActionDoneListener onImeActionDoneListener;

    private DelKeyEventListener delKeyEventListener;

    public void setDelKeyEventListener(DelKeyEventListener l)
    {
        // Passing null ends interception, so DEL always reaches the wrapped connection.
        delKeyEventListener = l;
    }

    /**
     * 设置回车键的点击事件
     */
    public void setOnImeActionDoneListener(ImeActionDoneListener listener)
    {
        // A null listener is ignored, leaving any earlier listener and settings in place.
        if (listener != null)
        {
            this.onImeActionDoneListener = listener;
            // Turning off horizontal scrolling with a five-line cap lets the text wrap and grow up
            // to five lines.
            this.setHorizontallyScrolling(false);
            this.setMaxLines(5);
            initView();
        }
    }
}
