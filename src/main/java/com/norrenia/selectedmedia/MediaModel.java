package com.norrenia.selectedmedia;

import java.io.Serializable;

public class MediaModel implements Serializable {
    public String url;
}
