/*
 * Shows a confirm dialog naming the star and, on the positive button, posts a follow request on
 * EventBus; the cancel button, with no listener, only closes the dialog.
 */
package com.welnotix.android.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.framework.control.event.BusEvent;
import com.welnotix.android.framework.control.event.EventBus;
import com.welnotix.android.framework.modules.RequestType;

/** Asks whether to follow a star (or family room) known by its id, and follows it on yes. */
public final class StarFollowDialog {

    private StarFollowDialog() {
    }

    public static void show(final Context context, final String nickName, final long id, final RoomType roomType) {
        new AlertDialog.Builder(context).setMessage(context.getString(R.string.follow_star_confirm, nickName))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.follow_star, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A family room is followed by id alone. A star follow carries the
                        // context, id and nickname, with null picture and cover, zero counts and
                        // false for live, in the argument order FocusStarView uses for its full
                        // request.
                        EventBus.getInstance().post(roomType == RoomType.FAMILY ? new BusEvent(RequestType.ADD_FAV_FAMILY_ROOM, id)
                                : new BusEvent(RequestType.ADD_FAV_STAR, context, id, nickName, null, null, 0, 0, false));
                    }
                }).show();
    }
}
