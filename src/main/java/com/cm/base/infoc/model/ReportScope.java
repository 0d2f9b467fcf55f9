package com.cm.base.infoc.model;

public enum ReportScope {
    All
}
