package com.norrenia.reportback.business;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringReplaceHelper {
    /**
     * A body component tag. Groups: 1 the tag (img, video or audio), 2 the id, 3 and 4 the width
     * and height, when given.
     */
    public static final String COMPONENT_TAG = "<(img|video|audio)\\s+id=\"(\\d+)\"(?:\\s+width=\"(\\d+)\")?(?:\\s+height=\"(\\d+)\")?\\s*/>";

    public interface Replacer {
        /**
         * What replaces the match, or null to keep it.
         */
        String replace(Matcher m);
    }

    public String replaceAll(String regex, String input, Replacer replacer) {
        // A null body stays null.
        if (input == null) {
            return null;
        }
        Matcher m = Pattern.compile(regex).matcher(input);
        // StringBuffer, because appendReplacement and appendTail take that type.
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String text = replacer.replace(m);
            // quoteReplacement makes $ and \ in the new text literal; without it they would be
            // read as group references.
            m.appendReplacement(out, Matcher.quoteReplacement(text == null ? m.group() : text));
        }
        m.appendTail(out);
        return out.toString();
    }

    public String replaceAllContentString(String body, AbsCMSContentReplace replacer) {
        // Matches only id, then width, then height, in that order. A tag with other attributes or
        // another order is left as is.
        return replaceAll(COMPONENT_TAG, body, replacer);
    }
}
