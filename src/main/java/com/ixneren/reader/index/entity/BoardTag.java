package com.ixneren.reader.index.entity;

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
        return o instanceof BoardTag && String.valueOf(name).equals(((BoardTag) o).name)
                && String.valueOf(target).equals(((BoardTag) o).target);
    }

    @Override
    public int hashCode() {
        return String.valueOf(name).hashCode();
    }
}
