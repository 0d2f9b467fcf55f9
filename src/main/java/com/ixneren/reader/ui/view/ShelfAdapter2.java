/*
 * Adapts a list of shelf entries (books, book groups, ads and a trailing add-book entry) to a
 * RecyclerView grid, using one cell layout for ads and another for everything else. setBooks
 * copies the caller's list, remembers a leading AdvertData as currentAd and refreshes the grid.
 * onBindViewHolder fills the recycled cells, shows a cached cover or a placeholder while
 * ImageLoader fetches, and uses the cover view's tag so CoverLoadListener can tell whether a late
 * result still belongs to the cell. Ad exposure goes through reportAdExposure, which is gated by
 * setAdVisible and deduplicated through lastExtraHash; clicks are forwarded to
 * FrameActivity.onItemClick. release drops the context and empties the list.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixretra.ttadsdk.TTSdkUtil;
import com.app.core.ViewClickListener;
import com.app.core.manager.FeedsAdManager;
import com.baidu.mobad.feeds.NativeResponse;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.ixneren.ads.wrapper.AdvertWrapper;
import com.ixneren.ads.bean.AdvertData;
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
import com.mianfei.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ShelfAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns TYPE_AD for every AdvertData entry and TYPE_BOOK for everything
     * else, including groups and the add entry.
     */
    public static final int TYPE_BOOK = 1;
    public static final int TYPE_AD = 2;
    private String logTag = ShelfAdapter2.class.getSimpleName();
    private Context context;
    private LayoutInflater inflater;
    private List<IBook> books;
    /**
     * The ad whose exposure is reported. setBooks sets it only from the first list entry, and each
     * bind of an ad cell overwrites it with that cell's ad.
     */
    private AdvertData currentAd;
    /**
     * reportAdExposure sends nothing while this is false, so reporting waits until
     * setAdVisible(true) is called.
     */
    private boolean adVisible;
    private boolean editMode = false;
    /**
     * When false, setBooks appends an AddShelfData after the books, so getItemCount is the list
     * size plus one.
     */
    private boolean hideAddEntry;
    /**
     * Cover width is 26% of the screen width, and height is 1.4 times that. For example, a 1080 px
     * wide screen gives 280 x 392.
     */
    private int coverWidth;
    private int coverHeight;
    /**
     * Shared by the TT_FEED press callback and bindTouTiaoAd's onAdShow, so a show is reported
     * once per object hash across both paths.
     */
    private int lastClickedHash;
    /**
     * Hash of the last extra (or ad, when it has no extra) passed to reportAdExposure. It is reset
     * to 0 only when the new list has no leading ad, so re-setting the same ad does not report it
     * again.
     */
    private int lastExtraHash;
    /**
     * Item view of the most recently bound ad cell. reportAdExposure needs it non-null before it
     * reports.
     */
    private View adView;
    private Point sizePoint;
    private Point offsetPoint;
    private ViewGroup parentGroup;

    /**
     * Shows the add-book entry. The cover size is computed before setBooks so holders created
     * afterwards use it.
     */
    public ShelfAdapter2(Context context, List<IBook> list) {
        this.context = context;
        this.books=new ArrayList<>();
        this.adVisible=false;
        inflater = LayoutInflater.from(context);
        hideAddEntry = false;
        coverWidth = (int) (NetworkUtil.getScreenSize().first * 0.26f);
        coverHeight = (int) (coverWidth * 1.4);
        setBooks(list);
    }

    /**
     * The hide flag must be set before setBooks, which reads it to decide whether to append the
     * add entry.
     */
    public ShelfAdapter2(Context context, List<IBook> list, boolean hide) {
        this.context = context;
        this.books=new ArrayList<>();
        this.adVisible=false;
        hideAddEntry = hide;
        inflater = LayoutInflater.from(context);
        coverWidth = (int) (NetworkUtil.getScreenSize().first * 0.26f);
        coverHeight = (int) (coverWidth * 1.4);
        setBooks(list);
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen until the next call. A null or empty list leaves only the add entry, or nothing
     * when it is hidden.
     */
    public void setBooks(List<IBook> list) {
        books.clear();
        if(list!=null&&!list.isEmpty()){
            books.addAll(list);
            // Only the first entry is checked. An ad further down still gets an ad cell but
            // becomes currentAd only when that cell is bound.
            IBook item=list.get(0);
            if(item instanceof  AdvertData){
                currentAd=(AdvertData)item;
            }else{
                currentAd=null;
                lastExtraHash=0;
                adView=null;
            }
        }else{
            currentAd=null;
            lastExtraHash=0;
            adView=null;
        }
        // The add entry always goes last, after all the books.
        if (!hideAddEntry) {
            books.add(new AddShelfData());
        }
        notifyDataSetChanged();
    }

    /**
     * Sets the flag before setBooks so the full refresh already draws the checkboxes in the new
     * mode.
     */
    public void setBooksWithEditMode(List<IBook> list, boolean edit) {
        editMode = edit;
        setBooks(list);
    }

    /**
     * Reports right away if an ad cell has already been bound. Calling it repeatedly for the same
     * ad does not report again, because of the hash check in reportAdExposure.
     */
    public void setAdVisible(boolean visible){
        adVisible=visible;
        reportAdExposure(adVisible,currentAd,adView);
    }

    /**
     * Matches by book id, not by identity, and returns the first match. Non-ShelfBook entries are
     * skipped, and -1 means no match.
     */
    public int indexOfBook(IBook ibook) {
        ShelfBook stub = (ShelfBook) ibook;
        if (books != null && books.size() > 0) {
            for (IBook item : books) {
                if (item instanceof ShelfBook && stub.getBookId().equals(((ShelfBook) item).getBookId())) {
                    return books.indexOf(item);
                }
            }
        }
        return -1;
    }

    public void setEditMode(boolean edit) {
        editMode = edit;
        notifyDataSetChanged();
    }

    /**
     * Changes the mode flag for the whole adapter but rebinds only one cell. Other visible cells
     * keep their old look until they are rebound.
     */
    public void setEditModeAt(boolean edit, int position) {
        editMode = edit;
        notifyItemChanged(position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_BOOK) {
            View bookView = inflater.inflate(R.layout.shelf_book_gird_item_layout, parent, false);
            holder = new BookViewHolder(bookView);
        }
        if (viewType == TYPE_AD) {
            View adView = inflater.inflate(R.layout.shelf_ad_gird_item_layout, parent, false);
            holder = new AdViewHolder(adView);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        IBook item = books.get(position);
        if (item instanceof AdvertData) {
            return TYPE_AD;
        } else {
            return TYPE_BOOK;
        }
    }


    private IBook getBook(int position) {
       return books.get(position);
    }

    private void setDefaultCover(ImageView target) {
        target.setImageBitmap(BookCoverRenderer.getDefaultCover());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BookViewHolder) {
            final BookViewHolder ivh = (BookViewHolder) holder;
            final IBook item = getBook(position);
            // Holders are recycled, so every optional view is reset first. Otherwise a progress
            // ring, update tip or checkbox from the previous entry would stay visible.
            ivh.progressLayout.setVisibility(View.GONE);
            ivh.downloadProgressBar.setVisibility(View.GONE);
            ivh.updateTipView.setVisibility(View.GONE);
            ivh.selectCheckbox.setVisibility(View.GONE);
            ivh.selectCheckbox.setText("");
            ivh.bookNameView.setVisibility(View.VISIBLE);
            ivh.adDescLayout.setVisibility(View.GONE);
            ivh.bookDescView.setVisibility(View.GONE);
            ivh.frameContainer.setVisibility(View.GONE);
            ivh.llContainer.setVisibility(View.VISIBLE);
            ivh.itemView.setVisibility(View.VISIBLE);

            if (item != null) {
                // Clears the tag so a pending CoverLoadListener from the cell's previous entry no
                // longer matches.
                ivh.coverView.setTag(null);
                if (item instanceof ShelfBook) {
                    ShelfBook book = (ShelfBook) item;

                    String bookImg = book.getBookImg();
                    String validPath = validateCoverPath(bookImg);
                    if (validPath == null) {
                        book.setBookImgUrl("");
                    }
                    // The tag holds the path this cell expects. CoverLoadListener compares the
                    // loaded URI with it and drops results meant for an earlier binding.
                    ivh.coverView.setTag(book.getBookImg());
                    // Txt books always get the default cover and no read-progress line, and no
                    // network load is started for them.
                    if (book.getBookType() == IBook.BookType.Type_Txt.ordinal()) {
                        setDefaultCover((ImageView) ivh.coverView);
                    } else {
                        // The progress line stays hidden when the read chapter is empty or equals
                        // "HAVEREAD". Otherwise it shows the chapter after a fixed prefix.
                        if (TextUtils.isEmpty(book.getReadChapter())) {
                            ivh.bookDescView.setVisibility(View.GONE);
                        } else {
                            if (TextUtils.equals(book.getReadChapter(), "HAVEREAD")) {
                                ivh.bookDescView.setVisibility(View.GONE);
                            } else {
                                ivh.bookDescView.setVisibility(View.VISIBLE);
                                ivh.bookDescView.setText("已读" + book.getReadChapter());
                            }
                        }
                        // A cached, non-recycled bitmap is used directly. If there is none, the
                        // placeholder is shown while ImageLoader loads, and the listener replaces
                        // it.
                        Bitmap bmp = BookCoverRenderer.getCachedCover(book.getBookImg());
                        if (bmp != null && !bmp.isRecycled()) {
                            ((ImageView) ivh.coverView).setImageBitmap(bmp);
                        } else {
                           Logger.info(logTag, "加载封面: " + book.getBookImg());
                            setDefaultCover((ImageView) ivh.coverView);
                            ImageLoader.getInstance().displayImage(book.getBookImg(), ivh.coverView,
                                    GlobalApp.getInstance().getDisplayOptions(),
                                    new CoverLoadListener((ImageView) ivh.coverView, item));
                        }


                    }
                    ivh.nameView.setText((book.getAuthorName()));
                    ivh.bookNameView.setText(book.getBookName());
                    ivh.bookNameView.setTextColor(context.getResources().getColor(R.color.shelfcolor));

                    if (book.getUpdateCount() > 0) {
                        ivh.updateTipView.setVisibility(View.VISIBLE);
                    }
                    // In edit mode the checkbox state comes from BookSelectionUtil, so selections
                    // survive rebinding.
                    if (editMode) {
                        ivh.selectCheckbox.setBackgroundResource(R.drawable.shelf_group_delet_checkbox_selector);
                        ivh.selectCheckbox.setVisibility(View.VISIBLE);
                        ivh.selectCheckbox.setSelected(BookSelectionUtil.isSelected(book));
                    } else {
                        ivh.selectCheckbox.setVisibility(View.GONE);
                    }

                    // Download progress is shown only when the context is FrameActivity and it has
                    // a state for this book id.
                    if (context instanceof FrameActivity) {
                        DownloadState state = FrameActivity.fetchDownloadState(book.getBookId());
                        if (state != null) {
                            // Multiplies before dividing so integer division keeps the percentage.
                            // For example, process 30 of max 120 gives 3000 / 120 = 25.
                            int progress = (state.getProcess() * 100) / state.getMax();
                            ivh.progressLayout.setVisibility(View.VISIBLE);
                            ivh.downloadProgressBar.setVisibility(View.VISIBLE);
                            ivh.downloadProgressBar.setMax(100);
                            ivh.downloadProgressBar.setProgress(progress);
                        }
                    }
                } else if (item instanceof ShelfBookGroup) {
                    ivh.bookDescView.setVisibility(View.GONE);
                    ShelfBookGroup stub = (ShelfBookGroup) item;
                    // A fixed tag lets CoverLoadListener replace the loaded drawable with a cover
                    // built from the group.
                    ivh.coverView.setTag("ShelfBookGroup");
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.shadow_group_cover, ivh.coverView,
                            GlobalApp.getInstance().getDisplayOptions(),
                            new CoverLoadListener((ImageView) ivh.coverView,item));

                    ivh.bookNameView.setText(stub.getGroupName());
                    ivh.bookNameView.setTextColor(context.getResources().getColor(R.color.shelfcolor));
                    ivh.selectCheckbox.setVisibility(View.GONE);
                    // The subtitle is the number of books in the group, inserted into a string
                    // resource.
                    ivh.nameView.setText(String.format(context.getResources().getString(R.string.txt_group_number),
                            stub.getBooks().size() + ""));
                    // Groups other than "freebook_recommend" get a badge in edit mode. It shows
                    // the count returned by BookSelectionUtil.clearSelection for the group id,
                    // which is called on every bind, and appears only when that count is positive.
                    if (!"freebook_recommend".equals(stub.getGroupId())) {
                        int checkCount = BookSelectionUtil.clearSelection(stub.getGroupId());
                        if (editMode && checkCount > 0) {
                            ivh.selectCheckbox.setBackgroundResource(R.drawable.bg_num);
                            ivh.selectCheckbox.setVisibility(View.VISIBLE);
                            ivh.selectCheckbox.setText(String.valueOf(checkCount));
                        }
                    }
                } else if (item instanceof AddShelfData) {
                    ivh.bookDescView.setVisibility(View.GONE);
                    // INVISIBLE rather than GONE keeps the title's space, so this cell lines up
                    // with the book cells.
                    ivh.bookNameView.setVisibility(View.INVISIBLE);
                    AddShelfData stub = (AddShelfData) item;
                    ivh.coverView.setTag(stub.getBookImg());
                    ivh.coverView.setImageBitmap(SimpleCoverRenderer.getAddShelfCover());
                    ivh.nameView.setText(context.getResources().getString(R.string.add_favorite_book));
                }


                // Forwards the click only when the context is FrameActivity. A BD_FEEDS ad first
                // gets its extra replaced by an AdvertWrapper built for the clicked view.
                ivh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (context instanceof FrameActivity) {
                            FrameActivity activity = (FrameActivity) context;
                            if (activity != null) {
                                if(item instanceof AdvertData &&((AdvertData)item).getSdkId().startsWith("BD_FEEDS")){
                                    Object extra=createBaiduAdExtra(item,view);
                                    ((AdvertData)item).setExtra(extra);
                                }
                                activity.onItemClick(item);
                            }
                        }
                    }
                });
                // Only ShelfBook entries trigger the long-press action. Returning false leaves the
                // long press unconsumed.
                ivh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {

                        FrameActivity activity = (FrameActivity) context;
                        if (activity != null && item instanceof ShelfBook) {
                            activity.onItemLongClick((ShelfBook) item);
                        }
                        return false;
                    }
                });
            } else {
                // A null item hides the cell; the next bind shows it again.
                ivh.itemView.setVisibility(View.GONE);
            }

        } else if (holder instanceof AdViewHolder) {
            final AdViewHolder avh = (AdViewHolder) holder;
            final IBook item = getBook(position);
            // Resets visibility because a recycled ad cell may have been hidden by an earlier
            // bind.
            avh.itemView.setVisibility(View.VISIBLE);
            if (item != null) {
                if (item instanceof AdvertData) {
                    avh.adImageLogo.setVisibility(View.GONE);
                    avh.adDescLayout.setVisibility(View.VISIBLE);
                    final AdvertData book = (AdvertData) item;
                    // Binding records this ad and its cell as the exposure target. With several
                    // ads, the last one bound wins.
                    currentAd=book;
                    adView=avh.itemView;
                    String bookImg =book.getImageUrl();
                    // SDK ads use their image URL as given. Own ads (empty sdkId) with a path that
                    // does not start with "http" are turned into a full URL by
                    // UrlManager.getShelfAdImageUrl.
                    if (!TextUtils.isEmpty(bookImg)) {
                        if(!TextUtils.isEmpty(book.getSdkId())){

                        }else{
                            if(!bookImg.startsWith("http")){
                                bookImg= UrlManager.getShelfAdImageUrl(bookImg);
                            }
                        }
                        avh.coverView.setTag(bookImg);
                        Bitmap bmp = BookCoverRenderer.getCachedCover(bookImg);
                        if (bmp != null && !bmp.isRecycled()) {
                            avh.coverView.setImageBitmap(bmp);
                        } else {
                            setDefaultCover(avh.coverView);
                            ImageLoader.getInstance().displayImage(bookImg, avh.coverView,
                                    GlobalApp.getInstance().getDisplayOptions(),
                                    new CoverLoadListener(avh.coverView,item));                        }
                    } else {
                        setDefaultCover(avh.coverView);
                    }

                    // Defaults to the regular layout; only the GDT_MD branch switches to the frame
                    // container.
                    avh.frameContainer.setVisibility(View.GONE);
                    avh.llContainer.setVisibility(View.VISIBLE);

                    // adType 4 is dispatched by SDK id prefix. Other types show the ad's own name
                    // and text.
                    if(book.getAdType()==4) {
                        avh.bookNameView.setVisibility(View.VISIBLE);
                        avh.nameView.setVisibility(View.VISIBLE);
                        // The extra is a NativeExpressADView. Any child left by a recycled holder
                        // is removed first, so the frame holds only this ad's view before render.
                        if(book.getSdkId().startsWith("GDT_MD")){
                            avh.frameContainer.setVisibility(View.VISIBLE);
                            avh.llContainer.setVisibility(View.GONE);
                            NativeExpressADView nativeExpressADView=(NativeExpressADView)((AdvertData) item).getExtra();
                            if(avh.frameContainer.getChildCount()>0){
                                avh.frameContainer.removeAllViews();
                            }
                            avh.frameContainer.addView(nativeExpressADView);
                            nativeExpressADView.render();
                        }else if(book.getSdkId().startsWith("BD_FEEDS")){
                            avh.adTypeView.setText("广告");
                            avh.adImageLogo.setVisibility(View.VISIBLE);
                            String title="";
                            String content="";
                            if(book.getExtra() instanceof NativeResponse) {
                                title=((NativeResponse) book.getExtra()).a();
                                content=((NativeResponse) book.getExtra()).b();
                                avh.nameView.setText(((NativeResponse) book.getExtra()).b());
                                ImageLoader.getInstance().displayImage(((NativeResponse) book.getExtra()).i(),avh.adImageLogo);
                            }
                            avh.bookNameView.setText(title);
                            avh.nameView.setText(content);
                        } else if(book.getSdkId().startsWith("TT_FEED")) {
                            if(book.getExtra()!=null) {
                                FeedsAdManager adman= (FeedsAdManager) book.getExtra();
                                adman.bindFeedView((Activity)context,avh.coverView,avh.bookNameView,avh.nameView,avh.adImageLogo,avh.llContainer, new ViewClickListener() {
                                    @Override
                                    public void onViewClicked(View view) {
                                        // position is captured when the cell is bound, so the
                                        // click is forwarded only for a TT_FEED ad bound at
                                        // position 0.
                                        if(position == 0) {
                                            FrameActivity activity = (FrameActivity) context;
                                            if (activity != null) {
                                                activity.onItemClick(item);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onViewPressed() {
                                        if (book != null) {
                                            int hash = book.hashCode();
                                            if (hash != lastClickedHash) {
                                                Logger.debug(logTag, book.getSdkId() + editMode);
                                                AdReportUtils.reportAdShow((Activity) context, book.getAdvId(), book);
                                                if (GlobalApp.getInstance().isDebug()) {
                                                    AdReportUtils.logSdkResponse(book.getAdvId(), book.getSdkId(), 3, null);
                                                }
                                                lastClickedHash = hash;
                                            }
                                        }
                                    }
                                });
                                avh.adTypeView.setText("广告");
                            }
                        }

                    }else {
                        // The type label is the SDK id, or a fixed label when the id is empty.
                        if(TextUtils.isEmpty(book.getSdkId())){
                            avh.adTypeView.setText("广告");
                        }else {
                            avh.adTypeView.setText(book.getSdkId());
                        }

                        avh.nameView.setVisibility(View.VISIBLE);
                        avh.bookNameView.setText(book.getAdName());
                        avh.nameView.setText(book.getAdText());
                    }
                    // Runs after every ad bind but reports only if setAdVisible(true) has been
                    // called and this extra or ad has not been reported yet.
                    reportAdExposure(adVisible,currentAd,adView);
                    avh.bookNameView.setTextColor(Color.parseColor("#282828"));
                } else {
                    avh.itemView.setVisibility(View.GONE);
                }

                // TT_FEED ads get no listeners here because FeedsAdManager wired their clicks
                // above. The whole cell, the text block and the cover all forward clicks the same
                // way.
                if(item instanceof AdvertData &&!((AdvertData) item).getSdkId().startsWith("TT_FEED")){
                    avh.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (context instanceof FrameActivity) {
                                FrameActivity activity = (FrameActivity) context;
                                if (activity != null) {
                                    if(item instanceof AdvertData){
                                        if(((AdvertData)item).getSdkId().startsWith("BD_FEEDS")){
                                            Object extra=createBaiduAdExtra(item,view);
                                            ((AdvertData)item).setExtra(extra);
                                        }else if(((AdvertData)item).getSdkId().startsWith("TT_FEED")){
                                            return;
                                        }
                                    }
                                    activity.onItemClick(item);
                                }
                            }
                        }
                    });
                    avh.llContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (context instanceof FrameActivity) {
                                FrameActivity activity = (FrameActivity) context;
                                if (activity != null) {
                                    if(item instanceof AdvertData){
                                        if(((AdvertData)item).getSdkId().startsWith("BD_FEEDS")){
                                            Object extra=createBaiduAdExtra(item,view);
                                            ((AdvertData)item).setExtra(extra);
                                        }else if(((AdvertData)item).getSdkId().startsWith("TT_FEED")){
                                            return;
                                        }
                                    }
                                    activity.onItemClick(item);
                                }
                            }
                        }
                    });

                    avh.coverView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (context instanceof FrameActivity) {
                                FrameActivity activity = (FrameActivity) context;
                                if (activity != null) {
                                    if(item instanceof AdvertData){
                                        if(((AdvertData)item).getSdkId().startsWith("BD_FEEDS")){
                                            Object extra=createBaiduAdExtra(item,view);
                                            ((AdvertData)item).setExtra(extra);
                                        }else if(((AdvertData)item).getSdkId().startsWith("TT_FEED")){
                                            return;
                                        }
                                    }
                                    activity.onItemClick(item);
                                }
                            }
                        }
                    });
                }
            } else {
                avh.itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns null unless the item is a BD_FEEDS AdvertData whose extra is a NativeResponse. The
     * wrapper pairs that response with the clicked view.
     */
    public Object createBaiduAdExtra(IBook item,View view){
        AdvertWrapper wrapper=null;
        if(item instanceof AdvertData&&((AdvertData)item).getSdkId().startsWith("BD_FEEDS")&&((AdvertData)item).getExtra() instanceof NativeResponse) {
            wrapper=new AdvertWrapper();
            wrapper.setResponse((NativeResponse)((AdvertData)item).getExtra());
            wrapper.setAdView(view);
        }
        return wrapper;
    }

    /**
     * Requires visibility, an ad and a view. Deduplication is keyed on the extra's hash, or on the
     * ad's hash when there is no extra.
     */
    public void reportAdExposure(boolean visible,AdvertData book,View adView){
        if(visible&&book!=null&&adView!=null){
            Object advertExtra=book.getExtra();
            if(advertExtra!=null){
                int hash=advertExtra.hashCode();
                if(hash!=lastExtraHash){
                    lastExtraHash=hash;
                    // A NativeExpressADView extra is only logged. Its hash is still recorded, so
                    // it is never reported through this path.
                    if(advertExtra instanceof NativeExpressADView){
                        Logger.debug(logTag,"NativeExpressADView");
                    }else {
                        // A NativeResponse gets the ad view passed to its a method before the show
                        // report.
                        if(advertExtra instanceof NativeResponse) {
                            Logger.debug(logTag,"NativeResponse baidu ");
                            ((NativeResponse) advertExtra).a(adView);
                        }else if(advertExtra instanceof FeedsAdManager) {
                            Logger.debug(logTag,"IAdFeedManager baidu ");
                            return;
                        }
                        AdReportUtils.reportAdShow(null,book.getAdvId(),book);
                        lastExtraHash=hash;
                    }
                }
            }else{
                int hash=book.hashCode();
                if(hash!=lastExtraHash){
                    Logger.debug(logTag,"Native ZT ");
                    lastExtraHash=hash;
                    AdReportUtils.reportAdShow(null,book.getAdvId(),book);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Does not notify the view. The caller should stop using the adapter, because binding reads
     * the now-null context.
     */
    public void release() {
        context = null;
        adVisible=false;
        currentAd=null;
        adView = null;
        books.clear();
    }

    private boolean isAssetExisting(String sourceFile) {
        boolean isExisting = false;

        if (context != null && sourceFile != null && !sourceFile.isEmpty()) {
            AssetManager am = context.getResources().getAssets();
            InputStream is = null;

            try {
                is = am.open(sourceFile.substring("assets://".length()));
                if (is != null) {
                    isExisting = true;
                }
            } catch (IOException e) {
                Logger.error(logTag, "打开" + sourceFile + "文件异常: " + e.getMessage());
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return isExisting;
    }

    private String validateCoverPath(String sourcePath) {
        if (sourcePath != null && !sourcePath.isEmpty()) {
            if (sourcePath.startsWith("assets://cover/")) {
                if (!isAssetExisting(sourcePath)) {//assets中封面不存在
                    deleteImageLoaderCache(sourcePath);
                    return null;
                }
            }
        } else {
            return null;
        }

        return sourcePath;
    }

    /**
     * Looks up the disk cache file ImageLoader keeps for this URI and deletes it if present, so
     * the next display fetches it again.
     */
    private void deleteImageLoaderCache(String sourcePath) {
        String cachePath = ImageLoader.getInstance().getDiskCache().get(sourcePath).getPath();
        Logger.info(logTag, "imageloader 缓存文件路径： " + cachePath);
        File cacheFile = new File(cachePath);
        if (cacheFile != null && cacheFile.exists()) {
            Logger.info(logTag, "删除 imageloader 缓存文件： " + cachePath);
            cacheFile.delete();
        }
    }

    /**
     * The cover size is fixed from the adapter's fields when the holder is created, so every book
     * cell has the same size.
     */
    class BookViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout relativeContainer;
        private FrameLayout frameContainer;
        private LinearLayout llContainer;
        private TextView nameView;
        private TextView bookNameView;
        private RelativeLayout progressLayout;
        private RoundProgressBar downloadProgressBar;
        private ImageView coverView;
        private TextView selectCheckbox;
        private ImageView updateTipView;
        private ImageView adImageLogo;
        private LinearLayout bookNameLayout;
        private TextView adTypeView;
        private RelativeLayout adDescLayout;
        private TextView bookDescView;

        public BookViewHolder(final View itemView) {
            super(itemView);
            relativeContainer = itemView.findViewById(R.id.relative_container);
            frameContainer =itemView.findViewById(R.id.frame_container);
            llContainer = itemView.findViewById(R.id.ll_container);
            nameView = itemView.findViewById(R.id.tv_name);
            bookNameView = itemView.findViewById(R.id.txt_book_name);
            progressLayout = itemView.findViewById(R.id.layout_progress);
            downloadProgressBar = itemView.findViewById(R.id.download_progress_bar);
            coverView = itemView.findViewById(R.id.img_book_cover);
            selectCheckbox = itemView.findViewById(R.id.book_select_checkbox);
            updateTipView = itemView.findViewById(R.id.shelf_book_chapter_update_tip);
            adImageLogo=itemView.findViewById(R.id.adimage_logo);
            bookNameLayout=itemView.findViewById(R.id.book_name_layout);
            adTypeView=itemView.findViewById(R.id.tv_ad_type);
            adDescLayout=itemView.findViewById(R.id.relative_ad_desc);
            bookDescView=itemView.findViewById(R.id.txt_book_desc);
            // The cast requires the cover ImageView to sit directly inside a RelativeLayout in the
            // item layout.
            RelativeLayout.LayoutParams paramsImageView = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
            paramsImageView.width = coverWidth;
            paramsImageView.height = coverHeight;
            coverView.setLayoutParams(paramsImageView);
        }


    }

    /**
     * Holds the ad layout's views. The cover gets the same fixed size as book cells, so ads line
     * up in the grid.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout linearContainer2;
        private FrameLayout frameContainer;
        private LinearLayout llContainer;
        private TextView nameView;
        private TextView bookNameView;
        private ImageView coverView;
        private ImageView adImageLogo;
        private TextView adTypeView;
        private RelativeLayout adDescLayout;

        public AdViewHolder(final View itemView) {
            super(itemView);
            linearContainer2 = itemView.findViewById(R.id.linear_container2);
            frameContainer =itemView.findViewById(R.id.frame_container);
            llContainer = itemView.findViewById(R.id.ll_container);
            nameView = itemView.findViewById(R.id.tv_name);
            bookNameView = itemView.findViewById(R.id.txt_book_name);
            coverView = itemView.findViewById(R.id.img_book_cover);
            adImageLogo=itemView.findViewById(R.id.adimage_logo);
            adTypeView=itemView.findViewById(R.id.tv_ad_type);
            adDescLayout=itemView.findViewById(R.id.relative_ad_desc);
            RelativeLayout.LayoutParams paramsImageView = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
            paramsImageView.width = coverWidth;
            paramsImageView.height = coverHeight;
            coverView.setLayoutParams(paramsImageView);
        }
    }

    /**
     * Decides, after an ImageLoader result, what the cell should actually show, based on the cover
     * view's current tag.
     */
    private class CoverLoadListener implements ImageLoadingListener {
        private ImageView coverView;
        private IBook book;

        public CoverLoadListener(ImageView view,IBook b) {
            coverView = view;
            book=b;
        }

        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            Logger.error(logTag, "图书封面加载失败：" + s);
            deleteImageLoaderCache(s);
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            if (!TextUtils.isEmpty(s) && bitmap != null && !bitmap.isRecycled()) {
                String source = coverView.getTag().toString();
                if(TextUtils.equals("AddShelfData",source)){
                    ((ImageView)coverView).setImageBitmap(SimpleCoverRenderer.getAddShelfCover());
                }else if(TextUtils.equals("ShelfBookGroup",source)){
                    if(book instanceof  ShelfBookGroup){
                        ((ImageView)coverView).setImageBitmap(BookCoverRenderer.getGroupCover((ShelfBookGroup)book));
                    }
                }else if (!s.equals(source)) {
                    ((ImageView)coverView).setImageBitmap(BookCoverRenderer.getDefaultCover());
                } else {
                    Bitmap bmp = BookCoverRenderer.buildCover(s, bitmap);
                    if (coverView != null && coverView instanceof ImageView) {
                        ((ImageView) coverView).setImageBitmap(bmp);
                    }
                }
            }
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    }

    /**
     * Does nothing for a null ad. It fills title and description and loads the logo into
     * clickLayout, which must be an ImageView. adClickView is registered both as the container and
     * as the clickable view, and adTag as the creative view.
     */
    public void bindTouTiaoAd(Object target,TTFeedAd ad,View adTag,TextView titleView,TextView descView,View clickLayout,View adClickView  ) {
        if (ad == null) {
            return;
        }
        titleView.setVisibility(View.VISIBLE);
        descView.setVisibility(View.VISIBLE);
        titleView.setText(ad.getTitle());// 标题
        descView.setText(ad.getDescription());//描述
        clickLayout.setVisibility(View.VISIBLE);
        Glide.with(context).load(Integer.valueOf(R.drawable.toutiao_adv_logo)).into((ImageView)clickLayout);

        // 可以被点击的view
        List<View> clickViews = new ArrayList<>();
        clickViews.add(adClickView);
        // 触发创意广告的view（点击下载或拨打电话）
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(adTag);
        ad.registerViewForInteraction((ViewGroup) adClickView, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {

            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {

            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                // Reports currentAd's id once per target hash and shares lastClickedHash with the
                // TT_FEED press callback. currentAd must be set by then.
                if(ad!=null){
                    if(target!=null){
                        int hash=target.hashCode();
                        if(hash!=lastClickedHash){
                            AdReportUtils.reportAdShow(null,currentAd.getAdvId(),currentAd);
                            lastClickedHash=hash;
                            Logger.debug(logTag,"tt ad -----show--->>>");
                        }
                    }
                }
            }
        });
        // Casts the context to Activity, so download-type ads need the adapter built with an
        // Activity.
        if (ad.getInteractionType() == 4) {
            // 只有应用下载类广告才需要添加 用户下载状态监听器
            ad.setActivityForDownloadApp((Activity) context);
            ad.setDownloadListener(TTSdkUtil.createDownloadListener((Activity) context));
        }
    }
}
