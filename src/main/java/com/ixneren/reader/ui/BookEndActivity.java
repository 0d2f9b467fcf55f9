/*
 * Shows the end-of-book screen for one book: whether the book is finished, a horizontal row of
 * recommended books, and a rating strip that opens a comment dialog. onCreate reads the book id
 * from the intent and finishes at once when it is empty. Otherwise it restores the rating chosen
 * on an earlier visit from ValueRegistry and calls loadBookEnd, whose network callback fills the
 * state text and the recommendation row, or shows a retryable empty view. A rating click leads
 * through login and binding checks to CommentDialogFragment, whose onPost hands the comment to
 * CommentManager; the manager's callbacks end the loading state. onDestroy saves the selected
 * rating under the book id and unregisters from CommentManager.
 */
package com.ixneren.reader.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.dbservice.entity.comment.CommentBean;
import com.ixneren.reader.index.entity.BookRecommendBean;
import com.ixneren.reader.ui.dialog.BindMobileNumber;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.EmptyView;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.ixneren.reader.util.BookCoverRenderer;
import com.ixneren.reader.util.ValueRegistry;
import com.ixneren.readerapi.comment.CommentDialogFragment;
import com.ixneren.readerapi.comment.CommentManager;
import com.ixneren.readerapi.comment.view.RatingAdapter;
import com.ixneren.readerapi.common.CommentConstants;
import com.ixneren.readerapi.entity.BookDetail;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.RequestManager;
import com.ixneren.readerapi.network.request.ResponseListener;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.common.libraries.log.Logger;
import com.mianfei.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as the dialog's CommentCallback (onPost, onCancel) and as a CommentManager listener,
 * which receives results only between register in onCreate and unregister in onDestroy.
 */
public class BookEndActivity extends AnalyticsSupportedActivity implements CommentDialogFragment.CommentCallback, CommentManager.CommentListener {

    private TitleBarView titleBar;
    private RecyclerView ratingRecyclerView;
    private RatingAdapter ratingAdapter;
    private int editingPosition = -1;
    /**
     * Draft text kept when the dialog is cancelled and passed to the next dialog under the "EDIT"
     * key; onPost resets it to an empty string.
     */
    private String editingComment;
    /**
     * Holds only the prefix until showCommentDialog appends the book id, which happens before any
     * onPost from that dialog can read it.
     */
    private String commentTargetId = "book_";//目标 的id 书 章节 书评
    /**
     * Sort and function types stay fixed here and are passed unchanged to every postComment call.
     */
    private int sortType = CommentConstants.SORT_TYPE.HOT_TYPE.value;
    private int funType = CommentConstants.FUN_TYPE.DETAIL_TYPE.value;
    private LinearLayout contentLayout;
    private TextView stateText;
    private LinearLayout recommendContainer;
    private LinearLayout recommendLayout;
    private EmptyView emptyView;
    /**
     * Cover size in pixels, computed once in onCreate and applied to every recommendation item's
     * cover, name and author views.
     */
    private int coverWidth;
    private int coverHeight;

    private String bookId;

    private static final String TAG = "BookEndActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Callers must put a non-empty id under KEY_BOOK_ID; nothing else is set up without it.
        bookId = getIntent().getStringExtra(KEY_BOOK_ID);
        if (TextUtils.isEmpty(bookId)) {
            ToastUtils.showResourceShort(R.string.txt_server_data_error);
            finish();
            return;
        } else {
            // Cover width is 23.6% of the screen width with a 1:1.4 aspect, both truncated to int;
            // for a 1080 px screen, 1080 * 0.236 = 254.88 gives 254, and 254 * 1.4 = 355.6 gives
            // 355.
            coverWidth = (int) (NetworkUtil.getScreenSize().first * 0.236f);
            coverHeight = (int) (coverWidth * 1.4);
        }

        // The layout is inflated and the listener registered only after the id check, so an early
        // finish leaves ratingAdapter null, which onDestroy checks for.
        setContentView(R.layout.activity_book_end);

