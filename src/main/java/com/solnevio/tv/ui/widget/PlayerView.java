// Stand-in for a live-stream player (a video renderer): it takes the stream URL and shows the room's cover.
package com.solnevio.tv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.solnevio.library.imageloader.FrescoImageView;

public class PlayerView extends FrescoImageView {
    private String streamUrl;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void play(String streamUrl, String cover) {
        this.streamUrl = streamUrl;
        displayImage(cover);
    }

    public String getStreamUrl() {
        return streamUrl;
    }
}
