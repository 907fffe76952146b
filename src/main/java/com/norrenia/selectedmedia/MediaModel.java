/*
 * Plain holder of one media item's URL in a public field.
 */
package com.norrenia.selectedmedia;

public class MediaModel {
    public String url;
}
