package com.welnotix.android.widget.live.game.star_pk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The star PK game's score line; the SDK gets no PK data, so it stays hidden. */
public class StarPKView extends TextView {

    public StarPKView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void reset() {
        setText("");
        setVisibility(GONE);
    }

    /** Shows the running game's score; there is none to show without PK data. */
    public void refresh() {
        setVisibility(length() > 0 ? VISIBLE : GONE);
    }
}
