package org.geometerplus.fbreader.formats;

/**
 * A book read chapter by chapter: its chapter reader.
 */
public interface IChapterReadBook {

    BasicChapterReader getReader();
}