        // Must be paired with unregister in onDestroy so CommentManager stops calling back into a
        // destroyed activity.
        CommentManager.getInstance().register(this);
        titleBar = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBar.setLeftDrawable(R.drawable.icon_back);
        titleBar.setOnTitleBarClickListener(new TitleBarView.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                BookEndActivity.this.onBackPressed();
            }
        });
        titleBar.setTitle("图书推荐");
        ratingRecyclerView = (RecyclerView) findViewById(R.id.rating_recycleview);
        contentLayout = (LinearLayout) findViewById(R.id.layout_content);
        stateText = (TextView) findViewById(R.id.tv_book_state);
        recommendContainer = (LinearLayout) findViewById(R.id.layout_recommend);
        recommendLayout = (LinearLayout) findViewById(R.id.ll_end_recommend);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        emptyView.setOnClickListener(new EmptyView.EmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(EmptyView.EmptyViewType type) {
                // Tapping the empty view retries the whole load for the same book, whether it
                // showed NO_NET or NO_DATA.
                loadBookEnd(bookId);
            }
        });
        // Each string in the array becomes one rating item, in array order.
        final String[] tests = getResources().getStringArray(R.array.rating_text_array);
        ratingRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ratingAdapter = new RatingAdapter(this);
        ratingAdapter.setData(Arrays.asList(tests));
        ratingRecyclerView.setAdapter(ratingAdapter);

        // Position saved by onDestroy on an earlier visit to this book; null when none was saved,
        // in which case the adapter keeps its initial selection.
        Integer oldValue = ValueRegistry.getValue(bookId);
        Logger.debug(TAG, oldValue + "");
        ratingAdapter.setOnItemClickListener(new RatingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int itemPosition) {
                // Without a logged-in user the click only shows a toast and leaves the selection
                // unchanged.
                AccountData accountData = GlobalApp.getInstance().getCurrentUser();
                if (accountData == null) {
                    ToastUtils.showShort("请先登录！");
                    return;
                }

                // An account that is not bound gets the bind dialog for this book instead of the
                // comment dialog.
                if (!accountData.isBind()) {
                    BindMobileNumber.newInstance(bookId).showIn(BookEndActivity.this);
                    return;
                }else {
                    // The clicked item is selected first, and the position handed to the dialog is
                    // then read back from the adapter.
                    ratingAdapter.setSelectedPosition(itemPosition, false);
                    showCommentDialog(ratingAdapter.getSelectedPosition());
                }
            }
        });
        // Restores the earlier choice on screen before any network data arrives.
        if (oldValue != null) {
            ratingAdapter.setSelectedPosition(oldValue, false);
        }

        loadBookEnd(bookId);
    }

    private void showCommentDialog(int selectItem) {
        //评论
        StatisticsManager.getInstance().logEvent(bookId, "5044", "1-1");
        // The target id is rebuilt on every opening, so onPost always posts against this book.
        commentTargetId = "book_" + bookId;
        if (!TextUtils.isEmpty(bookId)) {
            CommentDialogFragment dialog = new CommentDialogFragment();
            // The dialog receives the saved draft and the selected rating position as arguments.
            Bundle bundle = new Bundle();
            bundle.putString("EDIT", editingComment);
            bundle.putInt("POSITION", selectItem);
            dialog.setArguments(bundle);
            dialog.show(getSupportFragmentManager(), "CommentDialogFragment");
        }
    }

    @Override
    public void onPost(String commentText, int selectItem) {
        Logger.debug(TAG, commentText);
        // The draft is dropped on every post attempt, even when the device turns out to be offline
        // below.
        editingComment = "";
        if (ratingAdapter != null)
            ratingAdapter.setSelectedPosition(selectItem, false);
        editingPosition = selectItem;

        if (NetworkUtil.isOnline()) {
            Logger.error(TAG, selectItem + "before");
            // Converts the 0-based position to the value sent: any negative position becomes 0,
            // otherwise it is shifted by one, so item 0 is sent as "1" and item 4 as "5".
            selectItem = selectItem < 0 ? 0 : (selectItem + 1);
            Logger.error(TAG, selectItem + "after");
            showLoading(getString(R.string.comment_posting));
            // The dialog is opened only after the click handler found a logged-in user; the user
            // is read again here for the id.
            String userId = String.valueOf(GlobalApp.getInstance().getCurrentUser().getId());
            // An empty comment is sent with the target id as its text, for example "book_42".
            if (TextUtils.isEmpty(commentText)) {
                commentText = commentTargetId;
            }
            // The loading shown above is dismissed in doWriteComment or doPosted when
            // CommentManager reports back.
            CommentManager.getInstance().postComment(funType, sortType, commentTargetId, userId, "0", commentText, String.valueOf(selectItem));
        } else {
            ToastUtils.showResourceShort(R.string.live_no_net);
        }
    }

    @Override
    public void onCancel(String commentText, int selectItem) {
        editingComment = commentText;
        editingPosition = selectItem;
        if (ratingAdapter != null)
            ratingAdapter.setSelectedPosition(selectItem, false);
    }

    @Override
    public String getPageId() {
        return "BookEndActivity";
    }

    /**
     * When online, shows loading and requests the data; when offline, shows the NO_NET empty view,
     * whose click calls this again.
     */
    private void loadBookEnd(String bookId) {
        if (NetworkUtil.isOnline()) {
            showLoading();
            requestRecommend(bookId);
        } else {
            emptyView.show(EmptyView.EmptyViewType.NO_NET);
        }
    }

    private void requestRecommend(final String bookId) {
        RequestManager.getBookEndRecommend(new ResponseListener<BookRecommendBean>() {
            @Override
            public void onResponse(BookRecommendBean response, RequestDataException exception) {
                // The response can arrive after the activity has started finishing, so all view
                // updates are skipped then.
                if (!BookEndActivity.this.isFinishing()) {
                    // Success needs no exception, a response, code 0 and non-null data; any other
                    // result shows NO_DATA.
                    if (exception == null && response != null && response.getCode() == 0 && response.getData() != null) {
                        // The recommendation section is visible only with at least three other
                        // books; with two, none or a null list both layouts are hidden.
                        if (response
                                .getData().getOtherBookInfo() != null && response
                                .getData().getOtherBookInfo().size() >= 3) {
                            recommendLayout.setVisibility(View.VISIBLE);
                            recommendContainer.setVisibility(View.VISIBLE);
                        } else {
                            recommendLayout.setVisibility(View.GONE);
                            recommendContainer.setVisibility(View.GONE);
                        }
                        showBookState(response.getData().getThisBookInfo());
                        showRecommendBooks(response.getData().getOtherBookInfo());
                        emptyView.setVisibility(View.GONE);
                        // The content replaces the empty view only after both the state and the
                        // list have been filled.
                        contentLayout.setVisibility(View.VISIBLE);
                        dismissLoading();
                        StatisticsManager.getInstance().logEvent(bookId, "5001", "2-3");
                    } else {
                        emptyView.show(EmptyView.EmptyViewType.NO_DATA);
                        contentLayout.setVisibility(View.GONE);
                        BookEndActivity.this.dismissLoading();
                    }
                }
            }
        }, bookId);
    }

    /**
     * A null bean leaves the state text as laid out; status "03" selects the first state string
     * and any other value the second.
     */
    private void showBookState(BookRecommendBean.DataBean.ThisBookInfoBean bean) {
        if (bean != null) {
            if (TextUtils.equals("03", bean.getBookStatue())) {
                stateText.setText(getResources().getString(R.string.book_end_state_1));
            } else {
                stateText.setText(getResources().getString(R.string.book_end_state_2));
            }
        }
    }

    @Override
    public void doGotComments(boolean isSuccess, int msgResId, List<CommentBean> commentBeen) {
        dismissLoading();
    }

    @Override
    public void doThumbupOrNoComment(boolean isSuccess, int msgResId, String postId) {
    }

    @Override
    public void doWriteComment(boolean isSuccess, int msgResId, String error) {
        ToastUtils.showShort(error);
        dismissLoading();
    }

    @Override
    public void doPosted(boolean isSuccess, String msg, String oldCoomentId, String commentId, String plid) {
        dismissLoading();
    }


    /**
     * Intent extra key for the book id read in onCreate.
     */
    public static final String KEY_BOOK_ID = "key_book_id";

    private void showRecommendBooks(List<BookRecommendBean.DataBean.OtherBookInfoBean> recommendBooks) {
        // Clearing first means a retry rebuilds the row instead of adding a second copy of each
        // book.
        recommendContainer.removeAllViews();
        if (recommendBooks != null && !recommendBooks.isEmpty()) {
            for (int i = 0; i < recommendBooks.size(); i++) {
                final BookRecommendBean.DataBean.OtherBookInfoBean book = recommendBooks.get(i);
                View itemView = LayoutInflater.from(BookEndActivity.this).inflate(R.layout.item_book_end_books, null);
                ImageView coverView = (ImageView) itemView.findViewById(R.id.iv_book_cover);
                TextView nameView = (TextView) itemView.findViewById(R.id.tv_book_name);
                TextView authorView = (TextView) itemView.findViewById(R.id.tv_book_author);
                // The casts assume the item layout places these three views directly inside a
                // LinearLayout.
                LinearLayout.LayoutParams coverParams = (LinearLayout.LayoutParams) coverView.getLayoutParams();
                coverParams.width = coverWidth;
                coverParams.height = coverHeight;
                coverView.setLayoutParams(coverParams);
                // Name and author are as wide as the cover so their text lines up under it.
                LinearLayout.LayoutParams nameParams = (LinearLayout.LayoutParams) nameView.getLayoutParams();
                nameParams.width = coverWidth;
                nameView.setLayoutParams(nameParams);
                LinearLayout.LayoutParams authorParams = (LinearLayout.LayoutParams) authorView.getLayoutParams();
                authorParams.width = coverWidth;
                authorView.setLayoutParams(authorParams);
                // A cached, unrecycled bitmap is shown at once; otherwise the default cover is
                // shown and, when the book has an image URL, the image is loaded in the
                // background.
                Bitmap defaultCover = BookCoverRenderer.getCachedBitmap(book.getBookImg());
                if (defaultCover == null || defaultCover.isRecycled()) {
                    coverView.setTag(book.getBookImg());
                    coverView.setImageBitmap(BookCoverRenderer.getDefaultCover());
                    if (!TextUtils.isEmpty(book.getBookImg())) {
                        // The listener holds the ImageView weakly, so a pending load does not keep
                        // the view alive.
                        CoverImageLoadingListener listener = new CoverImageLoadingListener(coverView);
                        ImageLoader.getInstance().loadImage(book.getBookImg(), listener);
                    }
                } else {
                    coverView.setImageBitmap(defaultCover);
                }
                nameView.setText(book.getBookName());
                // Without a popularity value the author name is shown; a value containing a dot
                // gets the ten-thousand suffix, so "3.5" shows "3.5万人气值" and "800" shows "800人气值".
                if (TextUtils.isEmpty(book.getPopularity())) {
                    authorView.setText(book.getAuthorName());
                } else {
                    String popularity = book.getPopularity().contains(".") ? book.getPopularity() + "万人气值" : book.getPopularity() + "人气值";
                    authorView.setText(popularity);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Offline taps only show a toast; online taps copy the recommendation
                        // fields into a BookDetail and open the detail screen.
                        if (NetworkUtil.isOnline()) {
                            BookDetail bookItem = new BookDetail();
                            bookItem.setAuthor(book.getAuthorName());
                            bookItem.setBookId(book.getBookId());
                            bookItem.setBookImg(book.getBookImg());
                            bookItem.setBookName(book.getBookName());
                            bookItem.setDescription(book.getIntroduction());
                            bookItem.setStatusText(book.getCategoryName());
                            // A category colour must start with "#" and parse; an empty value,
                            // another prefix or a value that Color.parseColor rejects with
                            // IllegalArgumentException all fall back to white.
                            if (!TextUtils.isEmpty(book.getCategoryColor()) && book.getCategoryColor().startsWith
                                    ("#")) {
                                try {
                                    bookItem.setStatusColor(Color.parseColor(book.getCategoryColor().trim()));
                                } catch (IllegalArgumentException e) {
                                    bookItem.setStatusColor(Color.parseColor("#ffffff"));
                                }
                            } else {
                                bookItem.setStatusColor(Color.parseColor("#ffffff"));
                            }
                            bookItem.setWordCount(book.getWordCount());
                            ActivityNavigator.openBookDetail(BookEndActivity.this, bookItem);
                            // Each opened book logs two statistics events under its own book id.
                            StatisticsManager.getInstance().logEvent(book.getBookId(), "2201", "", "5001&2-3");
                            StatisticsManager.getInstance().logEvent(book.getBookId(), "5001", "1-3");
                        } else {
                            ToastUtils.showResourceShort(R.string.txt_network_exception);
                        }
                    }
                });

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Every item except the last gets a 28 dp right margin, so there is no trailing
                // gap.
                if (i != recommendBooks.size() - 1) {
                    params.setMargins(0, 0, NetworkUtil.dpToPx(28), 0);
                }
                recommendContainer.addView(itemView, params);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the adapter is missing when onCreate finished early without a book id
        if (ratingAdapter != null) {
            // Stores the selected rating under this book id for the next onCreate to restore.
            ValueRegistry.putValue(bookId, ratingAdapter.getSelectedPosition());
        }
        CommentManager.getInstance().unregister(this);
    }


    /**
     * Only onLoadingComplete acts; a failed or cancelled load leaves the default cover in place.
     */
    private final class CoverImageLoadingListener implements ImageLoadingListener {

        private WeakReference<ImageView> coverRef;

        CoverImageLoadingListener(ImageView imageView) {
            coverRef = new WeakReference<>(imageView);
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Skips an empty URI, a missing or recycled bitmap, or an ImageView that has already
            // been collected.
            if (!TextUtils.isEmpty(imageUri) && loadedImage != null && !loadedImage.isRecycled()
                    && coverRef != null && coverRef.get() != null) {
                // The loaded image goes through BookCoverRenderer.buildCover before it is shown.
                Bitmap formattedBitmap = BookCoverRenderer.buildCover(imageUri, loadedImage);
                coverRef.get().setImageBitmap(formattedBitmap);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }
}
