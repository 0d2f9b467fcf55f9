// Stand-in for the reading library's page-turn settings (org.geometerplus, not here).
package org.geometerplus.fbreader.fbreader;

import org.geometerplus.zlibrary.core.options.ZLEnumOption;
import org.geometerplus.zlibrary.core.view.ZLView;

public class ScrollingPreferences {
    private static final ScrollingPreferences INSTANCE = new ScrollingPreferences();
    public final ZLEnumOption<ZLView.Animation> AnimationOption = new ZLEnumOption<>(ZLView.Animation.slide);

    public static ScrollingPreferences Instance() {
        return INSTANCE;
    }
}
