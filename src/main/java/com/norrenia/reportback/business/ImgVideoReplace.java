package com.norrenia.reportback.business;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns an img or video tag whose src is the k-th local path into the component tag of the k-th id.
 */
public class ImgVideoReplace implements StringReplaceHelper.Replacer {
    private static final Pattern SRC = Pattern.compile("src=\"([^\"]*)\"");
    private final ArrayList<String> localPaths;
    private final ArrayList<Long> ids;

    public ImgVideoReplace(ArrayList<String> localPaths, ArrayList<Long> ids) {
        this.localPaths = localPaths;
        this.ids = ids;
    }

    @Override
    public String replace(Matcher m) {
        Matcher src = SRC.matcher(m.group());
        // A missing src, or a path not in the list, gives -1, which keeps the tag unchanged.
        int k = src.find() ? localPaths.indexOf(src.group(1)) : -1;
        // The lists are matched by index. Extra paths without an id keep their tag. Other
        // attributes are dropped.
        return k < 0 || k >= ids.size() ? null : "<" + m.group(1) + " id=\"" + ids.get(k) + "\"/>";
    }
}
