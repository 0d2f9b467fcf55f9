package com.ixneren.reader.ui.view.widget.model;

import java.util.List;

/**
 * 文本链接
 */
public class TextLinkInfo {
    private String title;
    private List<LinkItem> links;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<LinkItem> getLinks() {
        return links;
    }

    public void setLinks(List<LinkItem> links) {
        this.links = links;
    }

    /**
     * 链接项
     */
    public static class LinkItem {
        private int start;
        private int end;
        private String title;
        private String url;
        private String text;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        private LinkType type;

        public LinkType getType() {
            return type;
        }

        public void setType(LinkType type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public LinkItem(int start, int end, String text, LinkType type) {
            this.start = start;
            this.end = end;
            this.text = text;
            this.type = type;
        }

        public LinkItem(int start, int end, String url, String title, LinkType type) {
            this.start = start;
            this.end = end;
            this.url = url;
            this.title = title;
            this.type = type;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }
    }
}
