package com.ixneren.dbservice.db;

/**
 * DBManager fetches this DAO but calls nothing on it.
 */
public class ChapterSubsidizationDao {
}
