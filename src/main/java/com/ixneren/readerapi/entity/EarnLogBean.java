package com.ixneren.readerapi.entity;

/** Item of the earn-integral answer (Gson model; its fields are not read in the app). */
public class EarnLogBean {
}
