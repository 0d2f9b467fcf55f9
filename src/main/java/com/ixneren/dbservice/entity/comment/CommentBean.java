package com.ixneren.dbservice.entity.comment;

public class CommentBean {
}
