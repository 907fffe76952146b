/*
 * Fetches the picture, video and audio records behind a body's component ids in one blocking
 * request. It then hands each answer array to the subclass together with the component object
 * given at construction. getContentMap turns such an array into a map keyed by each item's id.
 */
package com.norrenia.reportback.business;

import com.google.gson.Gson;
import com.norrenia.core.CoreApp;
import com.norrenia.core.network.HttpParameters;
import com.norrenia.core.network.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseComponentHelper<T> {
    private final T component;

    public BaseComponentHelper(T component) {
        this.component = component;
    }

    /**
     * Blocking: asks the server about {"pictures":[ids],"videos":[ids],"audios":[ids]}.
     */
    public void start(String url, JSONObject components) {
        try {
            // Sent with the current user's token. A network or parse failure is printed and
            // swallowed, so the onSet callbacks after the failing step do not run and start
            // returns normally.
            JSONObject answer = new JSONObject(HttpUtil.execute(url, new HttpParameters(components),
                    CoreApp.getInstance().getCurrentToken()));
            // optJSONArray gives null for a missing key, so each onSet method must accept a null
            // array.
            onSetPictures(component, answer.optJSONArray("pictures"));
            onSetVideos(component, answer.optJSONArray("videos"));
            onSetAudios(component, answer.optJSONArray("audios"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onSetPictures(T component, JSONArray jsonArray);

    public abstract void onSetVideos(T component, JSONArray jsonArray);

    public abstract void onSetAudios(T component, JSONArray jsonArray);

    protected <C> Map<Long, C> getContentMap(JSONArray jsonArray, Class<C> cls) {
        Map<Long, C> map = new HashMap<>();
        Gson gson = new Gson();
        // A null array yields an empty map, and entries that are not objects are skipped.
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.optJSONObject(i);
            if (item != null) {
                // An item without an id is keyed 0 by optLong, and a repeated id keeps the later
                // item.
                map.put(item.optLong("id"), gson.fromJson(item.toString(), cls));
            }
        }
        return map;
    }
}
