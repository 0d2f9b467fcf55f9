// Stand-in for the reading library's base text style (org.geometerplus, not here): the options
// the app's reading settings write.
package org.geometerplus.zlibrary.text.view.style;

import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;

public class ZLTextBaseStyle {
    public final ZLIntegerRangeOption FontSizeOption = new ZLIntegerRangeOption(5, 200, 36);
    public final ZLIntegerRangeOption TitleSizeOption = new ZLIntegerRangeOption(5, 200, 24);
    public final ZLIntegerRangeOption CommonParagraphMarginOption = new ZLIntegerRangeOption(0, 200, 20);
    public final ZLIntegerRangeOption CommonParagraphROWPaddingOption = new ZLIntegerRangeOption(0, 200, 20);
    public final ZLIntegerRangeOption LineSpaceOption = new ZLIntegerRangeOption(5, 40, 11);
}
