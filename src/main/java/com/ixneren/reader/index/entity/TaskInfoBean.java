package com.ixneren.reader.index.entity;

import java.util.List;

/**
 * The user's task list (task centre): code, and one DataBean per task.
 */
public class TaskInfoBean {
    private int code;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String taskName;
        private String tastIntroduce;
        private String taskIcon;
        private String taskUrl;
        private int taskAward;
        private int awardNum;
        private int tasktype;
        private int type;
        private int taskNum;
        private int status;
        private boolean finishTash;

        public int getId() {
            return id;
        }

        public String getTaskName() {
            return taskName;
        }

        public String getTastIntroduce() {
            return tastIntroduce;
        }

        public String getTaskIcon() {
            return taskIcon;
        }

        public String getTaskUrl() {
            return taskUrl;
        }

        public int getTaskAward() {
            return taskAward;
        }

        public int getAwardNum() {
            return awardNum;
        }

        public int getTasktype() {
            return tasktype;
        }

        public int getType() {
            return type;
        }

        public int getTaskNum() {
            return taskNum;
        }

        public int getStatus() {
            return status;
        }

        public boolean isFinishTash() {
            return finishTash;
        }
    }
}
