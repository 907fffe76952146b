/*
 * Picture component record filled by reflection, of which only the URL is readable.
 */
package com.norrenia.reportback.model;

public class PictureContent {
    private long id;
    private String url;

    public String getUrl() {
        return url;
    }
}
