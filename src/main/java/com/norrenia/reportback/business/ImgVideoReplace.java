package com.norrenia.reportback.business;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns an img or video tag of a draft body whose src is the k-th local path into the component
 * tag of the k-th uploaded id. Group 1 of the match must be the tag name.
 */
public class ImgVideoReplace implements StringReplaceHelper.Replacer {
    private static final Pattern SRC = Pattern.compile("src=\"([^\"]*)\"");

    private final ArrayList<String> localPaths;
    private final ArrayList<Long> ids;

    public ImgVideoReplace(ArrayList<String> localPaths, ArrayList<Long> ids) {
        this.localPaths = localPaths == null ? new ArrayList<String>() : localPaths;
        this.ids = ids == null ? new ArrayList<Long>() : ids;
    }

    @Override
    public String replace(Matcher m) {
        Matcher src = SRC.matcher(m.group());
        if (!src.find()) {
            return null;
        }
        int k = localPaths.indexOf(src.group(1));
        if (k < 0 || k >= ids.size() || ids.get(k) == null) {
            return null;
        }
        return "<" + m.group(1) + " id=\"" + ids.get(k) + "\"/>";
    }
}
