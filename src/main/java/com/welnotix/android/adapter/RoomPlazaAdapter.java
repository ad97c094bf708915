/*
 * Builds the home "plaza" list as one flat run of rows. Several header sections come first: a
 * recommended-star title and grid, a new-star title and grid, and one title plus rows of two stars
 * for each tag group. After them come a live-list title and the live rooms, two per row. getCount,
 * getItemViewType and getGroupType each walk these sections in the same order with the same row
 * sizes, and getView reads headerCount as last stored by getCount. Any change to a section's size
 * rule must therefore be made in all of these methods together.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.LiveActivity;
import com.welnotix.android.activity.StarListActivity;
import com.welnotix.android.activity.StarZoneActivity;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.FamilyRoom;
import com.welnotix.android.cloudapi.data.HistoryWonderGift;
import com.welnotix.android.cloudapi.data.PlazaData;
import com.welnotix.android.cloudapi.result.DataListResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.WonderGiftResult;
import com.welnotix.android.framework.RuntimeSettings;
import com.welnotix.android.framework.control.event.BusEvent;
import com.welnotix.android.framework.control.event.EventBus;
import com.welnotix.android.framework.control.data.DataEventType;
import com.welnotix.android.framework.control.data.DataEventBus;
import com.welnotix.android.framework.modules.RequestType;
import com.welnotix.android.framework.modules.roomlist.RoomListCategory;
import com.welnotix.android.framework.storage.cache.CacheStore;
import com.welnotix.android.framework.support.analytics.EventKeys.AppEvent;
import com.welnotix.android.framework.utils.ImageUtils;
import com.welnotix.android.framework.utils.LoginUtils;
import com.welnotix.android.framework.utils.ResultCache;
import com.welnotix.android.framework.utils.ToastUtils;
import com.welnotix.android.sdk.lib.util.EmptyChecker;
import com.welnotix.android.sdk.lib.util.Logger2;
import com.welnotix.android.utils.LiveRoomUtils;
import com.welnotix.android.utils.StarUtils;
import com.welnotix.android.widget.dialog.StarFollowDialog;
import com.welnotix.android.widget.main.RoomListTagScrollTabView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RoomPlazaAdapter extends BaseAdapter {
	/**
	 * When false, setPlazaData empties the recommended list, so the recommended section gets no
	 * rows.
	 */
	private boolean datingEnabled = false;

	/**
	 * Holds the views of a title row; the same holder type serves both the section title layout
	 * and the live-list title layout.
	 */
	private final class TitleHolder {
		private View flagView;
		private TextView titleView;
		private TextView moreView;
		private ImageView arrowView;
		private ViewStub tabViewStub;

		public TitleHolder(boolean isRecommend, View view) {
			this.flagView = view.findViewById(R.id.view_flag);
			this.titleView = (TextView) view
					.findViewById(R.id.txt_plaza_title_name);
			this.moreView = (TextView) view.findViewById(R.id.show_tag_title);
			this.arrowView = (ImageView) view.findViewById(R.id.tag_group_img);
			// Only the live-list title layout carries the stub for the tag tab view, so section
			// titles leave it null.
			if (!isRecommend) {
				this.tabViewStub = (ViewStub) view
						.findViewById(R.id.viewstub_tab_view);
			}
		}
	}

	/**
	 * Number of rows before the live-list title, stored by getCount and read by getView to tell
	 * tag-group rows from live-room rows.
	 */
	private int headerCount = 0;

    Context context;

	public RoomPlazaAdapter(Context context) {
		this.context = context;
		Map<String, String> group = CacheStore.getProperties();
		// Enabled only when the cached property "dating_group" is exactly "true"; a missing
		// properties map or missing key leaves it false.
		this.datingEnabled = group != null && !EmptyChecker.isEmpty(group.get("dating_group")) && "true".equals(group.get("dating_group"));
	}

	private int getRecommendRowCount() {
		int size = 0;
		// The grid binds exactly six slots, so the section appears only with at least six rooms
		// and then takes a title row plus one grid row.
		if (this.plazaData.getRecommandRoomList().size() >= 6) {
			size += 2;
		}
		return size;
	}
	/**
	 * This takes two positions (title and grid) when the new-star list holds at least four
	 * rooms.
	 */
	private int getFeaturedRowCount() {
		int size = 0;
		if (this.plazaData.getNewStarRecommandRoomList().size() >= 4) {
			size += 2;
		}
		return size;
	}
    /**
     * Returns 0 in every case, so family rooms add no rows to the count or to the position
     * offsets.
     */
    private static int getFamilyRoomRowCount() {
        Map<String, String> group = CacheStore.getProperties();
        String tmp = group != null ? group.get("index_family_room_size") : null;
        if (tmp != null && Integer.valueOf(tmp) <= 0) {
        	// 家族房间行暂不计入
        }
        return 0;
    }

	/** Each tag group with stars takes its title and up to two rows (at most four stars, two per row). */
	private int getTagGroupRowCount() {
		int size = 0;
		for (String tag : plazaData.getTagNameList()) {
			List<RoomListResult.Data> stars = plazaData.getTagStarsMap().get(tag);
			if (stars != null && !stars.isEmpty()) {
				// For example, 3 stars give (3+1)/2+1 = 3 rows, 7 stars are capped at 4 and give
				// (4+1)/2+1 = 3 rows, and 1 star gives 2 rows.
				size += (Math.min(stars.size(), 4) + 1) / 2 + 1;
			}
		}
		return size;
	}

	/**
	 * One two-cell row: the left and right room (the right may be null) and the tag name passed to
	 * binding as the label.
	 */
	private final class RoomRow {
		private RoomListResult.Data[] datas;

        public final String getTagName() {
			return tagName;
		}

		public final void setTagName(String tagName) {
			this.tagName = tagName;
		}

		private String tagName;

		public final void setDatas(RoomListResult.Data[] datas) {
			this.datas = datas;
		}

		public final RoomListResult.Data[] getDatas() {
			return this.datas;
		}
	}

	/**
	 * Section data for the header rows; it is null until setPlazaData is called, and then only the
	 * live-room part is counted.
	 */
	PlazaData plazaData;
	/** 主播列表数据 **/
	private RoomListResult roomListResult;
	/** 主播列表分类的tag **/
	String tagType;
	/**
	 * Created on the first tap of the live-list title's "more" view and kept for the adapter's
	 * life, so the stub is inflated only once.
	 */
	RoomListTagScrollTabView tagScrollTabView;

	/**
	 * Returns the live-room result last passed to setRoomList, or null before that.
	 */
	public final DataListResult getRoomList() {
		return this.roomListResult;
	}

	/**
	 * Takes new section data. If yesterday's wonder star is live, it moves that star to the front
	 * of the recommended list, so the highlighted first grid slot shows it. It then applies the
	 * dating switch and refreshes the list.
	 */
	public final void setPlazaData(PlazaData data) {
		if (data != null) {
			List<RoomListResult.Data> list = data.getRecommandRoomList();
			WonderGiftResult.Data wonderData = data.getYesterdayWonderData();
			// 如果有昨日之星并且在直播，重新构造推荐列表
			if (wonderData != null && wonderData.getStar() != null
					&& wonderData.getStar().isLive()) {
				// Removes only the first recommended room whose id equals the star's id, so the
				// star is not listed twice; if it is not present, the list grows by one.
				Iterator<RoomListResult.Data> iterator = list.iterator();
				while (iterator.hasNext()) {
					final long mRoomId = iterator.next().getId();
					final long mRewardStarId = wonderData.getStar().getId();

					if (mRoomId == mRewardStarId) {
						iterator.remove();
						break;
					}
				}
                HistoryWonderGift.WonderStar wonderStar = wonderData.getStar();
                // Builds a room entry from the star record, using the star id as both room id and
                // star id and the picture URL as both picture and cover.
                RoomListResult.Data recData = new RoomListResult.Data();
                recData.setFinance(wonderStar.getFinance());
                recData.setIsLive(wonderStar.isLive());
                recData.setNickName(wonderStar.getNickName());
                recData.setRoomId(wonderStar.getId());
                recData.setStarId(wonderStar.getId());
                recData.setVisitorCount(wonderStar.getRealVisitorCount());
                recData.setPicUrl(wonderStar.getPicUrl());
                recData.setCoverUrl(wonderStar.getPicUrl());
                recData.setFollowers(wonderStar.getFollowers());
                recData.setL(3);
                recData.setIsWonderStar(true);
                // The list is changed in place; index 0 is the slot the recommended grid binds
                // with the headline badge.
                list.add(0, recData);
				data.setRecommandRoomList(list);
			}
		}

		this.plazaData = data;

		// Replaces the list instead of clearing it, so the list from the server data is left
		// unchanged.
		if (!datingEnabled && this.plazaData != null) {
			this.plazaData.setRecommandRoomList(new ArrayList<RoomListResult.Data>());
		}

		notifyDataSetChanged();
	}

	/**
	 * Sets the live-room list and the tag it belongs to; the tag is used as the label when rooms
	 * are bound and in the analytics event of the "more" tap.
	 */
	public final void setRoomList(RoomListResult roomList, String tagType) {
		this.roomListResult = roomList;
		this.tagType = tagType;
		notifyDataSetChanged();
	}

	/**
	 * Header rows plus live rows. For example, with 6 recommended rooms, 4 new stars and tag
	 * groups of 3 and 5 stars there are 2+2+0+3+3 = 10 header rows, and 7 live rooms add 4 rows
	 * plus a title, for 15 in all.
	 */
	@Override
	public int getCount() {
		int roomCount = 0;
		int count = 0;
		if (plazaData != null) {
			// 明星推荐
			count += getRecommendRowCount();
			// 优秀新人
			count += getFeaturedRowCount();
			// 家族房间
			count += getFamilyRoomRowCount();
			// 标签分组
			count += getTagGroupRowCount();
			// getView depends on this value, so it holds only after getCount has run for the
			// current data; with null plaza data it keeps its earlier value.
			headerCount = count;
		}

		if (roomListResult != null) {
			if (!roomListResult.getDataList().isEmpty()) {
				roomCount = (roomListResult.getDataList().size() >> 1)
						+ (roomListResult.getDataList().size() & 1);
				// The extra row is the live-list title, which is shown even when the list is
				// empty; with no result at all there is no title.
				roomCount += 1;
			} else {
				roomCount += 1;
			}
		}
		return count + roomCount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * ListView recycles views per type, so every value from getItemViewType must stay below this
	 * count.
	 */
	@Override
	public int getViewTypeCount() {
		// 行类型取值 0 到 6
		return 7;
	}

	/**
	 * Walks the sections in the same order as getCount: a section title is 0, the recommended grid
	 * 5, the new-star grid 6, a tag-group row 2, the live title 3, and a live-room row 2. For
	 * example, with both grids present, positions 0 to 3 are 0, 5, 0, 6, and the first tag title
	 * is at 4.
	 */
	@Override
	public int getItemViewType(int position) {
		int t = 0;
		if (plazaData != null) {
			int offset = getRecommendRowCount();
			if (offset > 0) {
				if (position == t) {
					return 0;
				} else if (position < t + offset) {
					return 5;
				}
			}
			t += offset;

			// 优秀新人
			offset = getFeaturedRowCount();
			if (offset > 0) {
				if (position == t) {
					return 0;
				} else if (position < t + offset) {
					return 6;
				}
			}
			t += offset;
            // 家族房间
            offset = getFamilyRoomRowCount();
            // Family rooms add no rows, so t does not move here.
            t += offset;
            offset = 0;

            int tagGroupMax = 4;
			for (int i = 0, len = plazaData.getTagNameList().size(); i < len; i++) {

				ArrayList<RoomListResult.Data> tempData = plazaData.getTagStarsMap().get(
						plazaData.getTagNameList().get(i));
				// A tag with no star list is logged and skipped with no rows, as in
				// getTagGroupRowCount; an empty list also gets 0 rows below.
				if(tempData==null){
					Logger2.log("RoomPlazaAdapter","java.lang.NullPointerException at RoomPlazaAdapter.java:235");
				}else{
					if (tempData.size() > tagGroupMax) {
						offset = tagGroupMax;
					} else {
						offset = tempData.size();
					}
					// Rows for at most four stars, rounded up, plus 1 for the title: 3 stars give
					// 2+1 = 3 rows.
					offset = (offset >> 1) + (offset & 1);
					if (tempData.size() > 0) {
						offset += 1;
					}

					if (position >= t && position < t + offset) {
						if (position == t) {
							return 0;
						}
						return 2;
					}
					t += offset;
				}
			}
		}
		// t now equals the header row count, so this is the live-list title; every later position
		// is a live-room row.
		if (position == t) {
			return 3;
		}
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		switch (viewType) {
		case 1:
			break;
		case 0: // 分组标题栏

			TitleHolder holder = null;

			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.layout_plaza_item_rec_title, null);
				holder = new TitleHolder(true,convertView);
				convertView.setTag(holder);
			} else {
				holder = (TitleHolder) convertView.getTag();
			}

			// The icon follows the row's parity: position 0 gets the recommended icon, other even
			// positions the new-star icon, and odd positions the all-star icon. With both grids
			// present, the new-star title at position 2 gets the new-star icon.
			int pathId = -1;
			if (position == 0) {
				pathId = R.drawable.img_recommend_star_icon;
			} else if (position % 2 == 0) {
				pathId = R.drawable.img_new_star_icon;
			} else {
				pathId = R.drawable.img_all_star_icon;
			}

			// getGroupType maps this title position to -2 (recommended), -6 (new stars), a tag
			// index, or -1.
			final int rowType = getGroupType(position);

			final String titleText;
			if (rowType == -1) {
				titleText = "";
			} else if (rowType == -2) {
				titleText = "Acme推荐";
			} else if (rowType == -3) {
				titleText = "推荐家族房";
				pathId = R.drawable.img_recommend_family_icon;
			} else if (rowType == -4) {
				titleText = "小窝推荐";
			} else if (rowType == -6) {
				titleText = "优秀新人";
			} else {
				titleText = plazaData.getTagNameList().get(rowType);
			}

			holder.flagView.setBackgroundResource(pathId);
			holder.titleView.setText(titleText);

			holder.moreView.setText(context.getResources().getString(
					R.string.more_list_item));

			// The listener is set again on each bind because the row view may be recycled for
			// another section.
			holder.moreView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A title that matches no group opens nothing and, with its empty text, logs
					// no event.
					if (rowType == -1) {
						return;
					}
					if (rowType == -2) {// 推荐主播
						context.startActivity(new Intent(
								context, StarListActivity.class).putExtra(
								"intent_room_type",
								RoomListCategory.RECOMMEND));
					} else if (rowType != -4 && rowType != -3) {
						if (rowType == -6) {
							context.startActivity(new Intent(context, StarListActivity.class).putExtra(
									"intent_room_type", RoomListCategory.NEW_STAR_RECOMMEND));
                        } else if (!EmptyChecker.isEmpty(titleText)) {
							context.startActivity(new Intent(
									context, StarListActivity.class).putExtra(
									"intent_star_tag", titleText));
						}
					}

					// An analytics event with the title as its tag value is logged for every tap
					// with a non-empty title.
					if (!EmptyChecker.isEmpty(titleText)) {
						HashMap<String, String> map = new HashMap<>();
						map.put(AppEvent.KEY_CLASSIFY_STAR_TYPE_TAG.getLabel(),
								titleText);
						MobclickAgent.onEvent(context, AppEvent.KEY_CHECK_ALL_STAR_DATA_ACTION.getLabel(),
								map);
					}
				}
			});
			break;
		case 5:
			//推荐房间列表
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.layout_plaza_recommend_star_room, null);
				convertView.setTag(new RecommendStarHolder(convertView));
			}
			RecommendStarHolder recommendHolder = (RecommendStarHolder)convertView.getTag();
			
	        // Binds rooms in list order to slots A to F; the first gets the headline badge, and
	        // rooms after the sixth are ignored.
	        List<RoomListResult.Data> list =  plazaData.getRecommandRoomList();
	        if(list!=null){
	        	int i=0;
	        	for (final RoomListResult.Data data2 : list) {
		        	switch(i){
		        	case 0:
		    			bindRoomItemHighlighted(recommendHolder.recommendStarA, data2, "推荐主播", true);
		        		break;
		        	case 1:
		        		bindRoomItem(recommendHolder.recommendStarB,data2, "推荐主播");
		        		break;
		        	case 2:
		        		bindRoomItem(recommendHolder.recommendStarC,data2, "推荐主播");
		        		break;
		        	case 3:
		        		bindRoomItem(recommendHolder.recommendStarD,data2, "推荐主播");
		        		break;
		        	case 4:
		        		bindRoomItem(recommendHolder.recommendStarE,data2, "推荐主播");
		        		break;
		        	case 5:
		        		bindRoomItem(recommendHolder.recommendStarF,data2, "推荐主播");
		        		break;
		        	}
		        	i++;
		        }
	        }
			break;
		case 6:
			//优秀新人推荐
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.layout_plaza_new_star_recommend_room, null);
				convertView.setTag(new NewStarRoomHolder(convertView));
			}
			NewStarRoomHolder newStarHolder = (NewStarRoomHolder)convertView.getTag();
			List<RoomListResult.Data> newStarRec =  plazaData.getNewStarRecommandRoomList();
			if(newStarRec != null){
				int i=0;
				String tagName = "优秀新人";
				// Fills at most four slots; the loop stops once the counter passes 3.
				for (final RoomListResult.Data data2 : newStarRec) {
					switch(i){
						case 0:
							bindRoomItem(newStarHolder.viewA, data2, tagName);
							break;
						case 1:
							bindRoomItem(newStarHolder.viewB, data2, tagName);
							break;
						case 2:
							bindRoomItem(newStarHolder.viewC, data2, tagName);
							break;
						case 3:
							bindRoomItem(newStarHolder.viewD, data2, tagName);
							break;
					}
					++i;
					if(i > 3) {
						break;
					}
				}
			}
			break;
		case 3: // 正在热播标题栏
			TitleHolder holder2 = null;
			// The live-list title uses the tag title layout, so its holder also looks up the tab
			// view stub.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.layout_plaza_item_tag_title, null);
				holder2 = new TitleHolder(false,convertView);
				convertView.setTag(holder2);
			} else {
				holder2 = (TitleHolder) convertView.getTag();
			}
			holder2.flagView
					.setBackgroundResource(R.drawable.img_all_star_icon);
			holder2.titleView.setText(context.getResources().getString(
					R.string.more_living));

			holder2.arrowView.setImageResource(R.drawable.img_tag_group_arrow_bg);
			final View itemView = convertView;
			holder2.moreView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isInit = false;
					// The first tap inflates the stub and wires tag selection, which posts the
					// chosen position on the data bus and hides the tab view again.
					if (tagScrollTabView == null) {
						isInit = true;
						((TitleHolder) itemView.getTag()).tabViewStub.inflate();
						tagScrollTabView = (RoomListTagScrollTabView) itemView
								.findViewById(R.id.star_type_view);
						tagScrollTabView
								.setOnTagSelectedListener(new RoomListTagScrollTabView.OnTagSelectedListener() {

									@Override
									public void onTagSelected(int position) {
										DataEventBus.getInstance()
												.post(DataEventType.PLAZA_STAR_TYPE_SELECTED,
														Integer.valueOf(position));
										tagScrollTabView
												.setVisibility(View.GONE);
									}
								});
					}
					tagScrollTabView.setPlazaData(plazaData);
					// A freshly inflated view is always shown; on later taps a visible tab view is
					// hidden and a hidden one shown.
					if (tagScrollTabView.getVisibility() == View.VISIBLE
							&& !isInit) {
						tagScrollTabView.setVisibility(View.GONE);
					} else {
						tagScrollTabView.setVisibility(View.VISIBLE);
					}

					// 统计
					MobclickAgent.onEvent(
                            context,
							AppEvent.KEY_MORE_STAR_TAG_CLICK_COUNT
                                    .getLabel());
					// Logs the current live-list tag with the view-all event, after the separate
					// tap-count event.
					HashMap<String, String> map = new HashMap<>();
					map.put(AppEvent.KEY_CLASSIFY_STAR_TYPE_TAG
							.getLabel(), tagType);
					MobclickAgent.onEvent(
                            context,
							AppEvent.KEY_CHECK_ALL_STAR_DATA_ACTION
                                    .getLabel(), map);
				}
			});

			break;
        case 4:
            //推荐家族房
            final int mCount = 3;
			// Family room row: shows up to min(configured size, 3) rooms from the family list.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.layout_plaza_recommend_family_room, null);
				convertView.setTag(new FamilyRoomHolder(convertView));
			}
			FamilyRoomHolder holder3 = (FamilyRoomHolder)convertView.getTag();
			final Map<String, String> group = CacheStore.getProperties();
			if (group != null){
			    String tmp = group.get("index_family_room_size");
				if(tmp != null){
					final int recCount = Integer.valueOf(tmp);
					final List<FamilyRoom> list3 = plazaData.getFamilyRoomList();
					// All three slots are cleared first, so a recycled holder shows no rooms from
					// an earlier bind.
					for (int i = 0; i < mCount; i++) {
						holder3.setFamilyRoom(i, null);
					}
	                for (int i = 0; i < (recCount < mCount ? recCount : mCount); i++) {
						// Slots past the end of the family list are left empty.
						holder3.setFamilyRoom(i, list3.size() > i ? list3.get(i) : null);
					}
				}
			}
			break;
		default: // 房间列表
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.layout_plaza_room_view, null);
				convertView.setTag(new RoomPairHolder(convertView));
			}

			RoomListResult.Data room1 = null, room2 = null;
			RoomRow rr = null;
			// Positions below headerCount here can only be tag-group rows, because both grids have
			// their own view types.
			if (position < headerCount) {
				// A tag group's row: the stars of the group whose title is above it, two per row.
				int title = position - 1;
				// Walks back to the nearest title row of the group, which sits directly above that
				// group's rows.
				while (getItemViewType(title) != 0) {
					title--;
				}
				String tag = plazaData.getTagNameList().get(getGroupType(title));
				List<RoomListResult.Data> stars = plazaData.getTagStarsMap().get(tag);
				// For example, with the title at 4, position 6 is the group's second row and takes
				// stars 2 and 3. With only 3 stars, 3 < min(3,4) is false, so the right cell is
				// empty; the cap of four keeps a fifth star off.
				int first = (position - title - 1) * 2;
				rr = new RoomRow();
				rr.setTagName(tag);
				rr.setDatas(new RoomListResult.Data[] { stars.get(first), first + 1 < Math.min(stars.size(), 4) ? stars.get(first + 1) : null });
			} else if (roomListResult != null && !roomListResult.getDataList().isEmpty()) {
				// index 0 is the live title, so row k shows rooms 2k-2 and 2k-1. With headerCount
				// 10 and 7 rooms, position 14 gives index 4 and room 6 alone; the bound (7+1)/2 =
				// 4 is the last row.
				int index = position - headerCount;
				int size = roomListResult.getDataList().size();
				if (position >= 0
						&& index <= (size + 1) / 2) {
					room1 = roomListResult.getDataList().get(index * 2 - 2);
					room2 = index * 2 - 1 < size ? roomListResult.getDataList().get(index * 2 - 1) : null;

					rr = new RoomRow();
					rr.setTagName(tagType);
					rr.setDatas(new RoomListResult.Data[] { room1, room2 });
				}
			}
			if (rr != null) {
				if (rr.getDatas() != null
						&& (rr.getDatas()[0] != null || rr.getDatas()[1] != null)) {
					room1 = rr.getDatas()[0];
					room2 = rr.getDatas()[1] != null ? rr.getDatas()[1] : null;

					// The right cell is reset to VISIBLE before binding, because a recycled row
					// may have hidden it.
					if (convertView.getTag() instanceof RoomPairHolder) {
						RoomPairHolder holder4 = (RoomPairHolder) convertView
								.getTag();
						bindRoomItem(holder4.getLeftItem(), room1, rr.getTagName());
						if (room2 != null) {
							holder4.getRightItem().getView().setVisibility(View.VISIBLE);
							bindRoomItem(holder4.getRightItem(), room2, rr.getTagName());
						} else {
							holder4.getRightItem().getView().setVisibility(View.INVISIBLE);
						}
					}
				}
			}
			break;
		}
		return convertView;
	}

	/**
	 * Binds a room without the headline badge.
	 */
	private void bindRoomItem(final RoomItemHolder holder, final RoomListResult.Data room, final String label) {
		bindRoomItemHighlighted(holder, room, label, false);
	}
	
	/**
	 * Binds one room cell: cover, a single badge, tap and long-press actions, live state, follow
	 * state and fan count. Every badge is first set to GONE because holders are recycled; at most
	 * one is then shown.
	 */
	private void bindRoomItemHighlighted(final RoomItemHolder holder, final RoomListResult.Data room, final String label, final boolean highlighted) {
		holder.getView().setVisibility(View.VISIBLE);
		ImageUtils.loadImage(holder.getImage(), room.getCoverUrl(), RuntimeSettings.getRoomCoverWidth(), RuntimeSettings.getRoomCoverHeight(), R.drawable.img_room_def);
		ImageUtils.setLocalImage(holder.getWeekStartIcon(),R.drawable.img_week_star);
		ImageUtils.setLocalImage(holder.getNewStarIcon(),R.drawable.icon_new_star);
		ImageUtils.setLocalImage(holder.getWonderStarIcon(),R.drawable.img_wonder_tag);
		holder.getWonderStarIcon().setVisibility(View.GONE);
		holder.getWeekStartIcon().setVisibility(View.GONE);
		holder.getNewStarIcon().setVisibility(View.GONE);
		holder.getHeadLineIcon().setVisibility(View.GONE);
		
		// 获取昨日之星的key，用于显示icon标识
		PlazaData plazaData = CacheStore.getPlazaData();
		// Yesterday's star is read from the cached plaza data, not from this adapter's field; -1
		// is used when there is none.
		long yesterdayStarId = -1;
		if (plazaData != null && plazaData.getYesterdayWonderData() != null
				&& plazaData.getYesterdayWonderData().getStar() != null) {
			yesterdayStarId = plazaData.getYesterdayWonderData().getStar().getId();
		}
		
		// Badge priority: headline (first recommended slot), then yesterday's star, then a star
		// with a weekly gift, then a room found less than 7 days ago.
		if(highlighted){
			holder.getHeadLineIcon().setVisibility(View.VISIBLE);
		} else if (yesterdayStarId == room.getId()) {// 昨日之星
			holder.getWonderStarIcon().setVisibility(View.VISIBLE);
		} else if(room.getStar().getGiftWeek()!=null){
		    holder.getWeekStartIcon().setVisibility(View.VISIBLE);
		}else {
			//新星：7天以内
			long now = System.currentTimeMillis();
			long dist = now - room.getFoundTime();
			// 7*24*60*60*1000 = 604,800,000 ms; a found time in the future gives dist <= 0 and no
			// badge.
			if(dist > 0 && dist < 7*24*60*60*1000l)
				holder.getNewStarIcon().setVisibility(View.VISIBLE);
		}

		// Tapping the cell opens the room through LiveRoomUtils with the live and star-zone
		// screens.
		holder.getView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LiveRoomUtils.openRoom(
								context,
								room,
								LiveActivity.class,
								StarZoneActivity.class);
			}
		});
		// Long press follows the star: stars that pass isXyStar get the follow dialog, and others
		// are added through an ADD_FAV_STAR bus event. A user who is not logged in gets a toast
		// and a login request event instead.
		holder.getView().setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				boolean login = LoginUtils.isLoggedIn();
				if (login) {
					if (StarUtils.isXyStar(room.getXyStarId())) {
						StarFollowDialog.show(
								context,
								room.getNickName(),
										room.getXyStarId(),
										RoomType.STAR);
					} else {
						EventBus.getInstance().post(
								new BusEvent(RequestType.ADD_FAV_STAR,
										context, room.getId(), room.getNickName(),
												room.getPicUrl(), room.getCoverUrl(), room.getRealVisitorCount(), room.getFollowers(), room.getIsLive()));
					}
				} else {
					ToastUtils.showToast("请先登录再关注主播！");
					DataEventBus.getInstance().post(DataEventType.PLEASE_LOGIN);
				}
				// Returning true consumes the long press, so the tap action does not also run.
				return true;
			}
		});
		
		// Live rooms show the playing icon and the visitor count, using the fake count; other
		// rooms show the resting text.
		boolean isLiveing = room.getIsLive();
		if (isLiveing) {
			ImageUtils.setLocalImage(holder.getPlayingIcon(),R.drawable.icon_playing);
			holder.getUserCount().setText(context.getString(R.string.audience_count, Integer.valueOf(room.getFakeVisitorCount())));
		} else {
			ImageUtils.setLocalImage(holder.getPlayingIcon(),R.drawable.icon_no_play);
			holder.getUserCount().setText(context.getString(R.string.resting));
		}
		holder.getStarName().setText(room.getNickName());
		// 关注
		Set<Long> idSet = ResultCache.getFavStarIds();
		// The filled follow icon is shown only when the room id is in the cached set of followed
		// star ids.
		holder.getFocusIcon().setImageResource(idSet.contains(room.getId()) ? R.drawable.icon_focus : R.drawable.icon_unfocus);

		// 粉丝数
		holder.getFansCount().setText(room.getFollowers() + "");
	}

	/**
	 * 标题行所属的分组：-2 推荐主播，-6 优秀新人，>=0 标签下标，-1 无
	 */
	private int getGroupType(int index) {
		// Repeats the section walk of getItemViewType, but returns a group only for a title
		// position; any other position gives -1.
		if (plazaData == null) {
			return -1;
		} else {
			int offset = getRecommendRowCount();
			// The recommended title exists only when its section has rows, and it is then always
			// at position 0.
			if (offset > 0 && index == 0) {
				return -2;
			}
			int featured = getFeaturedRowCount();
			// offset still holds the recommended row count, so the new-star title is at 2 when
			// both sections exist and at 0 when only new stars do.
			if (featured > 0 && index == offset) {
				return -6;
			}
			int t = offset + featured;
            t += getFamilyRoomRowCount();
            int tagGroupMax = 4;
			for (int i = 0, len = plazaData.getTagNameList().size(); i < len; i++) {
				ArrayList<RoomListResult.Data> tempData = plazaData.getTagStarsMap().get(
						plazaData.getTagNameList().get(i));
				// Null and empty tag lists have no rows, as in getTagGroupRowCount and
				// getItemViewType, so they are skipped without moving t.
				if (tempData == null || tempData.size() <= 0) {
					continue;
				}
				if (tempData.size() > tagGroupMax) {
					offset = tagGroupMax;
				} else {
					offset = tempData.size();
				}
				if (index == t) {
					return i;
				}
				// Moves past the title and the star rows: starting at 4, a 3-star group moves t to
				// 4+2+1 = 7, where the next group's title is.
				t += (offset >> 1) + (offset & 1) + 1;
			}
			return -1;
		}
	}
}
