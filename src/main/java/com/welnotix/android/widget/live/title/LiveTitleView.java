/*
 * Top title bar of the live room. It inflates its layout lazily, either 1.5 seconds after
 * construction through a posted task or at once if updateLayout runs first, and then fills the
 * name, room id, level icon, avatar and child widgets from RoomState. While attached, it listens
 * on the data event bus for star-info, star-switch and star-PK-start events and refreshes itself.
 * The back button hands closing to a registered callback, or else posts an activity-finish event.
 */
package com.welnotix.android.widget.live.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.callback.live.LiveCloseCallback;
import com.welnotix.android.framework.control.data.DataEventType;
import com.welnotix.android.framework.control.data.DataListener;
import com.welnotix.android.framework.control.data.DataEventBus;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.FinanceUtils;
import com.welnotix.android.framework.utils.ImageUtils;
import com.welnotix.android.framework.modules.room.RoomState;
import com.welnotix.android.widget.live.game.star_pk.StarPKView;
import com.welnotix.android.widget.live.top.StarLevelProgressCountView;
import com.welnotix.android.widget.live.top.WeekStarIconListView;

public class LiveTitleView extends LinearLayout implements View.OnClickListener, DataListener
{
    private StarPKView starPkView;
    /**
     * Guards against inflating twice and makes refreshContent return early until the layout
     * exists.
     */
    private boolean inflated = false;
    private boolean    started  = false;
    
    private View levelLayout;
    private LiveCloseCallback closeListener;

