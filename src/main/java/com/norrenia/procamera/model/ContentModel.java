/*
 * Read-only holder of one content item's id, title, activity name, cover URL, view count and like
 * count. It implements Serializable, so Java serialization can write it whole, for example into a
 * Bundle or an Intent extra.
 */
package com.norrenia.procamera.model;

import java.io.Serializable;

public class ContentModel implements Serializable {
    private long id;
    private String title;
    private String activity_name;
    private String cover_url;
    private long view_count;
    private long like_count;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public String getCover_url() {
        return cover_url;
    }

    public long getView_count() {
        return view_count;
    }

    public long getLike_count() {
        return like_count;
    }
}
