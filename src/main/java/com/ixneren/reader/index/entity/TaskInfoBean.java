package com.ixneren.reader.index.entity;

// Placeholder (network helper): RequestManager names this type; its owner writes the members.
public class TaskInfoBean {
}
