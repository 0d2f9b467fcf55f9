package com.cm.base.infoc.model;

public enum ReporterState {
    OPEN, CLOSED
}
