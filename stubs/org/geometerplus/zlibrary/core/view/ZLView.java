// Stand-in for the reading library's view base (org.geometerplus, not here): its page-turn
// animations.
package org.geometerplus.zlibrary.core.view;

public abstract class ZLView {

    public enum Animation {
        none, curl, slide, shift
    }
}
