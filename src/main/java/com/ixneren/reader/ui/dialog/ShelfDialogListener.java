package com.ixneren.reader.ui.dialog;

/**
 * What the shelf's delete and move dialogs tell the shelf.
 */
public interface ShelfDialogListener {
    /** Delete the selected books; deleteFile also deletes their downloaded chapters. */
    void onDeleteConfirmed(boolean deleteFile);

    void onDialogDismissed();

    /** Move the selected books into the group ("" takes them out of their group). */
    void moveSelectedToGroup(String groupId);

    /** The name typed for a new group changed. */
    void onSearchChanged(String keyword);
}
