package com.ixneren.reader.index.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.ads.AdvertManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdActionRouter;
import com.ixneren.ads.utils.BoardAdLoader;
import com.ixneren.ads.view.BoardAdView;
import com.ixneren.reader.index.entity.AdItem;
import com.ixneren.reader.index.entity.BoardItem;
import com.ixneren.reader.index.entity.BoardList;
import com.ixneren.reader.index.entity.BoardType;
import com.ixneren.reader.index.fragment.CompetitiveFragment;
import com.ixneren.reader.index.view.FlowTagView;
import com.ixneren.reader.index.view.ImageTagView;
import com.ixneren.reader.ui.ActivityNavigator;
import com.mianfei.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The rows of a board list: each board's title (tap: the board's page), its books (tap: the
 * book's detail), its "change" row, and a load-more footer while more pages follow; and the board
 * ads: on the boutique list one before each board after the first, on a board's page one at the
 * head (GG-69 to GG-71 for boards 1 to 3).
 */
public class BookAdapter extends RecyclerView.Adapter<BookAdapter.Holder> {

    /** The statistics page of the tab being shown (set by the main frame on tab changes). */
    public static String pageSource = "";

    public interface ItemClickListener {
        void onItemClick(BoardItem item);
    }

    /** Told when a network-drawn ad row is attached, shown and detached. */
    public interface ExposureTracker {
        void onAdAttached();

        void onAdShown();

        void onAdDetached();
    }

    private final Context context;
    private final ItemClickListener listener;
    private final List<BoardItem> items = new ArrayList<BoardItem>();
    private BoardItem loadMoreItem;
    private boolean busy;
    private CompetitiveFragment.ColorBlendListener colorBlendListener;
    /** 0: the boutique list, whose tags float as a cloud; a board's own page shows them in a row. */
    private final int type;
    private static final String[] BOARD_AD_SLOTS = {"GG-45", "GG-57", "GG-58", "GG-59", "GG-60", "GG-61"};
    private int boardCount;
    private final BoardAdLoader adLoader;
    private final Set<String> exposedAds = new HashSet<String>();
    private final BoardAdView.AdExposureCallback adExposure = new BoardAdView.AdExposureCallback() {
        @Override
        public boolean isExposed(String positionId) {
            return exposedAds.contains(positionId);
        }

        @Override
        public void markExposed(String positionId) {
            exposedAds.add(positionId);
        }

        @Override
        public void setAdvert(AdvertData advertData) {
        }
    };

    public BookAdapter(Context context, ItemClickListener listener, int type, String pageId) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        adLoader = new BoardAdLoader((Activity) context, null);
    }

    public void setColorBlendListener(CompetitiveFragment.ColorBlendListener colorBlendListener) {
        this.colorBlendListener = colorBlendListener;
    }

    /**
     * Shows the boards (appended to the shown ones when append, a board already shown getting the
     * books after its own); nextPage 0 means no more pages. Null boards only end a failed
     * load-more, keeping its footer.
     */
    public void setBoards(List<BoardList.Board> boards, int nextPage, boolean append) {
        busy = false;
        if (boards != null) {
            if (!append) {
                items.clear();
                boardCount = 0;
            }
            items.remove(loadMoreItem);
            for (BoardList.Board board : boards) {
                int title = indexOfTitle(board.getId());
                if (title >= 0) {
                    addBooks(endOfBooks(title), board);
                    continue;
                }
                if (type == 0 && boardCount > 0 && boardCount <= BOARD_AD_SLOTS.length) {
                    addAd(new AdItem(BOARD_AD_SLOTS[boardCount - 1]));
                } else if (type > 0 && type <= 3 && boardCount == 0) {
                    addAd(new AdItem("GG-" + (68 + type)));
                }
                boardCount++;
                items.add(new BoardItem(BoardType.BOARD_TITLE, board.getId(), board.getName(), null));
                if (board.getTags() != null && !board.getTags().isEmpty()) {
                    items.add(new BoardItem(board.getId(), board.getTags()));
                }
                addBooks(items.size(), board);
                items.add(new BoardItem(BoardType.EXCHANGE_BOOK, board.getId(), null, null));
            }
            loadMoreItem = nextPage > 0 ? new BoardItem(BoardType.LOAD_MORE, String.valueOf(nextPage), null, null) : null;
            if (loadMoreItem != null) {
                items.add(loadMoreItem);
            }
            if (!append) {
                loadHeadImage();
            }
        }
        notifyDataSetChanged();
    }

    /** Hands the list's head image, its first book's cover, to the colour blend listener once it has loaded. */
    private void loadHeadImage() {
        for (BoardItem item : items) {
            if (item.getBoardType() == BoardType.BOOK) {
                ImageLoader.getInstance().loadImage(item.getBook().getBookImg(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (colorBlendListener != null) {
                            colorBlendListener.onDominantColorReady(loadedImage);
                            colorBlendListener.onColorBlend(0, loadedImage);
                        }
                    }
                });
                return;
            }
        }
    }

    /**
     * Puts the board's books in place of its shown ones; on a board's own page the load-more footer
     * then names nextPage, the page after them (0: no more pages).
     */
    public void replaceBooks(BoardList.Board board, int nextPage) {
        int title = indexOfTitle(board.getId());
        if (title >= 0) {
            int start = endOfBooks(title);
            while (start > title + 1 && items.get(start - 1).getBoardType() == BoardType.BOOK) {
                items.remove(--start);
            }
            addBooks(start, board);
            if (type > 0) {
                items.remove(loadMoreItem);
                loadMoreItem = nextPage > 0 ? new BoardItem(BoardType.LOAD_MORE, String.valueOf(nextPage), null, null) : null;
                if (loadMoreItem != null) {
                    items.add(loadMoreItem);
                }
            }
            notifyDataSetChanged();
        }
    }

    /** Adds the position's row, empty until its ad is loaded: the app's own, or a GDT native ad. */
    private void addAd(final AdItem ad) {
        items.add(new BoardItem(ad));
        AdvertManager.loadAdvert(ad.getAdvId(), new AdvertManager.AdvertCallback() {
            @Override
            public void onAdvertLoaded(AdvertData data) {
                if (!data.isVisiable()) {
                    return;
                }
                ad.setAdvert(data);
                ad.setId(data.getId());
                ad.setAdId(data.getAdId());
                if (data.getAdType() != 4) {
                    ad.setAdObject(data);
                    notifyDataSetChanged();
                } else if ("GDT".equals(data.getSdkId()) || data.getSdkId().startsWith("GDT_SDK")) {
                    adLoader.loadBoardAd(ad, new BoardAdLoader.NativeAdReadyListener() {
                        @Override
                        public void onNativeAdReady(AdItem item) {
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    private int indexOfTitle(String boardId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getBoardType() == BoardType.BOARD_TITLE && items.get(i).getId().equals(boardId)) {
                return i;
            }
        }
        return -1;
    }

    /** The index after the board's title, tags and books. */
    private int endOfBooks(int title) {
        int i = title + 1;
        while (i < items.size() && (items.get(i).getBoardType() == BoardType.BOOK || items.get(i).getBoardType() == BoardType.TAGS)) {
            i++;
        }
        return i;
    }

    private void addBooks(int index, BoardList.Board board) {
        if (board.getBooks() != null) {
            for (BoardList.Book book : board.getBooks()) {
                items.add(index++, new BoardItem(BoardType.BOOK, book.getBookId(), book.getBookName(), book));
            }
        }
    }

    public BoardItem getItem(int position) {
        return items.get(position);
    }

    public boolean hasMore() {
        return loadMoreItem != null;
    }

    /** The footer naming the next page, or null while that page is loading. */
    public BoardItem getLoadMoreItem() {
        return busy ? null : loadMoreItem;
    }

    public void showLoadMore() {
        busy = true;
        if (loadMoreItem != null) {
            notifyItemChanged(items.indexOf(loadMoreItem));
        }
    }

    public boolean isBusy() {
        return busy;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getBoardType().ordinal();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        switch (BoardType.values()[viewType]) {
            case BOARD_TITLE:
                layout = R.layout.item_board_title_layout;
                break;
            case BOOK:
                layout = R.layout.item_board_book_layout;
                break;
            case EXCHANGE_BOOK:
                layout = R.layout.item_board_exchange_layout;
                break;
            case TAGS:
                layout = type == 0 ? R.layout.item_board_flow_tags_layout : R.layout.item_board_image_tags_layout;
                break;
            case AD:
                View adView = new BoardAdView(context, null);
                adView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new Holder(adView);
            default:
                layout = R.layout.item_board_load_more_layout;
                break;
        }
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final BoardItem item = items.get(position);
        switch (item.getBoardType()) {
            case BOARD_TITLE:
                holder.nameView.setText(item.getName());
                if (type > 0) {
                    // On the board's own page its title has no "more", which would open the page again.
                    holder.itemView.findViewById(R.id.board_item_more).setVisibility(View.GONE);
                    return;
                }
                break;
            case BOOK:
                holder.nameView.setText(item.getName());
                holder.authorView.setText(item.getBook().getAuthorName());
                ImageLoader.getInstance().displayImage(item.getBook().getBookImg(), holder.coverView);
                break;
            case LOAD_MORE:
                holder.nameView.setText(busy ? R.string.txt_loading_more : R.string.txt_pull_load_more);
                return;
            case TAGS:
                if (holder.itemView instanceof FlowTagView) {
                    ((FlowTagView) holder.itemView).setTags(item.getTags());
                } else {
                    ((ImageTagView) holder.itemView).setTags(item.getTags());
                }
                return;
            case AD:
                ((BoardAdView) holder.itemView).bindAd(item.getAd(), adExposure, null);
                adLoader.bindClickListener(holder.itemView, item.getAd(), new BoardAdLoader.AdClickListener() {
                    @Override
                    public void onAdClicked(String from, String imageUrl) {
                        if ("NATIVE".equals(from)) {
                            AdActionRouter.handleAdDisplayed((Activity) context, item.getAd().getAdvertData(), null);
                        }
                    }
                });
                return;
            default:
                break;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getBoardType() == BoardType.BOOK) {
                    ActivityNavigator.openBook(context, item.getId());
                } else if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    // The ad rows hold no timers or players, so there is nothing to pause, resume or stop.
    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        items.clear();
        loadMoreItem = null;
        colorBlendListener = null;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView authorView;
        final ImageView coverView;

        Holder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.board_item_name);
            authorView = (TextView) itemView.findViewById(R.id.board_item_author);
            coverView = (ImageView) itemView.findViewById(R.id.board_item_cover);
        }
    }
}
