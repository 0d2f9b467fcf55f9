package com.ixneren.reader.ui.view.widget.model;

/** The kind of a text link (TextLinkInfo.LinkItem); no code names a kind. */
public enum LinkType {
}