    public LiveTitleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Defers the layout work by 1500 ms; updateLayout cancels this task and inflates
        // immediately if it is called first.
        postDelayed(initTask, 1500);
    }
    
    private Runnable initTask = new Runnable() {

		@Override
		public void run() {
			// updateLayout may already have inflated the views, in which case this delayed run
			// does nothing.
			if (!inflated) {
				inflateViews();
				refreshContent();
				if (starPkView != null) {
					starPkView.reset();
					starPkView.refresh();
				}
			}
		}
    };
    
    private void inflateViews() {
    	inflated = true;
    	// The layout is inflated into this LinearLayout itself, so the lookups below find the
    	// children just added.
    	LayoutInflater.from(getContext()).inflate(R.layout.layout_live_title, this);
        levelLayout = findViewById(R.id.layout_star_level);
        
        starPkView = (StarPKView) findViewById(R.id.id_star_pk_widget);
        
        findViewById(R.id.id_menu).setOnClickListener(this);
    	findViewById(R.id.id_live_back).setOnClickListener(this);
        findViewById(R.id.img_star_level_up_icon).setOnClickListener(this);
    }
    
    private void refreshContent() {
    	if (!inflated) {
    		return;
    	}
    	((TextView) findViewById(R.id.id_live_star_name)).setText(RoomState.isStarRoom() ? RoomState.getStarNickName() : RoomState.getFamilyRoomInfo().getFamilyName());
        // Only star rooms show the room-id line. Family rooms hide it, and the name set above is
        // then the family name.
        if (RoomState.isStarRoom())
        {
            findViewById(R.id.id_live_star_id).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.id_live_star_id)).setText(String.format("房间号：%s", RoomState.getRoomId()));
        }
        else
        {
            findViewById(R.id.id_live_star_id).setVisibility(View.GONE);
        }

        ((ImageView) findViewById(R.id.id_live_star_level_gif_icon)).setImageResource(FinanceUtils.getStarLevelIconRes(RoomState.getStarLevel()));
        
        // For a family room that is not live, the level icon set just above is cleared again.
        if(!RoomState.isLive()&&!RoomState.isStarRoom())
        {
        	((ImageView) findViewById(R.id.id_live_star_level_gif_icon)).setImageResource(0);
        }

		// Family rooms load the star picture URL into the level-up icon, with a default
		// placeholder; star rooms use a fixed local drawable.
		if (!RoomState.isStarRoom()) {
            ImageUtils.loadImage((ImageView) findViewById(R.id.img_star_level_up_icon), RoomState.getStarPicUrl(), 0, 0, R.drawable.default_user_bg);
        } else {
        	ImageUtils.setLocalImage((ImageView)findViewById(R.id.img_star_level_up_icon), R.drawable.star_level_up_icon);
        }
        
        ((StarLevelProgressBar) findViewById(R.id.star_level_progress_bar)).refresh();
        ((StarLevelProgressCountView) findViewById(R.id.text_star_level_progress)).refresh();
        
        FocusStarView focusStarView = (FocusStarView) findViewById(R.id.live_focus_icon);
        focusStarView.update();
        WeekStarIconListView weekStarIconListView = (WeekStarIconListView) findViewById(R.id.id_week_star_view);
        weekStarIconListView.refresh();
    }
    
    public final void setCloseListener(LiveCloseCallback closeListener) {
    	this.closeListener = closeListener;
    }
    
    /**
     * True when the view's top edge is at its parent's top; updateLayout uses this to hide the
     * level row.
     */
    public final boolean isAtTop() {
    	return getTop() == 0;
    }

	public final void updateLayout()
	{		
		// Cancels the pending delayed task before inflating so the content is not built twice.
		// Unlike the task, this path only refreshes the PK widget and does not reset it.
		if (!inflated) {
			removeCallbacks(initTask);
			inflateViews();
			refreshContent();
			if (starPkView != null) {
				starPkView.refresh();
			}
		}
		
		int paddingBottom = getResources().getDimensionPixelSize(R.dimen.live_title_height_negative);
		// levelLayout is set only in inflateViews, which the block above guarantees has run. The
		// whole view is then shifted by the dimension-resource offset.
		levelLayout.setVisibility(isAtTop() ? GONE : VISIBLE);
		DisplayUtils.offsetView(this, paddingBottom);
	}

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // All three registrations are undone by the single unregister(this) in
        // onDetachedFromWindow.
        DataEventBus.getInstance().register(DataEventType.REQUEST_LIVE_STAR_INFO_SUCCESS, this);
        DataEventBus.getInstance().register(DataEventType.SWITCH_STAR_IN_LIVE, this);
        DataEventBus.getInstance().register(DataEventType.ISSUE_STAR_PK_GAME_START_NOTIFY, this);
    }
    
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch (id)
        {
            case R.id.id_menu:
                LiveTopMenu liveTopMenu = new LiveTopMenu(getContext());
                liveTopMenu.show(v, -v.getHeight(), DisplayUtils.dpToPx(136));
                break;
            case R.id.id_live_back:
                // With no callback registered, closing falls back to posting
                // NOTIFY_LIVE_ACTIVITY_FINISH on the event bus.
                if (closeListener != null) {
                	closeListener.onLiveCloseRequested();
                } else {
                	DataEventBus.getInstance().post(DataEventType.NOTIFY_LIVE_ACTIVITY_FINISH);
                }
                break;
        }
    }

    @Override
    public void onDataChanged(DataEventType dataEventType, Object data)
    {
        if (DataEventType.REQUEST_LIVE_STAR_INFO_SUCCESS.equals(dataEventType))
        {
            refreshContent();
        }
        else if (DataEventType.SWITCH_STAR_IN_LIVE.equals(dataEventType))
        {
        	// At the top position, updateLayout first re-checks the level row and offset, and
        	// inflates if still needed, before the content and PK widget are refreshed.
        	if (isAtTop()) {
        		updateLayout();
        	}
            refreshContent();
            if (starPkView != null) {
            	starPkView.reset();
            	starPkView.refresh();
            }
        }
        else if(DataEventType.ISSUE_STAR_PK_GAME_START_NOTIFY.equals(dataEventType)){
        	if(starPkView != null)
            {
                starPkView.reset();
                starPkView.refresh();
            }
        }
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Also cancels the delayed inflation in case the view detaches within its first 1.5
        // seconds.
        removeCallbacks(initTask);
        DataEventBus.getInstance().unregister(this);
    }
}
