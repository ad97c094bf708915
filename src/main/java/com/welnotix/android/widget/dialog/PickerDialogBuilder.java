/*
 * Builds single-choice AlertDialogs from a list of items and reports the original item the user
 * picks. Builder collects the title, items, style, default value and an anchor with its listener.
 * build() turns these into labels and a checked index, and a tap dismisses the dialog before
 * handing the item and anchor to the listener. reset() lets one Builder serve several dialogs and
 * leaves the title and style in place.
 */
package com.welnotix.android.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.welnotix.android.cloudapi.config.PayType;
import com.welnotix.android.widget.dialog.picker.ItemStyle;

import java.util.ArrayList;
import java.util.List;

/** Single-choice picker dialogs (pay type, amount); the pick goes to the anchor's PayItemListener. */
public final class PickerDialogBuilder {

    /**
     * Private so the outer class is never instantiated; it only hosts Builder.
     */
    private PickerDialogBuilder() {
    }

    public static final class Builder {
        private final Context context;
        private String title;
        private List<?> items = new ArrayList<>();
        private ItemStyle style = ItemStyle.PAY_TYPE;
        private String defaultValue;
        private View anchor;
        private PayItemListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** Clears the items, default value and anchor of the previous dialog; the title stays. */
        public Builder reset() {
            items = new ArrayList<>();
            defaultValue = null;
            // The listener is cleared along with the anchor, so a reused builder reports nothing
            // until setAnchor is called again.
            anchor = null;
            listener = null;
            return this;
        }

        public Builder setItems(List<?> items) {
            this.items = items;
            return this;
        }

        public Builder setStyle(ItemStyle style) {
            this.style = style;
            return this;
        }

        /** The item shown as chosen: a pay type's name or a price. */
        public Builder setDefaultValue(String defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        public Builder setAnchor(View anchor, PayItemListener listener) {
            this.anchor = anchor;
            this.listener = listener;
            return this;
        }

        public Dialog build() {
            // Copied into finals so the click handler keeps this dialog's items, anchor and
            // listener even if the builder is reset or refilled afterwards.
            final List<?> choices = items;
            final View target = anchor;
            final PayItemListener callback = listener;
            String[] labels = new String[choices.size()];
            int checked = -1;
            for (int i = 0; i < labels.length; i++) {
                Object item = choices.get(i);
                // PayType items are matched and shown by name and anything else by String.valueOf,
                // so the default value must be given in that same form.
                String value = item instanceof PayType ? ((PayType) item).getName() : String.valueOf(item);
                // PRICE labels get the yuan suffix, but the match below uses the bare value: item
                // 30 with default "30" shows "30元" and is checked. With no match checked stays -1
                // and nothing is preselected; with duplicate matches the last one wins.
                labels[i] = style == ItemStyle.PRICE ? value + "元" : value;
                if (value.equals(defaultValue)) {
                    checked = i;
                }
            }
            return new AlertDialog.Builder(context).setTitle(title)
                    .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog closes first; which indexes choices in the same order as
                            // labels.
                            dialog.dismiss();
                            if (callback != null) {
                                callback.onPayItemClick(target, choices.get(which));
                            }
                        }
                    }).create();
        }
    }
}
