/*
 * Video component record filled by reflection. It holds a cover image URL and a list of versions,
 * each version with its own URL.
 */
package com.norrenia.reportback.model;

import java.util.List;

public class VideoContent {
    private long id;
    private String cover_url;
    private List<Version> versions;

    public String getCover_url() {
        return cover_url;
    }

    public List<Version> getVersions() {
        return versions;
    }

    public static class Version {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
