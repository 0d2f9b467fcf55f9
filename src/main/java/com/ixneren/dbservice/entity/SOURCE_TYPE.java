package com.ixneren.dbservice.entity;

/**
 * Where the reader was opened from: book introduction, catalogue, a local file, a local txt file.
 */
public enum SOURCE_TYPE {
    ST_BOOKINTRODUCTION, ST_BOOKDIRECTORY, ST_LOCALFILE, ST_LOCALFILE_TXT
}
