package com.ixneren.readerapi.entity;

/** Base of the earn-integral items (Gson model). */
public class EarnBaseInfo {
}
