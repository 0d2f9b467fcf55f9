package com.ixneren.reader.index.entity;

import java.util.Objects;

/**
 * A board's tag: its name, its icon and the link it opens. Two tags with the same name and link
 * are equal.
 */
public class BoardTag {
    private String name;
    private String imageUrl;
    private String target;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTarget() {
        return target;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BoardTag && Objects.equals(name, ((BoardTag) o).name)
                && Objects.equals(target, ((BoardTag) o).target);
    }

    @Override
    public int hashCode() {
        return String.valueOf(name).hashCode();
    }
}
