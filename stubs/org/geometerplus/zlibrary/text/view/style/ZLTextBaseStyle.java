// Stand-in for the reading library's base text style (org.geometerplus, not here): the options
// the app's reading settings write.
package org.geometerplus.zlibrary.text.view.style;

import com.ixneren.reader.ui.util.GlobalApp;
import com.mianfei.book.R;

import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;

public class ZLTextBaseStyle {
    // The text and title sizes start as the settings panel's default button sets them, in the screen's pixels.
    public final ZLIntegerRangeOption FontSizeOption = new ZLIntegerRangeOption(5, 200, pixels(R.dimen.read_para_textsize));
    public final ZLIntegerRangeOption TitleSizeOption = new ZLIntegerRangeOption(5, 200, pixels(R.dimen.sub_title_font_size));
    public final ZLIntegerRangeOption CommonParagraphMarginOption = new ZLIntegerRangeOption(0, 200, 20);
    public final ZLIntegerRangeOption CommonParagraphROWPaddingOption = new ZLIntegerRangeOption(0, 200, 20);
    public final ZLIntegerRangeOption LineSpaceOption = new ZLIntegerRangeOption(5, 40, 11);

    private static int pixels(int dimen) {
        return GlobalApp.getInstance().getResources().getDimensionPixelSize(dimen);
    }
}
