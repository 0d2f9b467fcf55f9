package com.ixneren.reader.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.aidl.ShelfBookGroup;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.ImageLoads;
import com.ixneren.reader.ui.util.BookSelectionUtil;
import com.mianfei.book.R;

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
}
