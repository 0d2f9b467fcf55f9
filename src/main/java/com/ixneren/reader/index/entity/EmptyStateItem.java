package com.ixneren.reader.index.entity;

import com.ixneren.reader.ui.view.EmptyView;

/**
 * A list row that shows an empty state (no data, no network).
 */
public class EmptyStateItem {
    private final EmptyView.EmptyViewType type;

    public EmptyStateItem(EmptyView.EmptyViewType type) {
        this.type = type;
    }

    public EmptyView.EmptyViewType getType() {
        return type;
    }
}
