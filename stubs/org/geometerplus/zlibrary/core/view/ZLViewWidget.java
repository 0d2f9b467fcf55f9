// Stand-in for the reading library's page widget interface (org.geometerplus, not here).
package org.geometerplus.zlibrary.core.view;

public interface ZLViewWidget {
    void repaint();

    void reset();
}
