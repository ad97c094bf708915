package com.welnotix.android.framework.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.welnotix.android.R;

/** A dialog with a title and a message; its button (id_cancel_button) is hidden until a caller shows it. */
public class MessageDialog extends Dialog {

    public MessageDialog(Context context, String title, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.live_dialog_message);
        ((TextView) findViewById(R.id.id_title_text)).setText(title);
        ((TextView) findViewById(R.id.id_message_text)).setText(message);
    }
}
