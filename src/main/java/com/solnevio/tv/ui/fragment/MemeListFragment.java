/*
 * Sets BaseListFragment up for the meme channel: name "meme", id 2021, and an empty onItemClick.
 */
package com.solnevio.tv.ui.fragment;

public class MemeListFragment extends BaseListFragment {

    @Override
    protected String getChannelName() {
        return "meme";
    }

    @Override
    protected int getChannelId() {
        return 2021;
    }

    @Override
    protected void onItemClick() {

    }

}
