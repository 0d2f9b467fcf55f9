/*
 * Binds a mixed list of shelf books, book groups, adverts and an add-book tile into a RecyclerView
 * grid, and sizes every cover from the screen width at construction. setBooks copies the caller's
 * list, keeps an advert found at its front and may prepend the add tile. bindShelfViewHolder then
 * resets each recycled holder and fills it by item type. Covers come from BookCoverRenderer's
 * cache or through the image loader, whose listeners compare the view tag with the loaded URI.
 * Clicks go to a FrameActivity context, and ad exposure uses advertData and adView, which binding
 * and setAdVisible share.
 */
package com.ixneren.reader.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.ixneren.ads.sdk.AdvertWrapper;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdDisplayUtil;
import com.ixneren.ads.utils.AdReportUtils;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.aidl.ShelfBookGroup;
import com.ixneren.dbservice.entity.AddShelfData;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.util.BookSelectionUtil;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.util.BookCoverRenderer;
import com.ixneren.reader.util.SimpleCoverRenderer;
import com.ixneren.readerapi.content.DownloadState;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.common.libraries.log.Logger;
import com.app.core.ViewClickListener;
import com.app.core.manager.FeedsAdManager;
import com.mianfei.book.R;
import com.morgoo.helper.Log;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ShelfAdapter extends RecyclerView.Adapter<ShelfAdapter.ShelfViewHolder> {
    private String TAG = ShelfAdapter.class.getSimpleName();
    private Context context;
    private List<IBook> books;
    /**
     * This is the cover size in pixels. It is fixed in the constructor and applied to each
     * holder's cover image and name area.
     */
    private int coverWidth;
    private int coverHeight;
    private boolean selectMode = false;
    private Bitmap defaultCover = null;
    /**
     * This is whether the shelf counts as visible for ad exposure, and it is passed to every
     * exposure report.
     */
    private boolean adVisible;
    /**
     * This is the advert tracked for exposure reports. It is taken from the caller's first item in
     * setBooks or from the last advert cell bound, and adView is the item view that showed it.
     */
    private AdvertData advertData;
    private View adView;
    private int shelfPosition;
    /**
     * When false, setBooks prepends an AddShelfData tile at index 0; when true, no tile is added.
     */
    private boolean showAddButton;

    public ShelfAdapter(Context context, List<IBook> books) {
        this.context = context;
        // The adapter keeps its own list, so changes to the caller's list are not seen until
        // setBooks runs again.
        this.books = new ArrayList<>();
        adVisible = false;
        showAddButton = false;
        // Example: a 1080-pixel-wide screen gives 1080 * 0.26f = 280.8, truncated to 280, and a
        // height of 280 * 1.4 = 392.
        int screenWidth = NetworkUtil.getScreenSize().first;
        coverWidth = (int) (screenWidth * 0.26f);
        coverHeight = (int) (coverWidth * 1.4);
        this.setBooks(books);
    }

    /**
     * Same as the two-argument constructor, except that showAddButton comes from the caller.
     */
    public ShelfAdapter(Context context, List<IBook> books, boolean showAddButton) {
        this.context = context;
        this.books = new ArrayList<>();
        adVisible = false;
        this.showAddButton = showAddButton;
        int screenWidth = NetworkUtil.getScreenSize().first;
        coverWidth = (int) (screenWidth * 0.26f);
        coverHeight = (int) (coverWidth * 1.4);
        this.setBooks(books);
    }

    /**
     * Replaces the contents and then notifies that the whole list changed. The advert fields are
     * kept only when the caller's first item is an AdvertData, and they are cleared otherwise. The
     * check runs before the add tile is inserted, so with the tile the advert ends up at index 1.
     */
    public void setBooks(List<IBook> books) {
        this.books.clear();
        if (books != null && !books.isEmpty()) {
            this.books.addAll(books);
            IBook data = books.get(0);
            if (data instanceof AdvertData) {
                this.advertData = ((AdvertData) data);
            } else {
                advertData = null;
                shelfPosition = 0;
                adView = null;
            }
        } else {
            advertData = null;
            shelfPosition = 0;
            adView = null;
        }
        if (!showAddButton)
            this.books.add(0, new AddShelfData());
        notifyDataSetChanged();
    }

    /**
     * The mode is set before setBooks so that its single notifyDataSetChanged rebinds with the new
     * checkbox state.
     */
    public void setBooksWithSelectMode(List<IBook> books, boolean selectMode) {
        this.selectMode = selectMode;
        this.setBooks(books);
    }

    /**
     * Reports at once with the currently tracked advert and view; either may be null when no
     * advert is known.
     */
    public void setAdVisible(boolean visible) {
        adVisible = visible;
        AdDisplayUtil.reportAdExposure(adVisible, advertData, adView);
    }

    /**
     * Matches by book id and skips groups, adverts and the add tile. It returns -1 for an empty
     * list or no match. The argument is cast to ShelfBook, so any other IBook type throws
     * ClassCastException.
     */
    public int indexOfBook(IBook data) {
        ShelfBook bookToFind = (ShelfBook) data;
        if (this.books != null && this.books.size() > 0) {
            for (IBook book : books) {
                if (book instanceof ShelfBook == false)
                    continue;

                ShelfBook existingBook = (ShelfBook) book;
                if (bookToFind.getBookId().equals(existingBook.getBookId()))
                    return books.indexOf(book);
            }
        }

        return -1;
    }

    /**
     * Unlike setBooksWithSelectMode, this keeps the current list and only rebinds it.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ShelfViewHolder holder, int position) {
        this.bindShelfViewHolder(holder, position);
    }

    @Override
    public ShelfViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createShelfViewHolder(parent, viewType);
    }

    /**
     * Every view type inflates the same grid item layout, and the holder constructor then resizes
     * it to the cover dimensions.
     */
    public ShelfViewHolder createShelfViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.shelf_book_gird_item_layout, parent, false);
        ShelfViewHolder viewHolder = new ShelfViewHolder(view);
        return viewHolder;
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException.
     */
    private IBook getBook(int position) {
        return this.books.get(position);
    }

    /**
     * 显示默认封面
     */
    private void showDefaultCover(ImageView imageView) {
        Bitmap bitmap = BookCoverRenderer.getDefaultCover();
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Fills one recycled holder. Everything a previous item may have shown is reset first. Then
     * one branch per item type sets the cover, name and badges. Finally the exposure report runs
     * and the click listeners are attached. A null item hides the whole cell.
     */
    public void bindShelfViewHolder(ShelfViewHolder holder, int position) {
        IBook book = this.getBook(position);
        // Holders are reused, so every badge, checkbox, progress view, text size and listener is
        // reset here. Without this, another item's state would stay on screen.
        holder.progressLayout.setVisibility(View.GONE);
        holder.downloadProgressBar.setVisibility(View.GONE);
        holder.updateTipText.setVisibility(View.GONE);
        holder.selectCheckbox.setVisibility(View.GONE);
        holder.selectCheckbox.setText("");
        holder.itemView.setVisibility(View.VISIBLE);
        holder.bookNameText.setVisibility(View.VISIBLE);
        holder.bookNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultNameTextSize);
        holder.coverImage.setImageResource(R.drawable.shadow_group_cover);
        holder.readChapterText.setVisibility(View.GONE);
        holder.dotImage.setVisibility(View.GONE);
        holder.groupNumberLayout.setVisibility(View.GONE);
        holder.groupCheckbox.setVisibility(View.GONE);
        holder.adLogoImage.setVisibility(View.GONE);
        holder.coverImage.setOnClickListener(null);
        holder.coverImage.setClickable(false);

        if (book != null) {
            // The cover tag records which image this cell expects, and BookCoverLoader compares it
            // with the loaded URI to drop late results.
            holder.coverImage.setTag(null);
            // 书架书籍
            if (book instanceof ShelfBook) {
                ShelfBook shelfBook = (ShelfBook) book;
                Logger.debug(TAG, "ShelfBook" + shelfBook.getBookImg());
                // A null result means an empty path or a bundled cover asset that cannot be
                // opened, and the book's image URL is then blanked.
                String tag = validateCoverPath(shelfBook.getBookImg());
                if (tag == null) {
                    shelfBook.setBookImgUrl("");
                }

                // 显示已读章节信息
                holder.coverImage.setTag(shelfBook.getBookImg());
                // Plain text books always use the default cover and never show read-chapter text.
                if (shelfBook.getBookType() == IBook.BookType.Type_Txt.ordinal()) {
                    this.showDefaultCover(holder.coverImage);
                } else {
                    if (TextUtils.isEmpty(shelfBook.getReadChapter())) {
                        holder.readChapterText.setVisibility(View.GONE);
                    } else {
                        // The literal HAVEREAD hides the read-chapter text; any other non-empty
                        // value is shown after the prefix.
                        if (TextUtils.equals(shelfBook.getReadChapter(), "HAVEREAD")) {
                            holder.readChapterText.setVisibility(View.GONE);
                        } else {
                            holder.readChapterText.setVisibility(View.VISIBLE);
                            holder.readChapterText.setText("已读" + shelfBook.getReadChapter());
                        }
                    }
                    // A cached rendered cover is used directly. Otherwise the default cover shows
                    // at once and BookCoverLoader replaces it when loading finishes.
                    Bitmap bitmap = BookCoverRenderer.getCachedBitmap(shelfBook.getBookImg());
                    if (bitmap != null && !bitmap.isRecycled()) {
                        holder.coverImage.setImageBitmap(bitmap);
                    } else {
                        Log.i(TAG, "加载封面: "+shelfBook.getBookImg());
                        this.showDefaultCover(holder.coverImage);
                        ImageLoader.getInstance().displayImage(shelfBook.getBookImg(), holder.coverImage, GlobalApp.getInstance().getDisplayOptions(), new BookCoverLoader(holder.coverImage, book));
                    }
                }

                holder.bookNameText.setText(shelfBook.getBookName());
                holder.bookNameText.setTextColor(context.getResources().getColor(R.color.shelfcolor));
                // The update badge is placed from the renderer's right inset and vertical offset,
                // so it lines up with the drawn cover rather than the view edge.
                if (shelfBook.getUpdateCount() > 0) {
                    int offsetY = BookCoverRenderer.getOffsetY();
                    RelativeLayout.LayoutParams updateParams = (RelativeLayout.LayoutParams)holder.updateTipText.getLayoutParams();
                    updateParams.rightMargin = (int)(BookCoverRenderer.getRightInset() + context.getResources().getDimension(R.dimen.dp_6));
                    updateParams.topMargin = offsetY;
                    holder.updateTipText.setVisibility(View.VISIBLE);
                }

                // 在选择模式下显示选择框
                if (selectMode) {
                    holder.selectCheckbox.setBackgroundResource(R.drawable.shelf_group_delet_checkbox_selector);
                    holder.selectCheckbox.setVisibility(View.VISIBLE);
                    // The checked state is read from BookSelectionUtil, so a selection survives
                    // rebinding.
                    holder.selectCheckbox.setSelected(BookSelectionUtil.isSelected(shelfBook));
                } else {
                    holder.selectCheckbox.setVisibility(View.GONE);
                }

                // 显示下载进度
                if (context instanceof FrameActivity) {
                    // Progress is shown only while FrameActivity returns a download state for this
                    // book id.
                    DownloadState downloadState = FrameActivity.fetchDownloadState(shelfBook.getBookId());
                    if (downloadState != null) {
                        // This is an integer percentage: a process of 30 out of a max of 120 gives
                        // 30 * 100 / 120 = 25.
                        int process = downloadState.getProcess() * 100 / downloadState.getMax();
                        holder.progressLayout.setVisibility(View.VISIBLE);
                        holder.downloadProgressBar.setVisibility(View.VISIBLE);
                        holder.downloadProgressBar.setMax(100);
                        holder.downloadProgressBar.setProgress(process);
                    }
                }
            } else if (book instanceof ShelfBookGroup) {
                ShelfBookGroup shelfBookGroup = (ShelfBookGroup) book;

                // 显示书籍数量
                holder.groupNumberLayout.setVisibility(View.VISIBLE);
                int titleHeight = BookCoverRenderer.getTitleHeight();
                RelativeLayout.LayoutParams numberLayoutParams = (RelativeLayout.LayoutParams)holder.groupNumberLayout.getLayoutParams();
                // With no title height, the count badge sits dp_20 above the bottom. Otherwise it
                // sits the title height plus dp_5 above it; for example, a 40 px title and a 10 px
                // dp_5 give 50.
                numberLayoutParams.bottomMargin = titleHeight == 0 ? (int) context.getResources().getDimension(R.dimen.dp_20) :
                        titleHeight + (int) context.getResources().getDimension(R.dimen.dp_5);
                holder.groupNumberText.setText(String.format(context.getResources().getString(R.string.txt_group_number),
                        shelfBookGroup.getBooks().size() + ""));

                // 显示文件夹封面
                holder.coverImage.setTag("ShelfBookGroup");
                // The fixed ShelfBookGroup tag makes BookCoverLoader replace the loaded drawable
                // with a cover built from the group.
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.shadow_group_cover, holder.coverImage, GlobalApp.getInstance().getDisplayOptions(), new BookCoverLoader(holder.coverImage, book));

                holder.bookNameText.setText(shelfBookGroup.getGroupName());
                holder.bookNameText.setTextColor(context.getResources().getColor(R.color.shelfcolor));

                holder.selectCheckbox.setVisibility(View.GONE);

                // The group with id freebook_recommend never gets a count badge.
                if (!"freebook_recommend".equals(shelfBookGroup.getGroupId())) {
                    // The count returned for this group id is shown only in select mode, and only
                    // when it is above zero.
                    int unselectCount = BookSelectionUtil.clearSelection(shelfBookGroup.getGroupId());
                    if (selectMode && unselectCount > 0) {

                        holder.groupCheckbox.setVisibility(View.VISIBLE);
                        holder.groupCheckbox.setText(String.valueOf(unselectCount));
                    }
                }

            } else if (book instanceof AdvertData) {
                holder.selectCheckbox.setVisibility(View.GONE);

                // 显示广告封面
                AdvertData advert = (AdvertData) book;
                // Binding an advert also makes it, and this item view, the adapter's tracked
                // advert for later exposure reports.
                advertData = advert;
                adView = holder.itemView;
                String advImg = advert.getImageUrl();
                if (!TextUtils.isEmpty(advImg)) {
                    // For adverts without an sdk id, an image path that does not start with http
                    // is resolved through UrlManager. Other paths are used as given.
                    if (TextUtils.isEmpty(advert.getSdkId()) && !advImg.startsWith("http")) {
                        advImg = UrlManager.getShelfAdImageUrl(advImg);
                    }
                    holder.coverImage.setTag(advImg);
                    Bitmap bitmap = BookCoverRenderer.getCachedBitmap(advImg);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        holder.coverImage.setImageBitmap(bitmap);
                    } else {
                        this.showDefaultCover(holder.coverImage);
                        // Advert covers use the shared adImageListener, which renders the result
                        // without checking the tag.
                        ImageLoader.getInstance().displayImage(advImg, holder.coverImage, GlobalApp.getInstance().getDisplayOptions(), adImageListener);
                    }

                } else {
                    this.showDefaultCover(holder.coverImage);
                }
                // For ad type 4, the label and extra setup are chosen by sdk id prefix. Other
                // types show the sdk id itself, or a default label when it is empty.
                if (advert.getAdType() == 4) {
                    if ("GDT".equals(advert.getSdkId()) || advert.getSdkId().startsWith("GDT_SDK")) {
                        holder.bookNameText.setText("推广");
                    } else if (advert.getSdkId().startsWith("JUXIAO")) {
                        holder.bookNameText.setText("广告");
                        // Stores the touch-down and touch-up coordinates in adapter fields for the
                        // click handler. Returning false lets the normal click still fire.
                        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    touchDownPoint = new Point((int) event.getX(), (int) event.getY());
                                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                    touchUpPoint = new Point((int) event.getX(), (int) event.getY());
                                }
                                return false;
                            }
                        });
                    } else if (advert.getSdkId().startsWith("BD_FEEDS")) {
                        holder.bookNameText.setText("广告");
                        holder.adLogoImage.setVisibility(View.VISIBLE);
                        // Where the logo comes from depends on the wrapper type the extra holds.
                        // Any other extra leaves the logo view visible but not loaded.
                        if (advert.getExtra() instanceof NativeResponse) {
                            ImageLoader.getInstance().displayImage(((NativeResponse) advert.getExtra()).i(), holder.adLogoImage);
                        } else if (advert.getExtra() instanceof AdvertWrapper) {
                            ImageLoader.getInstance().displayImage(((AdvertWrapper) advert.getExtra()).getResponse().i(), holder.adLogoImage);
                        }
                    } else if (advert.getSdkId().startsWith("TT_FEED")) {
                        if (advert.getExtra() != null) {
                            // The extra is treated as a FeedsAdManager. It binds the cover, logo
                            // and container views and calls back through this listener on click
                            // and press.
                            FeedsAdManager feedsAdManager = (FeedsAdManager) advert.getExtra();
                            feedsAdManager.bindFeedsView((Activity) context, holder.coverImage, holder.adLogoImage, holder.containerLayout, new ViewClickListener() {
                                @Override
                                public void onViewClicked(View view) {
                                    FrameActivity activity = (FrameActivity) context;
                                    if (activity != null) {
                                        activity.onItemClick(book);
                                    }
                                }

                                @Override
                                public void onViewPressed() {
                                    if (advert != null) {
                                        // 同一条广告只上报一次
                                        int newHash = advert.hashCode();
                                        if (newHash != lastAdHash) {
                                            AdReportUtils.reportAdShow((Activity) context, advert.getAdvId(), advert);
                                            if (GlobalApp.getInstance().isDebug()) {
                                                AdReportUtils.logSdkResponse(advert.getAdvId(), advert.getSdkId(), 3, null);
                                            }
                                            lastAdHash = newHash;
                                        }
                                    }
                                }
                            });
                            holder.bookNameText.setText("广告");
                        }
                    }
                } else {
                    // 没有来源:显示默认'广告'标签
                    if (TextUtils.isEmpty(advert.getSdkId())) {
                        holder.bookNameText.setText("广告");
                    } else {
                        holder.bookNameText.setText(advert.getSdkId());
                    }
                }

                holder.bookNameText.setTextColor(context.getResources().getColor(R.color.gray_cc));
            } else if (book instanceof AddShelfData) {
                AddShelfData shelfData = (AddShelfData) book;
                // 显示加号图标
                holder.coverImage.setTag(shelfData.getBookImg());
                // The add tile always shows the plus cover and a smaller 12sp grey name. The reset
                // at the top restores the default size when the holder is reused.
                Bitmap addImg = SimpleCoverRenderer.getAddShelfCover();
                holder.coverImage.setImageBitmap(addImg);
                holder.bookNameText.setText(context.getResources().getString(R.string.add_favorite_book));
                holder.bookNameText.setTextColor(Color.parseColor("#909599"));
                holder.bookNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }

            // 上报广告曝光
            AdDisplayUtil.reportAdExposure(adVisible, advertData, adView);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof FrameActivity) {
                        FrameActivity activity = (FrameActivity) context;
                        if (activity != null) {
                            if (book instanceof AdvertData) {
                                // For adverts, the recorded touch points are packed into the extra
                                // before the click is forwarded. They stay null until an advert's
                                // touch listener has run.
                                Object extra = AdDisplayUtil.buildTouchExtra(book, touchDownPoint, touchUpPoint, v);
                                ((AdvertData) book).setExtra(extra);
                            }
                            activity.onItemClick(book);
                        }

                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only shelf books are forwarded. Returning false leaves the long click
                    // unconsumed.
                    FrameActivity activity = (FrameActivity) context;
                    if (activity != null && book instanceof ShelfBook) {
                        activity.onItemLongClick((ShelfBook) book);
                    }
                    return false;
                }
            });
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the add tile when setBooks inserted one.
        return books.size();
    }

    /**
     * Clears the context, the advert fields and the list, so nothing remains to bind. assetExists
     * returns false once the context is null.
     */
    public void release() {
        context = null;
        adVisible = false;
        advertData = null;
        adView = null;
        books.clear();
        if (defaultCover != null) {
            defaultCover.recycle();
            defaultCover = null;
        }
    }

    /**
     * Holds one grid cell's views. The constructor applies the adapter's cover size to the cover
     * image and the name area width.
     */
    class ShelfViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout containerLayout;
        private RelativeLayout bookNameLayout;
        private TextView bookNameText;
        private ImageView coverImage;
        private TextView updateTipText;
        private TextView selectCheckbox;
        private ImageView adLogoImage;
        private RelativeLayout progressLayout;
        private RoundProgressBar downloadProgressBar;
        private RelativeLayout readStatusLayout;
        private TextView readChapterText;
        private TextView groupNumberText;
        private RelativeLayout groupNumberLayout;
        private ImageView dotImage;
        private TextView groupCheckbox;
        private float defaultNameTextSize;

        public ShelfViewHolder(View itemView) {
            super(itemView);

            containerLayout = (LinearLayout) itemView.findViewById(R.id.ll_container);
            bookNameText = (TextView) itemView.findViewById(R.id.txt_book_name);
            progressLayout = (RelativeLayout) itemView.findViewById(R.id.layout_progress);
            downloadProgressBar = (RoundProgressBar) itemView.findViewById(R.id.download_progress_bar);
            coverImage = (ImageView) itemView.findViewById(R.id.img_book_cover);
            selectCheckbox = (TextView) itemView.findViewById(R.id.book_select_checkbox);
            updateTipText = (TextView) itemView.findViewById(R.id.shelf_book_chapter_update_tip);
            adLogoImage = (ImageView) itemView.findViewById(R.id.adimage_logo);
            bookNameLayout = (RelativeLayout) itemView.findViewById(R.id.book_name_layout);
            readStatusLayout = (RelativeLayout) itemView.findViewById(R.id.relative_read_status);
            readChapterText = (TextView) itemView.findViewById(R.id.txt_read_chapter);
            groupNumberText = (TextView) itemView.findViewById(R.id.tv_group_number);
            groupNumberLayout = (RelativeLayout) itemView.findViewById(R.id.relative_group_number);
            dotImage = (ImageView) itemView.findViewById(R.id.dot);
            groupCheckbox = (TextView) itemView.findViewById(R.id.book_select_group_checkbox);
            // The layout's name size is captured here so that each bind can restore it after the
            // add tile has shrunk it.
            defaultNameTextSize = bookNameText.getTextSize();

            RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams)coverImage.getLayoutParams();
            coverParams.width = coverWidth;
            coverParams.height = coverHeight;
            coverImage.setLayoutParams(coverParams);

            LinearLayout.LayoutParams nameParams = (LinearLayout.LayoutParams)bookNameLayout.getLayoutParams();
            nameParams.width = coverWidth;
            bookNameLayout.setLayoutParams(nameParams);
        }
    }

    /**
     * Shared listener for advert covers. A failure deletes the disk-cached file for that URI. A
     * success renders a cover into whatever view was loaded, without a tag check.
     */
    private ImageLoadingListener adImageListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            Logger.error(TAG, "图书封面加载失败：" + imageUri);
            deleteCachedCover(imageUri);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (TextUtils.isEmpty(imageUri) || loadedImage == null || loadedImage.isRecycled())
                return;

            Bitmap cover = BookCoverRenderer.buildCover(imageUri, loadedImage);
            if (view != null && view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(cover);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

    /**
     * Per-cell listener for book and group covers. It keeps the item and the view so the result
     * can be checked against the view's tag at the time loading finishes.
     */
    private class BookCoverLoader implements ImageLoadingListener {
        private IBook book;
        private ImageView coverView;

        public BookCoverLoader(ImageView coverView, IBook book) {
            this.coverView = coverView;
            this.book = book;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            Logger.error(TAG, "图书封面加载失败：" + imageUri);
            deleteCachedCover(imageUri);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (TextUtils.isEmpty(imageUri) || loadedImage == null || loadedImage.isRecycled())
                return;
            // The tag left by the latest bind decides what is drawn, so a cell rebound during
            // loading is not given this result.
            String tag = coverView.getTag().toString();
            if (TextUtils.equals("AddShelfData", tag)) {
                Bitmap addImg = SimpleCoverRenderer.getAddShelfCover();
                coverView.setImageBitmap(addImg);
            } else if (TextUtils.equals("ShelfBookGroup", tag)) {
                if (book instanceof ShelfBookGroup) {
                    Bitmap cover = BookCoverRenderer.getGroupCover((ShelfBookGroup) book);
                    coverView.setImageBitmap(cover);
                }
            } else if (!imageUri.equals(tag)) {
                Bitmap cover = BookCoverRenderer.getDefaultCover();
                coverView.setImageBitmap(cover);
            } else {
                Bitmap cover = BookCoverRenderer.buildCover(imageUri, loadedImage);
                if (coverView != null && coverView instanceof ImageView) {
                    coverView.setImageBitmap(cover);
                }
            }

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

    /**
     * Returns true only when the asset opens. A missing context, a null path or an empty path
     * gives false, and an IOException is logged and also gives false. Any stream that was opened
     * is closed in finally.
     */
    private boolean assetExists(String assetPath) {
        boolean exists = false;

        if (context == null || assetPath == null || assetPath.isEmpty())
            return exists;

        AssetManager am = context.getResources().getAssets();
        InputStream inputStream = null;
        try {
            // 去掉 "assets://" 前缀
            inputStream = am.open(assetPath.substring(9));
            if (inputStream != null) {
                exists = true;
            }
        } catch (IOException e) {
            Logger.error(TAG, "打开" + assetPath + "文件异常: " + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return exists;
    }

    private String validateCoverPath(String path) {
        if (path == null || path.isEmpty())
            return null;

        if (path.startsWith("assets://cover/")) {
            if (!assetExists(path)) {
                deleteCachedCover(path);
                return null;
            }
        }

        return path;
    }

    /**
     * Looks up the image loader's disk-cache file for this URI and deletes it if it exists, so a
     * later load does not reuse that file.
     */
    private void deleteCachedCover(String cover) {
        String diskCachePath = ImageLoader.getInstance().getDiskCache().get(cover).getPath();
        Logger.info(TAG, "imageloader 缓存文件路径： " + diskCachePath);
        File file = new File(diskCachePath);
        if (file != null && file.exists()) {
            Logger.info(TAG, "删除 imageloader 缓存文件： " + diskCachePath);
            file.delete();
        }
    }

    /**
     * These are shared by all cells. The touch listener of the last touched advert writes them,
     * and any advert click reads them.
     */
    private Point touchDownPoint;
    private Point touchUpPoint;

    /**
     * This holds the hash of the last advert whose press was reported, and it starts at 0.
     */
    private int lastAdHash = 0;
}
