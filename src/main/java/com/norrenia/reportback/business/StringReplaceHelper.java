package com.norrenia.reportback.business;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringReplaceHelper {
    /**
     * A body component tag. Groups: 1 tag name (img, video or audio), 2 id, 3 width and 4 height
     * (both optional, null when absent).
     */
    public static final Pattern COMPONENT_TAG = Pattern.compile(
            "<(img|video|audio)\\s+id=\"(\\d+)\"(?:\\s+width=\"(\\d+)\")?(?:\\s+height=\"(\\d+)\")?\\s*/>");

    public interface Replacer {
        /**
         * The text that replaces the current match, or null to keep the match as it is.
         */
        String replace(Matcher m);
    }

    public String replaceAll(String regex, String input, Replacer replacer) {
        return replaceAll(Pattern.compile(regex), input, replacer);
    }

    public String replaceAllContentString(String body, AbsCMSContentReplace replacer) {
        return replaceAll(COMPONENT_TAG, body, replacer);
    }

    private String replaceAll(Pattern pattern, String input, Replacer replacer) {
        if (input == null) {
            return null;
        }
        Matcher m = pattern.matcher(input);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String text = replacer.replace(m);
            m.appendReplacement(out, Matcher.quoteReplacement(text == null ? m.group() : text));
        }
        m.appendTail(out);
        return out.toString();
    }
}
