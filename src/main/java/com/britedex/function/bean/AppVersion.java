/*
 * Update-check answer with its own status and message beside data. DataBean holds every version
 * field as text, so comparing version_code with the installed code needs parsing first.
 */
package com.britedex.function.bean;

/**
 * The answer of the update check: the latest version and where to get it.
 */
public class AppVersion {
    private String status;
    private String message;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A null or non-numeric value makes any integer parse throw.
         */
        private String version_code;
        private String version_name;
        private String download_url;
        private String content;

        public String getVersion_code() {
            return version_code;
        }

        public String getVersion_name() {
            return version_name;
        }

        public String getDownload_url() {
            return download_url;
        }

        public String getContent() {
            return content;
        }
    }
}
