/*
 * Paged list of gifts the user has received. onResume shows the cached result from CacheStore if
 * there is one; otherwise it asks the list view to load the first page. Pull-to-refresh requests
 * page 1, and load-more requests the page computed by getPage. Each successful response is stamped
 * with its page and size, merged by DataListHelper.combineResults (with the old result on
 * load-more, with null on refresh), redrawn and saved back to the cache. The adapter reads rows
 * straight from mReceiveGiftRecordResult, and isAllDataLoaded reports the flag taken from the
 * latest response.
 */
package com.welnotix.android.activity.user.wealth;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.cloudapi.config.ApiUrls;
import com.welnotix.android.cloudapi.result.ReceiveSendGiftRecordResult;
import com.welnotix.android.framework.storage.cache.CacheStore;
import com.welnotix.android.framework.utils.LoginUtils;
import com.welnotix.android.gift.DataListHelper;
import com.welnotix.android.sdk.lib.util.AppConfig;
import com.welnotix.android.sdk.lib.request.ApiRequest;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.widget.common.refresh.ZrcListView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReceiveGiftRecordActivity extends BaseSlideClosableActivity
		implements ZrcListView.OnLoadMoreListener, ZrcListView.OnScrollListener,
		ZrcListView.OnRefreshListener {
	private ZrcListView mRefreshView;
	private GiftRecordAdapter mAdapter;
	private ReceiveSendGiftRecordResult mReceiveGiftRecordResult;
	/**
	 * One shared formatter, used by getView for every row timestamp.
	 */
	private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Copied from the most recent response and returned by isAllDataLoaded.
	 */
	private boolean mIsAllLoaded = false;

	/**
	 * Rows requested per page; getPage also divides by it.
	 */
	private static final int SIZE = 20;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.refresh_load_list_view);

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-reads the cache on every resume, replacing the in-memory result.
		mReceiveGiftRecordResult = CacheStore.getReceiveGiftRecord();

		if (mReceiveGiftRecordResult != null) {
			checkIfAllDataLoad(mReceiveGiftRecordResult);
			mRefreshView.onRefreshSuccess();
			mAdapter.notifyDataSetChanged();
		} else {
			mRefreshView.loadFirstPage();
		}
	}

	private void initViews() {
		mRefreshView = (ZrcListView) findViewById(R.id.refresh_load_list_view);
		mRefreshView.setHeaderType(0);
		mRefreshView.setDivider(getResources().getDrawable(
				R.drawable.list_view_line_divider));
		mRefreshView.setDividerHeight(1);
		mRefreshView.setFadingEdgeLength(0);
		mRefreshView.setOnLoadMoreListener(this);
		mRefreshView.setVerticalScrollBarEnabled(false);
		mRefreshView.setOnScrollListener(this);

		mRefreshView.getFooterView().setLoadingText(
				getResources().getString(R.string.requesting_receive_gift_log));

		mRefreshView.getFooterView().setEmptyText(
				getResources().getString(R.string.receive_gift_log_empty));

		mRefreshView.getFooterView().setFailText(
				getResources().getString(R.string.receive_gift_log_fail));

		mRefreshView.setOnRefreshListener(this);

		mAdapter = new GiftRecordAdapter();
		mRefreshView.setAdapter(mAdapter);
		mRefreshView.refresh();
		mRefreshView.enableFooter();
	}

	@Override
	public void onLoadMoreStart() {
		requestReceiveGiftRecordList(getPage(), SIZE, false);
	}

	@Override
	public void onRefreshStart() {
		requestReceiveGiftRecordList(1, SIZE, true);
	}

	/**
	 * Next page is loaded rows divided by SIZE, plus one. For example, page 2 with size 20 gives
	 * 2*20/20+1 = 3, and page 1 with size 40 also gives 3. With no result yet it returns 1.
	 */
	private int getPage() {
		return mReceiveGiftRecordResult == null ? 1
				: ((mReceiveGiftRecordResult.getPage()
						* mReceiveGiftRecordResult.getSize() / SIZE) + 1);
	}

	/**
	 * 获取收益记录
	 * 
	 * @param isRefresh
	 */
	private void requestReceiveGiftRecordList(final int page, final int size,
			final boolean isRefresh) {
		final long userId = LoginUtils.getCurrentUserId();

		// With user id 0, no request is sent.
		if (userId != 0) {
			new ApiRequest<ReceiveSendGiftRecordResult>(
					ReceiveSendGiftRecordResult.class,
					ApiUrls.getBaseUrl(),
					"user/gift_rec")
					.addId(userId)
					.addParam("page", page)
					.addParam("size", size)
					.addParam("qd",
							AppConfig.ChannelInfo.getChannelParams().get("f"))
					.enqueue(new RequestCallback() {

						@Override
						public void onSuccess(BaseResult baseResult) {
							ReceiveSendGiftRecordResult result = (ReceiveSendGiftRecordResult) baseResult;
							// Stamps page and size on the response so getPage can work out the
							// next page from them.
							result.setPage(page);
							result.setSize(size);
							// The flag comes from the fresh response alone, before merging.
							checkIfAllDataLoad(result);

							mReceiveGiftRecordResult = (ReceiveSendGiftRecordResult) DataListHelper
									.combineResults(
											isRefresh ? null
													: mReceiveGiftRecordResult,
											result);
							mAdapter.notifyDataSetChanged();

							if (isRefresh) {
								mRefreshView.onRefreshSuccess();
							} else {
								mRefreshView.onLoadMoreSuccess();
							}

							CacheStore
									.saveReceiveGiftRecord(mReceiveGiftRecordResult);
						}

						@Override
						public void onFailure(BaseResult baseResult) {
							// On failure the held and cached data stay as they were; only the list
							// view's loading state changes.
							if (isRefresh) {
								mRefreshView.onRefreshFail();
							} else {
								mRefreshView.onLoadMoreFail();
							}
						}

					});
		}
	}

	/**
	 * 检查是否所有数据都已经加载
	 * 
	 * @param result
	 */
	private void checkIfAllDataLoad(ReceiveSendGiftRecordResult result) {
		mIsAllLoaded = result.isAllDataLoaded();
	}

	private final class GiftRecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// No result yet means an empty list rather than a null access.
			return mReceiveGiftRecordResult == null ? 0
					: mReceiveGiftRecordResult.getDataList().size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read by index in getView, not through getItem or getItemId.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.cost_record_item,
						null);

				view.setTag(new ViewHolder(view));
			}

			final ReceiveSendGiftRecordResult.Data item = mReceiveGiftRecordResult
					.getDataList().get(index);

			final ViewHolder holder = (ViewHolder) view.getTag();
			final int count = item.getSession().getGiftData().getCount();
			holder.receiverName.setText(item.getSession().getNickName());

			holder.giftInfo.setText(item.getSession().getGiftData()
					.getGiftName() + " x " + count);

			holder.time.setText(mSimpleDateFormat.format(new Date(
					item.getTimeStamp())));
			// Shows price times count. For example, price 10 and count 3 show "+30" followed by
			// the unit text.
			holder.coins.setText("+"
					+ (item.getSession().getGiftData().getCoinPrice() * count)
					+ "柠檬");

			return view;
		}
	}

	/**
	 * Holds the four text views of a row so a recycled row skips findViewById.
	 */
	private final class ViewHolder {
		private TextView receiverName;
		private TextView giftInfo;
		private TextView time;
		private TextView coins;

		public ViewHolder(View view) {
			receiverName = (TextView) view
					.findViewById(R.id.txt_cost_log_receiver_name);
			giftInfo = (TextView) view.findViewById(R.id.txt_cost_log_gift_info);
			time = (TextView) view.findViewById(R.id.txt_cost_log_time);
			coins = (TextView) view.findViewById(R.id.txt_cost_log_coins);
		}
	}

	/**
	 * Answers from the flag set by checkIfAllDataLoad, either from the cache on resume or from the
	 * last response.
	 */
	@Override
	public boolean isAllDataLoaded() {
		return mIsAllLoaded;
	}
}
