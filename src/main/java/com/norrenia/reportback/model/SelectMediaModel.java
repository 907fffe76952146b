/*
 * A MediaModel URL with an extra public cropUrl field.
 */
package com.norrenia.reportback.model;

import com.norrenia.selectedmedia.MediaModel;

public class SelectMediaModel extends MediaModel {
    public String cropUrl;
}
