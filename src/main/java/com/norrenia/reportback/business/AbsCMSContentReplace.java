package com.norrenia.reportback.business;

import java.util.regex.Matcher;

/**
 * Turns the component tags matched by {@link StringReplaceHelper#COMPONENT_TAG} into HTML.
 * Each method answers null to keep the tag as it is.
 */
public abstract class AbsCMSContentReplace implements StringReplaceHelper.Replacer {

    public abstract String replaceVideo(long id, int width, int height);

    public abstract String getPicturePath(long id);

    public abstract String getAudioPath(long id);

    @Override
    public String replace(Matcher m) {
        long id;
        try {
            id = Long.parseLong(m.group(2));
        } catch (NumberFormatException e) {
            return null;
        }
        String tag = m.group(1);
        if ("video".equals(tag)) {
            return replaceVideo(id, toInt(m.group(3)), toInt(m.group(4)));
        }
        if ("img".equals(tag)) {
            String path = getPicturePath(id);
            return path == null ? null : "<img src=\"" + path + "\"/>";
        }
        String path = getAudioPath(id);
        return path == null ? null : "<audio src=\"" + path + "\" controls=\"controls\"></audio>";
    }

    private static int toInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
