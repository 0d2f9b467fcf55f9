package com.ixneren.reader.index.entity;

/**
 * A list's load-more footer: its state (0 idle, 1 loading, 2 failed, 3 no more) and the last
 * item before it, from which the next page is asked.
 */
public class LoadMoreItem {
    public int state;
    private Object data;

    public LoadMoreItem(int state, Object data) {
        update(state, data);
    }

    public void update(int state, Object data) {
        this.state = state;
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
