package com.ixneren.reader.index.entity;

/**
 * The server's list of competing apps whose installation is reported.
 */
public class ReportAppInfoBean {

    public static class AppInfoEntry {
        private String appName;
        private String packageName;
        private int type;
        private int id;

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
