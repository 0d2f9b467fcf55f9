package com.ixneren.readerapi.entity;

/** An "earn task" log, sent as JSON (ContentService.sendEarnLog); no caller fills one. */
public class EarnTaskLog {
}
