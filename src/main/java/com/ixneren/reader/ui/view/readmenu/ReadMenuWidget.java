package com.ixneren.reader.ui.view.readmenu;

/**
 * Placeholder (the reader's menu is the reading engine's issue): only the menu row the menus use.
 */
public class ReadMenuWidget {

    /** A menu row: its id, title and icon. */
    public static class MenuItem {
        public int menuId;
        public String title;
        public int iconResId;

        public MenuItem(int menuId, String title, int iconResId) {
            this.menuId = menuId;
            this.title = title;
            this.iconResId = iconResId;
        }
    }
}
