/*
 * Shows the books of one board type, taken from the intent, in a grid RecyclerView. BoardPresenter
 * loads data into BookAdapter and reports back through dataCallback, with pull-to-refresh,
 * load-more at the list end, and an empty or error view. The title bar carries a search bar that
 * HotWordManager keeps up to date. Once the adapter reports a dominant color, scrolling drives the
 * mask color and the back icon, and color-blend callbacks tint the view behind the header.
 * finish(), onPause while finishing, and onDestroy each release the adapter and the listener, and
 * null checks make the repeats harmless.
 */
package com.ixneren.reader.ui;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixneren.reader.index.BoardLayouts;
import com.ixneren.reader.index.BoardPresenter;
import com.ixneren.reader.index.adapter.BookAdapter;
import com.ixneren.reader.index.entity.BoardItem;
import com.ixneren.reader.index.entity.BoardType;
import com.ixneren.reader.index.fragment.CompetitiveFragment;
import com.ixneren.reader.search.HotWordManager;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.view.EmptyView;
import com.ixneren.reader.ui.view.widget.SearchBarView;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.common.util.ActivityHelper;
import com.mianfei.book.R;

public class BoardActivity extends AnalyticsSupportedActivity implements
		HotWordManager.Listener {
	private static final String EXTRA_FLAG = "flag";

	public static Intent newIntent(Context context, int flag) {
		Intent intent = new Intent(context, BoardActivity.class);
		intent.putExtra(EXTRA_FLAG, flag);
		return intent;
	}

	private GridLayoutManager layoutManager;

	private RecyclerView listView;
	protected TitleBarView titleBar;
	private SearchBarView titleRightView;

	private BoardLayouts.BoardDecoration listHelper;
	private BookAdapter boardAdapter;
	private BoardPresenter presenter;
	private SwipeRefreshLayout refreshLayout;
	private EmptyView emptyView;
	/**
	 * Comes from EXTRA_FLAG and is 0 when the extra is missing. It is passed to the adapter and
	 * presenter, picks the statistics event, and is part of the page id.
	 */
	private int boardType;

	private int unusedIndex;

	/**
	 * Running sum of dy from onScrolled, so it tracks vertical distance from where scrolling
	 * began.
	 */
	private int scrollOffset = 0;

	/**
	 * Distance in pixels over which the mask fades from transparent toward white.
	 */
	private float scrollThreshold = 280;
	private View maskView, topBackView,topLineView;
	private ArgbEvaluator colorEvaluator = new ArgbEvaluator();

	/**
	 * Set once the adapter reports a dominant color. Only then does scrolling below the threshold
	 * recolor the mask.
	 */
	private boolean useMaskColor = false;
	/**
	 * Set in the same callback. It lets the scroll listener swap the back icon between the white
	 * and normal drawables.
	 */
	private boolean topTransparent = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_board_layout);
		titleBar = (TitleBarView) findViewById(R.id.title_bar_view);
		topLineView = findViewById(R.id.view_line_list_top);
		titleRightView = new SearchBarView(this, false);
		titleRightView.setSearchText(HotWordManager.getInstance().getDefaultKeyword(), true);
		titleBar.addCustomView(titleRightView,false,false);
		titleBar.setLeftDrawable(R.drawable.icon_back);
		titleBar.setBackgroundColor(getResources().getColor(R.color.white));
		titleBar.setOnTitleBarClickListener(new TitleBarView.OnTitleBarClickListener() {
			@Override
			public void onLeftClick() {
				onBackPressed();
			}

			@Override
			public void onRightClick(int index) {
			}
		});
		// Must be read before the adapter and presenter are built, because both take it.
		boardType = getIntent().getIntExtra(EXTRA_FLAG, 0);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.board_refresh_layout);
		refreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						presenter.refresh();
					}
				});
		boardAdapter = new BookAdapter(this,
				new BookAdapter.ItemClickListener() {
					@Override
					public void onItemClick(BoardItem item) {
						// Exchange-book items take a separate presenter path, and all other items
						// open as a board.
						if (item.getBoardType() == BoardType.EXCHANGE_BOOK) {
							presenter.openExchangeBook(item.getId());
						} else {
							presenter.openBoard(item.getId());
						}
					}
				}, boardType, getPageId());
		boardAdapter
				.setColorBlendListener(new CompetitiveFragment.ColorBlendListener() {
					@Override
					public void onDominantColorReady(Bitmap bitmap) {
						// The title bar background becomes fully transparent, the back icon white,
						// the mask transparent and the top divider hidden. The two flags hand
						// later control of these to the scroll listener.
						titleBar.getBackground().setAlpha(0);
						useMaskColor = true;
						titleBar.setLeftDrawable(R.drawable.return_bg_white);
						maskView.setBackgroundColor(getResources().getColor(
								R.color.transparent));
						topTransparent = true;
						topLineView.setVisibility(View.GONE);
					}

					@Override
					public void onColorBlend(float v, Bitmap... bitmaps) {
						try {
							// Samples one pixel from each of the two bitmaps and blends them by
							// the fraction v, so v of 0 gives the first color and 1 gives the
							// second. If the second bitmap is missing or too small, the exception
							// is swallowed, and the first color set just above stays.
							int startColor = sampleColor(bitmaps[0]);
							topBackView.setBackgroundColor(startColor);
							int endColor = sampleColor(bitmaps[1]);
							int bgColor = (Integer) colorEvaluator.evaluate(v,
									startColor, endColor);
							topBackView.setBackgroundColor(bgColor);
						} catch (Exception e) {
						}
					}
				});
		listView = (RecyclerView) findViewById(R.id.board_list_view);

		maskView = findViewById(R.id.view_mask);
		topBackView = findViewById(R.id.view_top_back);

		layoutManager = BoardLayouts.createLayoutManager(this, boardAdapter);
		listView.setLayoutManager(layoutManager);
		listHelper = BoardLayouts.createItemDecoration(boardAdapter);
		listView.addItemDecoration(listHelper);
		listView.setAdapter(boardAdapter);
		// scrollListener and dataCallback are field initializers, so they already exist when
		// onCreate uses them.
		listView.addOnScrollListener(scrollListener);
		emptyView = (EmptyView) findViewById(R.id.board_no_data_view);
		emptyView.setVisibility(View.GONE);
		emptyView
				.setOnClickListener(new EmptyView.EmptyViewClickListener() {
					@Override
					public void onEmptyViewClick(EmptyView.EmptyViewType type) {
						// Only the no-network and network-error states retry the load. Clicks in
						// other states do nothing.
						switch (type) {
						case NO_NET:
						case NET_ERR:
							presenter.loadData();
							break;
						}
					}
				});
		HotWordManager.getInstance().addListener(this);

		// The loading state shown here is dismissed by dataCallback.onLoadFinished.
		showLoading();
		presenter = new BoardPresenter(boardType, dataCallback);
		presenter.loadData();

		// Board types 1 to 5 each log their own statistics event, and other values log none.
		switch (boardType) {
		case 1:
			StatisticsManager.getInstance().onEvent("2023", "");
			break;
		case 2:
			StatisticsManager.getInstance().onEvent("2024", "");
			break;
		case 3:
			StatisticsManager.getInstance().onEvent("2034", "");
			break;
		case 4:
			StatisticsManager.getInstance().onEvent("2035", "");
			break;
		case 5:
			StatisticsManager.getInstance().onEvent("2036", "");
			break;
		}
		maskView.setBackgroundColor(getResources().getColor(
				R.color.flash_background));

		ActivityHelper.setup(this, 0, null);
	}
	
	@Override
	public String getPageId() {
		// Adding hashCode() gives two open instances of the same board different page ids.
		return "BoardActivity." + boardType + "." + hashCode();
	}

	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		private int firstVisiblePosition, lastVisiblePosition;

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			// Load-more fires only when scrolling stops, no refresh is running, and the last fully
			// visible position is the adapter's last item. It also needs hasMore() to be true and
			// a non-null load-more item, which is passed to the presenter.
			if (newState == RecyclerView.SCROLL_STATE_IDLE) {
				if (refreshLayout != null && boardAdapter != null) {
					if (!refreshLayout.isRefreshing()) {
						if (lastVisiblePosition == boardAdapter.getItemCount() - 1) {
							if (boardAdapter.hasMore()) {
								BoardItem raw = boardAdapter.getLoadMoreItem();
								if (raw != null) {
									boardAdapter.showLoadMore();
									presenter.loadMore(raw);
								}
							}
						}
					}
				}
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			// Refreshed on every scroll so that onScrollStateChanged sees the latest position.
			lastVisiblePosition = layoutManager
					.findLastCompletelyVisibleItemPosition();
			firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
			View firstVisibleChildView = null;
			int top = 0;
			if (recyclerView != null && recyclerView.getChildCount() != 0) {
				firstVisibleChildView = recyclerView.getChildAt(0);
				top = firstVisibleChildView.getTop();
			}
			// At or above the starting point, only the white back icon is restored, and the mask
			// is left as it is.
			scrollOffset += dy;
			if (scrollOffset <= 0) {
				if (topTransparent) {
					titleBar.setLeftDrawable(R.drawable.return_bg_white);
				}
			} else {
				// Past the threshold, the mask always returns to flash_background, whether or not
				// a dominant color was reported.
				if (scrollOffset > scrollThreshold) {
					maskView.setBackgroundColor(getResources().getColor(
							R.color.flash_background));
				} else {
					// The fraction is offset divided by threshold. With a threshold of 280, an
					// offset of 140 gives 0.5, halfway between transparent black and opaque white.
					int maskColor = (Integer) colorEvaluator.evaluate(
							(float) scrollOffset / scrollThreshold, 0,
							0xFFFFFFFF);
					if (topTransparent) {
						titleBar.setLeftDrawable(R.drawable.icon_back);
					}
					if (useMaskColor) {
						maskView.setBackgroundColor(maskColor);
					}
				}
			}
		}
	};

	private BoardPresenter.Callback dataCallback = new BoardPresenter.Callback() {
		@Override
		public BookAdapter getAdapter() {
			return boardAdapter;
		}

		@Override
		public void onLoadFinished(boolean refresh) {
			// finish() nulls boardAdapter, so results that arrive once the activity is finishing
			// are dropped here.
			if (isFinishing()) {
				return;
			}
			dismissLoading();
			if (boardAdapter != null) {
				refreshLayout.setRefreshing(false);
				// With no items, the title bar is made opaque and the mask white. The empty view
				// shows NO_DATA when online, and otherwise NET_ERR, whose click reloads.
				if (boardAdapter.getItemCount() == 0) {
					titleBar.getBackground().setAlpha(255);
					maskView.setBackgroundColor(getResources().getColor(
							R.color.white));
					if (NetworkUtil.isOnline()) {
						emptyView.showEmpty(EmptyView.EmptyViewType.NO_DATA, -1,
								getString(R.string.txt_board_no_data), "");
					} else {
						emptyView.show(EmptyView.EmptyViewType.NET_ERR);
					}
				} else {
					// When refresh is false, the list jumps back to position 0 after the load.
					if (!refresh) {
						layoutManager.scrollToPosition(0);
					}
					emptyView.setVisibility(View.GONE);
				}
			}
		}
	};

	private int sampleColor(Bitmap bitmap) {
		// Reads the single pixel at (20, 20) and rebuilds it with full alpha, dropping the source
		// alpha. The bitmap must be at least 21 pixels wide and tall.
		int pixel = bitmap.getPixel(20, 20);
		int red = (pixel & 0x00FF0000) >> 16;
		int green = (pixel & 0x0000FF00) >> 8;
		int blue = pixel & 0x000000FF;
		return Color.rgb(red, green, blue);
	}

	@Override
	public void onHotWordChanged(String word) {
		if (titleBar != null) {
			titleRightView.setSearchText(word, true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (boardAdapter != null) {
			boardAdapter.onResume();
		}
	}

	@Override
	public void finish() {
		// The adapter is released and the listener removed before super.finish(). onPause and
		// onDestroy repeat these steps behind null checks.
		if (boardAdapter != null) {
			boardAdapter.onDestroy();
			boardAdapter = null;
		}
		HotWordManager.getInstance().removeListener(this);
		super.finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		// When leaving for good, the adapter is released here already. Otherwise it is only
		// paused, and onResume resumes it.
		if (isFinishing()) {
			if (boardAdapter != null) {
				boardAdapter.onDestroy();
				boardAdapter = null;
			}
			HotWordManager.getInstance().removeListener(this);
		} else {
			if (boardAdapter != null) {
				boardAdapter.onPause();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (presenter != null) {
			// The presenter and the scroll listener are released only here, after the parent's
			// onDestroy.
			presenter.destroy();
			presenter = null;
		}
		listView.removeOnScrollListener(scrollListener);
		if (boardAdapter != null) {
			boardAdapter.onDestroy();
			boardAdapter = null;
		}
		if (listHelper != null) {
			listHelper.release();
			listHelper = null;
		}
		HotWordManager.getInstance().removeListener(this);
	}
}
