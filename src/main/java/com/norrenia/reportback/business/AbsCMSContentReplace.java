/*
 * Turns each component tag match into markup. Video tags go to the subclass with their id and
 * size. Img and audio tags become a tag with a src attribute when the subclass knows a path for
 * the id.
 */
package com.norrenia.reportback.business;

import java.util.regex.Matcher;

/**
 * Replaces the component tags of a body (see {@link StringReplaceHelper#COMPONENT_TAG}); a null
 * answer keeps the tag.
 */
public abstract class AbsCMSContentReplace implements StringReplaceHelper.Replacer {

    public abstract String replaceVideo(long id, int width, int height);

    public abstract String getPicturePath(long id);

    public abstract String getAudioPath(long id);

    @Override
    public String replace(Matcher m) {
        // Group 2 holds only digits, but more than 19 of them overflow and Long.parseLong throws.
        long id = Long.parseLong(m.group(2));
        if ("video".equals(m.group(1))) {
            // A missing width or height reads as 0, so <video id="7"/> calls replaceVideo(7, 0,
            // 0).
            return replaceVideo(id, toInt(m.group(3)), toInt(m.group(4)));
        }
        // Any tag other than img or video, which here can only be audio, takes its path from
        // getAudioPath.
        String path = "img".equals(m.group(1)) ? getPicturePath(id) : getAudioPath(id);
        return path == null ? null : "<" + m.group(1) + " src=\"" + path + "\"/>";
    }

    private static int toInt(String value) {
        return value == null ? 0 : Integer.parseInt(value);
    }
}
