package com.ixneren.reader.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.aidl.ShelfBookGroup;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.ImageLoads;
import com.ixneren.reader.ui.util.BookSelectionUtil;
import com.mianfei.book.R;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShelfAdapterTest {

    /** After "select all", a group's cell counts its selected books and the selection keeps them. */
    @Test
    public void groupCellKeepsItsSelectedBooks() throws Exception {
        ShelfBook book = new ShelfBook();
        book.setBookId("b1");
        book.setGroupId("g1");
        ShelfBookGroup group = new ShelfBookGroup("g1", "G");
        group.setBooks(Collections.singletonList(book));
        BookSelectionUtil.clearSelection();
        BookSelectionUtil.selectAll(group.getBooks());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShelfAdapter adapter = new ShelfAdapter(activity, Collections.<IBook>singletonList(group));
        adapter.setSelectMode(true);
        ShelfAdapter.ShelfViewHolder cell = adapter.createShelfViewHolder(new FrameLayout(activity), 0);
        adapter.bindShelfViewHolder(cell, 1);

        assertEquals("1", ((TextView) cell.itemView.findViewById(R.id.book_select_group_checkbox)).getText().toString());
        assertEquals(1, BookSelectionUtil.getSelectedCount());
        ImageLoads.await();
    }

    /**
     * The shelf's Baidu feed ad, as BookShelfAdLoader fills it (BD_FEEDS, its NativeResponse in the
     * extra), in a cell that showed a book: the cell is labelled 广告 and shows the ad logo.
     */
    @Test
    public void baiduFeedAdCellIsLabelledAndShowsTheAdLogo() throws Exception {
        ShelfBook book = new ShelfBook();
        book.setBookId("b1");
        book.setBookName("星河剑主");
        AdvertData advert = new AdvertData();
        advert.setAdvId("GG-81");
        advert.setSdkId("BD_FEEDS");
        advert.setAdType(4);
        advert.setVisiable(true);
        advert.setExtra(new NativeResponse("shelf"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShelfAdapter adapter = new ShelfAdapter(activity, Arrays.<IBook>asList(book, advert));
        ShelfAdapter.ShelfViewHolder cell = adapter.createShelfViewHolder(new FrameLayout(activity), 0);
        adapter.bindShelfViewHolder(cell, 1);
        adapter.bindShelfViewHolder(cell, 2);

        assertEquals("广告", ((TextView) cell.itemView.findViewById(R.id.txt_book_name)).getText().toString());
        assertEquals(View.VISIBLE, cell.itemView.findViewById(R.id.adimage_logo).getVisibility());
        ImageLoads.await();
    }

    /** A cell that showed the add tile and then shows a book names the book in the book size. */
    @Test
    public void bookCellAfterTheAddTileHasTheBookNameSize() throws Exception {
        ShelfBook book = new ShelfBook();
        book.setBookId("b1");
        book.setBookName("星河剑主");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShelfAdapter adapter = new ShelfAdapter(activity, Collections.<IBook>singletonList(book));
        ShelfAdapter.ShelfViewHolder cell = adapter.createShelfViewHolder(new FrameLayout(activity), 0);
        float bookSize = ((TextView) cell.itemView.findViewById(R.id.txt_book_name)).getTextSize();
        adapter.bindShelfViewHolder(cell, 0);
        adapter.bindShelfViewHolder(cell, 1);

        assertEquals(bookSize, ((TextView) cell.itemView.findViewById(R.id.txt_book_name)).getTextSize(), 0f);
        ImageLoads.await();
    }
}
