/*
 * Loads pages of 20 ContentModel items for one id. With PERSON_HOME_TYPE the id is a user and the
 * user's contents are fetched; otherwise it is an activity and the type goes into the query. First
 * pages are cached in activity_grid.txt under "id_type", so each pair keeps its own entry.
 */
package com.norrenia.procamera.busniness;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrenia.core.CoreApp;
import com.norrenia.core.network.datarequest.DataFileCacheManager;
import com.norrenia.procamera.fragment.ActivityGridFragment;
import com.norrenia.procamera.model.ContentModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pages of an activity's contents, or of a user's on the personal home page.
 */
public class ActivityGridManager extends DataFileCacheManager<ArrayList<ContentModel>> {
    private final String id;
    private final int type;

    public ActivityGridManager(Context context, String id, int type) {
        // For example, id "42" with type 0 is cached under the key "42_0".
        super(context, id + "_" + type, "activity_grid.txt");
        this.id = id;
        this.type = type;
    }

    public void start(boolean isAppend, boolean isReadCache, int page) {
        String url = CoreApp.getInstance().getActivityCameraUrl();
        if (type == ActivityGridFragment.PERSON_HOME_TYPE) {
            // For example, user 42 and page 1 give ".../public/users/42/contents?page=1&size=20".
            url += "/public/users/" + id + "/contents?page=" + page;
        } else {
            url += "/public/activities/" + id + "/contents?type=" + type + "&page=" + page;
        }
        // Both URL forms already contain "?", so the size can always be added with "&".
        url += "&size=20";
        getData(new HttpParamsBuilder().setUrl(url).setToken(CoreApp.getInstance().getCurrentToken()).build(), isAppend, isReadCache);
    }

    @Override
    public ArrayList<ContentModel> jsonToBean(JSONObject jsonObject) {
        // A missing "data" array yields a null list, which reaches onSuccess as null.
        JSONArray array = jsonObject.optJSONArray("data");
        return array == null ? null : new Gson().<ArrayList<ContentModel>>fromJson(array.toString(),
                new TypeToken<ArrayList<ContentModel>>() {
                }.getType());
    }
}
