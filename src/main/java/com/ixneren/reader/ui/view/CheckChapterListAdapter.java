/*
 * List adapter for a table of contents whose items are Volume headers and Chapters in one flat
 * list. Each row shows either a volume header or a chapter title, colored by day or night mode, by
 * whether the book is free and by whether the chapter is cached. The current chapter gets a
 * reading indicator, and chapters in selectedChapters get a dot. recentChapters and
 * selectedChapters are filled from outside through their getters; release clears and nulls them,
 * after which the getters return null.
 */
package com.ixneren.reader.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.reader.ui.adapter.BaseListAdapter;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.readerapi.entity.Volume;
import com.ixneren.readerapi.utils.ChapterCacheUtil;
import com.mianfei.book.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CheckChapterListAdapter extends BaseListAdapter<Object> {
    /**
     * currentChapter and bookId are set together by setCurrentChapter; bookId is also the key for
     * the chapter cache lookups and is null until then.
     */
    private Chapter currentChapter = null;
    private String bookId = null;
    private boolean freeChapterFlag = false;
    /**
     * How many of the last chapters count as recent; zero or less turns the selection off in the
     * caller's filler.
     */
    private int recentCount = 0;
    /**
     * Flat list of every chapter, filled by the caller; getRecentChapterId reads index 5 from it.
     */
    private List<Chapter> recentChapters = null;
    private List<Chapter> selectedChapters;
    private ReadSettings themeHelper = null;
    private LinearLayout container;

    public CheckChapterListAdapter(Context context) {
        super(context);
        recentChapters = new ArrayList<Chapter>();
        selectedChapters = new ArrayList<Chapter>();
        themeHelper = ReadSettings.getInstance();
    }

    /**
     * Unlike the one-argument constructor, this fills items at once from the given volumes and
     * flags.
     */
    public CheckChapterListAdapter(Context context, List<Volume> volumes, boolean freeChapterFlag, int recentCount) {
        super(context);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        this.freeChapterFlag = freeChapterFlag;
        this.recentCount = recentCount;
        recentChapters = new ArrayList<Chapter>();
        selectedChapters = new ArrayList<Chapter>();
        themeHelper = ReadSettings.getInstance();
        loadVolumes(volumes);
    }

    public boolean isFreeChapter() {
        return freeChapterFlag;
    }

    public void setFreeChapter(boolean freeChapter) {
        freeChapterFlag = freeChapter;
    }

    public int getRecentCount() {
        return recentCount;
    }

    public void setRecentCount(int recent) {
        recentCount = recent;
    }

    /**
     * Reverses the passed lists in place, both the volume list and each volume's chapter list, so
     * the caller's data stays reversed afterwards. The cast requires getChapters to return an
     * ArrayList. Example: V1(A, B) and V2(C) give [V2, C, V1, B, A].
     */
    public void loadVolumesReversed(List<Volume> volumes) {
        if (volumes != null) {
            Collections.reverse(volumes);
            items.clear();
            for (Volume volume : volumes) {
                if (volumes.size() > 1) items.add(volume);
                ArrayList<Chapter> chapters = (ArrayList<Chapter>) volume.getChapters();
                Collections.reverse(chapters);
                items.addAll(chapters);
            }
        }
    }

    /**
     * A null list leaves items untouched; a volume header is added only when there is more than
     * one volume. The adapter is not notified, so callers must call notifyDataSetChanged on the UI
     * thread.
     */
    public void loadVolumes(List<Volume> volumes) {
        if (volumes != null) {
            items.clear();
            for (Volume volume : volumes) {
                if (volumes.size() > 1) items.add(volume);
                items.addAll(volume.getChapters());
            }
        }
    }

    public void setCurrentChapter(Chapter chapter, String bookId) {
        this.currentChapter = chapter;
        this.bookId = bookId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.checkchapter_item, null);
            holder = new ViewHolder();
            holder.volumeName = (TextView) convertView.findViewById(R.id.txt_volumename);
            holder.volumeLayout = (LinearLayout) convertView.findViewById(R.id.volumeLayout);
            holder.volumeLayout.setVisibility(View.GONE);
            holder.chapterRootView = (RelativeLayout) convertView.findViewById(R.id.chapter_root_view);
            holder.chapterRootView.setVisibility(View.GONE);
            holder.chapterTitle = (TextView) convertView.findViewById(R.id.chapterlist_chaptertitle);
            holder.pointIcon = (ImageView) convertView.findViewById(R.id.iv_point);
            holder.pointIcon.setVisibility(View.GONE);
            holder.readingIndicator = convertView.findViewById(R.id.v_reading_indicator);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (item != null) {
            holder.pointIcon.setVisibility(View.GONE);
            if (item instanceof Volume) {
                Volume volume = (Volume) item;
                holder.volumeName.setText(volume.getName());
                holder.volumeLayout.setVisibility(View.VISIBLE);
                holder.chapterRootView.setVisibility(View.GONE);
                if (themeHelper.isDayMode()) {
                    holder.volumeLayout.setBackgroundColor(context.getResources().getColor(R.color.gray_main));
                    holder.volumeName.setTextColor(context.getResources().getColor(R.color.black_main));
                } else {
                    holder.volumeLayout.setBackgroundColor(context.getResources().getColor(R.color.menu_item_bg_color_night));
                    holder.volumeName.setTextColor(context.getResources().getColor(R.color.menu_title_color_night_555));
                }
            } else if (item instanceof Chapter) {
                Chapter chapter = (Chapter) item;
                holder.volumeLayout.setVisibility(View.GONE);
                holder.chapterRootView.setVisibility(View.VISIBLE);
                holder.chapterTitle.setText(chapter.getName());
                holder.readingIndicator.setVisibility(View.GONE);

                if (themeHelper.isDayMode()) {
                    // Free books and cached chapters get the normal title color and uncached ones
                    // a dimmed color. Only night mode recolors the current chapter's title; day
                    // mode marks it just by the indicator.
                    if (freeChapterFlag) {
                        holder.chapterTitle.setTextColor(context.getResources().getColor(R.color.black_main));
                    } else {
                        if (ChapterCacheUtil.isChapterCached(bookId, chapter.getId())) {
                            holder.chapterTitle.setTextColor(context.getResources().getColor(R.color.black_main));
                        } else {
                            holder.chapterTitle.setTextColor(0xffaaaaaa);
                        }
                    }
                } else {
                    if (freeChapterFlag) {
                        holder.chapterTitle.setTextColor(context.getResources().getColor(R.color.menu_title_color_night_555));
                    } else {
                        if (ChapterCacheUtil.isChapterCached(bookId, chapter.getId())) {
                            holder.chapterTitle.setTextColor(context.getResources().getColor(R.color.menu_title_color_night_555));
                        } else {
                            holder.chapterTitle.setTextColor(context.getResources().getColor(R.color.black_333333));
                        }
                    }

                    if (currentChapter != null && chapter.getId().equals(currentChapter.getId())) {
                        holder.chapterTitle.setTextColor(context.getResources().getColor(R.color.menu_item_font_size_defalut));
                    }
                }

                // The indicator, hidden above, is shown again only for the chapter whose id equals
                // the current chapter's id.
                if (currentChapter != null) {
                    if (chapter.getId().equals(currentChapter.getId())) {
                        holder.readingIndicator.setVisibility(View.VISIBLE);
                    } else {
                        holder.readingIndicator.setVisibility(View.GONE);
                    }
                }

                // contains uses Chapter equality to find chapters the filler picked as recent.
                if (selectedChapters.contains(chapter)) {
                    holder.pointIcon.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;
    }

    @Override
    public void release() {
        super.release();
        recentChapters.clear();
        recentChapters = null;
        bookId = null;
        currentChapter = null;
        selectedChapters.clear();
        selectedChapters = null;
    }

    /**
     * Returns the id of the sixth chapter (index 5), or an empty string when there are fewer than
     * six chapters or the list was released.
     */
    public String getRecentChapterId() {
        return (recentChapters != null && recentChapters.size() > 5) ? recentChapters.get(5).getId() : "";
    }

    public List<Chapter> getRecentChapters() {
        return recentChapters;
    }

    public void setRecentChapters(List<Chapter> recentChapters) {
        this.recentChapters = recentChapters;
    }

    public List<Chapter> getSelectedChapters() {
        return selectedChapters;
    }

    public void setSelectedChapters(List<Chapter> selectedChapters) {
        this.selectedChapters = selectedChapters;
    }

    /**
     * Caches the row's child views in the row's tag so findViewById runs only when a row is first
     * inflated.
     */
    class ViewHolder {
        private TextView volumeName;

        private LinearLayout volumeLayout;
        private ImageView readIcon;
        private RelativeLayout chapterRootView;
        private TextView chapterTitle;
        private ImageView pointIcon;
        private View readingIndicator;
    }
}
