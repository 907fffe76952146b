/*
 * Audio component id and URL, readable only through reflection such as Gson.
 */
package com.norrenia.reportback.model;

public class AudioContent {
    private long id;
    private String url;
}
