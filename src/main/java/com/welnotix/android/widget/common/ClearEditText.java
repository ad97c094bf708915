/*
 * Keeps the clear icon in the right compound-drawable slot, refreshed after every text change and
 * every enable change, and treats a finger lift over that slot as a tap on it.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/** An EditText that shows a clear button at its right end while it holds text; a tap on the button empties it. */
public class ClearEditText extends EditText {
    private final Drawable clearIcon;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // Drawn at half the icon's intrinsic size; onTouchEvent uses the same bounds width for its
        // hit area.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth() / 2, clearIcon.getIntrinsicHeight() / 2);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        // Sets the starting state, since text from XML attributes was set before the watcher was
        // added.
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] d = getCompoundDrawables();
        // Keeps the other three compound drawables; the icon shows only when enabled and
        // non-empty.
        setCompoundDrawables(d[0], d[1], isEnabled() && length() > 0 ? clearIcon : null, d[3]);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // If called from the superclass constructor, clearIcon is still null, so the update waits
        // for this constructor's own call.
        if (clearIcon != null) {
            updateClearIcon();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hit only while the icon shows and x is within the icon's width of the right padding
        // edge: width 400, padding 10, icon 24 gives x of 366 or more.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearIcon.getBounds().width()) {
            // Emptying the text fires the watcher, which hides the icon; returning true keeps the
            // lift from normal touch handling.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
