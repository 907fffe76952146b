/*
 * Read-only holder of one activity's id, name, poster and flag icon URLs, state, creation time and
 * content count. It has no setters or constructor, so only reflection-based mapping such as Gson
 * can fill its fields.
 */
package com.norrenia.procamera.model;

public class ActivityModel {
    private long id;
    private String name;
    private String poster_url;
    private String flag_icon_url;
    private int state;
    private long creation_time;
    private long content_count;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPoster_url() {
        return poster_url;
    }

    public String getFlag_icon_url() {
        return flag_icon_url;
    }

    public int getState() {
        return state;
    }

    public long getCreation_time() {
        return creation_time;
    }

    public long getContent_count() {
        return content_count;
    }
}
