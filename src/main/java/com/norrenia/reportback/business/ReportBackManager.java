/*
 * Manages a signed-in user's news reports against a CMS server and a local draft database. It
 * lists the user's submitted contributions page by page, reads and saves drafts, and deletes
 * either kind of report. It uploads media files one at a time and then posts a report body. All of
 * these steps share one token field and one upload manager. Network reads and uploads run on
 * RxJava io threads and deliver results on the main thread, except saveToDraft and the delete
 * calls, which run on the caller's thread or through HttpUtil callbacks. The token is refreshed
 * once after a 401 on the contribution list, and later requests use the new token.
 */
package com.norrenia.reportback.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.edu.zafu.coreprogress.listener.impl.UIProgressRequestListener;

import com.norrenia.core.CoreApp;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.HttpParameters;
import com.norrenia.core.network.HttpUtil;
import com.norrenia.core.network.IHttpResponseListener;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.core.network.datarequest.DataReuqestType;
import com.norrenia.core.network.datarequest.TokenListener;
import com.norrenia.logonproject.busniness.TokenHelper;
import com.norrenia.reportback.config.ReportConfig;
import com.norrenia.reportback.db.ReportManageDao;
import com.norrenia.reportback.model.AudioContent;
import com.norrenia.reportback.model.BaseReprotModel;
import com.norrenia.reportback.model.DraftReportModel;
import com.norrenia.reportback.model.PictureContent;
import com.norrenia.reportback.model.ReportFormNetModel;
import com.norrenia.reportback.model.SelectMediaModel;
import com.norrenia.reportback.model.VideoContent;
import com.norrenia.reportback.utils.Uitls;
import com.norrenia.selectedmedia.MediaModel;
import com.norrenia.upload.business.UploadManager;
import com.norrenia.upload.listener.UploadListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 新闻爆料网络业务管理
 */
public class ReportBackManager {
    protected Context context;
    /**
     * Read from config once per instance; every endpoint URL in this class is built by appending a
     * path to it.
     */
    protected String baseUrl = ReportConfig.getInstance().getCmsUrl();
    /**
     * Captured when the object is created; setToken replaces it for every request made here
     * afterwards, which is how the 401 retry in getReportFromNet picks up a refreshed token.
     */
    private String token = CoreApp.getInstance().getCurrentToken();
    /**
     * Taken from the cached user info at construction; only setNickName changes it, and the HTTP
     * getNickname call does not write it.
     */
    private String nickName = CoreApp.getInstance().getUserInfo().getUser().getNickname();
    /**
     * Set in the constructor; these two endpoints are queried by getUploadUrl for the address that
     * a file is actually sent to.
     */
    private String pictureUrl = "";
    private String videoUrl = "";

    private ReportManageDao reportManageDao;
    private UploadManager uploadManager;
    private ReportUploadManager reportUploadManager;

    /**
     * reportUploadManager must be built before uploadManager, because uploadManager is the
     * instance it hands out; setUpload, deleInfos, deleteAll and the isUpload check in uploadFiles
     * all act on that instance.
     */
    public ReportBackManager(Context context) {
        this.context = context;
        reportManageDao = new ReportManageDao(context);
        pictureUrl = baseUrl + "/public/pictures/uploader";
        videoUrl = baseUrl + "/public/videos/uploader";
        reportUploadManager = new ReportUploadManager(context, token, baseUrl);
        uploadManager = reportUploadManager.getUploadManager();
    }

    public void setToken(String token) {
        this.token = token;
    }


    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * The flag is read in uploadFiles' onCompleted; once it is false, a finished upload run no
     * longer reports success to its callback.
     */
    public void setUpload(boolean upload) {
        uploadManager.isUpload = upload;
    }

    /**
     * Requests the current user's profile with the current token and hands the raw response to the
     * listener; the nickName field is not updated here.
     */
    public void getNickname(IHttpResponseListener httpResponseListener) {
        HttpUtil.doGet(baseUrl + "/public/users/current", token, httpResponseListener);
    }

    /**
     * For a SelectMediaModel both the cropped copy and the original file have upload records, so
     * both keys are removed; other models only have their url removed.
     */
    public void deleInfos(ArrayList<? extends MediaModel> mediaModels) {
        for (MediaModel mediaModel : mediaModels) {
            if (mediaModel instanceof SelectMediaModel) {
                uploadManager.deleteInfo(((SelectMediaModel) mediaModel).cropUrl);
            }
            uploadManager.deleteInfo(mediaModel.url);
        }
    }

    public void deleteAll() {
        uploadManager.deleteAll();
    }


    /**
     * Builds a paged URL, for example page 2 and size 10 give .../contributions?page=2&size=10.
     * jsonToBean then enriches each parsed bean with its body components, a rewritten body and a
     * joined reporter string before the list reaches the callback.
     */
    public void getReportFromNet(int page, int size, boolean isAppend, DataRequest.DataCallback<List<ReportFormNetModel.DataBean>> callback) {
        String url = baseUrl + "/public/users/current/contributions?page=" + page + "&size=" + size;
        final DataRequest<List<ReportFormNetModel.DataBean>> newsDataRequest = new DataRequest<List<ReportFormNetModel.DataBean>>(context) {
            @Override
            public List<ReportFormNetModel.DataBean> jsonToBean(JSONObject jsonObject) {
                // Gson gives the typed beans, but body_components is kept as a raw JSONObject, so
                // the same response is also walked as JSON below.
                ReportFormNetModel reportFormNetModel = new Gson().fromJson(jsonObject.toString(), ReportFormNetModel.class);
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = (JSONObject) jsonArray.get(i);
                        // Pairs the JSON array and the Gson list by index, so both must have the
                        // same order and length.
                        ReportFormNetModel.DataBean dataBean = reportFormNetModel.getData().get(i);
                        JSONObject body_components = object.optJSONObject("body_components");
                        dataBean.setBody_components(body_components);
                        // Must run before the body rewrite below, because BodyStringReplace reads
                        // the picture and video maps set here.
                        ReportFormNetModel.DataBean.BodyComponent bodyComponent = getBodyComponent(dataBean.getBody_components());
                        dataBean.setBodyComponentInfo(bodyComponent);
                        // Each editor is followed by a comma, so ["a","b"] becomes "a,b," and is
                        // stored as the reporters string.
                        StringBuilder editors = new StringBuilder();
                        for (String editor : dataBean.getEditors()) {
                            editors.append(editor);
                            editors.append(",");
                        }

                        dataBean.setBody(new StringReplaceHelper().replaceAllContentString(dataBean.getBody(), new BodyStringReplace(dataBean)));
                        dataBean.setReporters(editors.toString());


                    }
                } catch (JSONException e) {
                    // A JSONException ends the loop; beans already handled keep their changes, and
                    // the rest are returned as Gson parsed them.
                    e.printStackTrace();
                }

                return reportFormNetModel.getData();
            }
        };

        newsDataRequest.getData(new DataRequest.HttpParamsBuilder().setUrl(url).setRequestType(DataReuqestType.GET).setToken(token).build(), isAppend, false).setCallback(new DataRequest.DataCallback<List<ReportFormNetModel.DataBean>>() {
            @Override
            public void onSuccess(boolean isNext, List<ReportFormNetModel.DataBean> data) {
                // A success ends any retry streak, so the next 401 may refresh the token again.
                retryCount = 0;
                callback.onSuccess(isNext, data);
            }

            @Override
            public void onFail(ApiException ex) {
                Log.e("onFail: ", ex.getMessage());
                // A 401 is detected only by text in the exception message, not by a status code.
                if (ex.getMessage().contains("401")) {
                    // Retries at most once per failure streak: the first 401 refreshes the token
                    // and re-runs the same query, and a second 401 in a row goes to the caller.
                    // retryCount is a field shared by every call on this manager, so it is reset to 0
                    // whenever a success or a failure is passed on.
                    if (retryCount < 1) {
                        new TokenHelper().getTokenAsync(new TokenListener() {
                            @Override
                            public void tokenCallback(String token) {
                                setToken(token);
                                // Re-runs the same page with the same callback after the token
                                // field has been replaced, so the caller receives only the final
                                // outcome.
                                getReportFromNet(page, size, isAppend, callback);
                            }
                        });
                        retryCount++;
                    } else {
                        callback.onFail(ex);
                        retryCount = 0;
                    }
                } else {
                    callback.onFail(ex);
                    retryCount = 0;
                }
            }
        });
    }


    /**
     * Reads every draft on an io thread and returns the list on the main thread; a null result
     * from the DAO becomes an empty list, and isNext is always false.
     */
    public void getReportFromDataBase(DataRequest.DataCallback<ArrayList<DraftReportModel>> callback) {
        Observable.just(null).subscribeOn(Schedulers.io()).map(new Func1<Object, ArrayList<DraftReportModel>>() {
            @Override
            public ArrayList<DraftReportModel> call(Object o) {
                ArrayList<DraftReportModel> draftReportModels = new ArrayList<>();
                ArrayList<DraftReportModel> data = reportManageDao.queryAll();
                if (data != null) {
                    draftReportModels.addAll(data);
                }
                return draftReportModels;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<DraftReportModel>>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onFail(e instanceof ApiException ? (ApiException) e : new ApiException(e.getMessage()));
                }
            }

            @Override
            public void onNext(ArrayList<DraftReportModel> draftReportModels) {
                if (callback != null) {
                    callback.onSuccess(false, draftReportModels);
                }

            }
        });
    }

    /**
     * An id of zero or less marks a new draft and is inserted; otherwise the existing row is
     * updated. The callback gets the new row id with update 0, or id 0 with the updated row count;
     * for example, saving draft 5 reports (0, 1) when one row changes. Runs synchronously on the
     * caller's thread.
     */
    public void saveToDraft(DraftReportModel model, SaveDraftCallback saveDraftCallback) {
        long id = 0;
        int update = 0;
        if (model.getId() <= 0) {
            id = reportManageDao.insertInfo(model);
        } else {
            update = reportManageDao.updateInfo(model);
        }
        if (saveDraftCallback != null) {
            saveDraftCallback.dataCallback(id, update);
        }
    }

    /**
     * Drafts are removed from the local database and count as deleted only when at least one row
     * goes; other models go to the server by id. The callback is null-checked only on the local
     * path, because deleteFromNet calls it directly.
     */
    public void deleteReport(BaseReprotModel model, DeleteCallback callback) {
        if (model instanceof DraftReportModel) {
            if (reportManageDao.deleteInfo(model.getId()) > 0) {
                if (callback != null) {
                    callback.deleteSuccess();
                }
            } else {
                if (callback != null) {
                    callback.deleteFailed(new ApiException("删除草稿失败"));
                }
            }

        } else {
            deleteFromNet(model.getId(), callback);
        }
    }

    public void deleteFromNet(long reportId, DeleteCallback callback) {
        // Sends a DELETE with empty parameters; the server response body is ignored, and only
        // completion or error matters.
        HttpUtil.doDel(baseUrl + "/public/users/current/contribute/" + reportId, new HttpParameters(), token, new IHttpResponseListener() {
            @Override
            public void onComplete(Object o, String s) {
                callback.deleteSuccess();
            }

            @Override
            public void onError(Object o, ApiException e) {
                callback.deleteFailed(e);
            }
        });
    }

    //上传文件（不关联数据库）
    public Subscription uploadFiles(ArrayList<? extends MediaModel> mediaModels, int type, String reportTitle, UploadFileCallback uploadFileCallback, UIProgressRequestListener uiProgressRequestListener) {
        // Filled in onNext on the main thread and read in onCompleted, so the list holds the
        // server paths of every file that uploaded.
        ArrayList<String> pictureIds = new ArrayList<>();
        // An empty input reports success at once with an empty list and returns null, so callers
        // must accept a null Subscription.
        if (mediaModels.isEmpty()) {
            uploadFileCallback.uploadSuccess(type, pictureIds);
            return null;
        }

        // Each item fetches a fresh upload URL and then uploads one file on the io thread. Paths
        // reach onNext in input order, so pictureIds follows the order of mediaModels.
        return Observable.from(mediaModels).subscribeOn(Schedulers.io()).map(new Func1<MediaModel, String>() {
            @Override
            public String call(MediaModel mediaModel) {
                String path = "";
                String serverUrl;
                try {
                    // type 2 is video, everything else goes to the picture uploader
                    if (type == 2) {
                        serverUrl = getUploadUrl(videoUrl);
                    } else {
                        serverUrl = getUploadUrl(pictureUrl);
                    }
                } catch (ApiException e) {
                    e.printStackTrace();
                    path = e.getMessage();
                    // Exceptions.propagate wraps the checked ApiException so the stream ends and
                    // onError receives it.
                    throw Exceptions.propagate(e);
                }
                // The upload address is set on the shared upload manager just before each file;
                // items pass through map one after another, so each upload uses the address
                // fetched for it.
                reportUploadManager.getUploadManager().setmServerUrl(serverUrl);
                // Type 0 uploads the cropped file and therefore needs SelectMediaModel items; a
                // different model throws ClassCastException, which reaches onError.
                if (type == 0) {
                    // The uploaded path comes from the return value of upload; the listener's
                    // success method does nothing and its failure method only prints a trace.
                    path = reportUploadManager.upload(type, reportTitle, ((SelectMediaModel) mediaModel).cropUrl, true, uiProgressRequestListener, new UploadListener() {
                        @Override
                        public void UploadSuccess(String path) {
                        }

                        @Override
                        public void UploadFailed(String errorMessage) {
                            try {
                                throw new Error(errorMessage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    path = reportUploadManager.upload(type, reportTitle, mediaModel.url, true, uiProgressRequestListener, new UploadListener() {
                        @Override
                        public void UploadSuccess(String path) {
                        }

                        @Override
                        public void UploadFailed(String errorMessage) {
                            try {
                                throw new Error(errorMessage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                return path;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {
                // Success is reported only while isUpload is still true; after setUpload(false)
                // the caller gets neither success nor failure from here.
                if (uploadManager.isUpload) {
                    uploadFileCallback.uploadSuccess(type, pictureIds);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Wrapped ApiExceptions carry the class name before a colon, so only the text
                // after the first colon is passed on; for example "...ApiException: timeout" gives
                // " timeout".
                if (e.getMessage().contains("ApiException")) {
                    uploadFileCallback.uploadFailed(e.getMessage().substring(e.getMessage().indexOf(":") + 1, e.getMessage().length()));
                } else {
                    uploadFileCallback.uploadFailed(e.getMessage());
                }

                // Each stream error is also handed to UploadFailedHandler after the callback has
                // run.
                UploadFailedHandler.getInstance(context).handleException(e);
            }

            @Override
            public void onNext(String s) {
                // A null path is treated as a cancelled upload and skipped. An empty path reports
                // a failure, but the stream goes on, so onCompleted can still report success with
                // fewer ids than input files.
                if (s == null) {
                    Log.e("onNext: ", "cancel");
                } else if (s.isEmpty()) {
                    uploadFileCallback.uploadFailed("获取服务器路径失败");
                } else {
                    pictureIds.add(s);
                }
            }
        });
    }


    /**
     * Blocking GET with the current token, run on the upload io thread; the response goes through
     * two Uitls checks, and any ApiException from them propagates to uploadFiles.
     */
    private String getUploadUrl(String url) throws ApiException {
        String data = HttpUtil.executeGet(url, new HttpParameters(), token);
        Uitls.checkHttpResponseError(data);
        return Uitls.checkUrl(data);
    }

    public Subscription uploadData(DraftReportModel draftReportModel, ArrayList<String> tempCropUrls,
                                   ArrayList<String> localPaths, ArrayList<String> componentIds, UploadFileCallback callback) {

        // componentIds holds the ids as strings. They are parsed to longs and then paired
        // with localPaths inside ImgVideoReplace.
        return Observable.just(componentIds).subscribeOn(Schedulers.io()).map(new Func1<ArrayList<String>, ArrayList<Long>>() {
            @Override
            public ArrayList<Long> call(ArrayList<String> bodycomponentIds) {
                ArrayList<Long> ids = new ArrayList<>();
                try {
                    // Parsing stops at the first bad value; ids parsed so far are kept and passed
                    // on, so ["12","x","7"] yields [12]. The failure is also sent to
                    // UploadFailedHandler.
                    for (String str : bodycomponentIds) {
                        ids.add(Long.parseLong(str));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    UploadFailedHandler.getInstance(context).handleException(e);
                    try {
                        throw new Error("服务器错误,解析数据失败");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                return ids;
            }
        }).map(new Func1<ArrayList<Long>, String>() {
            @Override
            public String call(ArrayList<Long> ids) {
                // The pattern matches each opening img or video tag, from its src attribute up to
                // the next '>', and ImgVideoReplace decides what each match becomes.
                return new StringReplaceHelper().replaceAll("<(img|video) src=\"[^>]*>", draftReportModel.getBody(), new ImgVideoReplace(localPaths, ids));
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String body) {
                Log.e("call: ", body);
                // Runs uploadBody on the io thread; its raw server response is the single value
                // that reaches onNext.
                return uploadBody(draftReportModel.getTitle(), draftReportModel.getSummary(), draftReportModel.getReporters(),
                        draftReportModel.getMode(), tempCropUrls, body);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e("onError: ", e.getMessage());
                callback.uploadFailed(e.getMessage());
                e.printStackTrace();
                UploadFailedHandler.getInstance(context).handleException(e);
            }

            @Override
            public void onNext(String s) {
                Log.e("onNext: ", s);
                // Any response containing "error" counts as failure. A non-empty response without
                // it reports success with status -1 and no ids, and an empty response calls
                // neither method.
                if (s.contains("error")) {
                    callback.uploadFailed(s);
                } else {
                    if (s.length() > 0) {
                        callback.uploadSuccess(-1, null);
                    }
                }
            }
        });
    }


    /**
     * Builds the JSON body for a new contribution. The subtitle becomes "summary", the mode
     * becomes "list_item_mode", the comma-separated writer names become the "editors" array, and
     * each thumbnail path becomes a {"path": ...} object. Posts it with the current token and
     * returns the server's raw response.
     */
    private String uploadBody(String title, String subTitle, String writerName, int type, ArrayList<String> path, String body) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("title", title);
        hashMap.put("summary", subTitle);
        hashMap.put("list_item_mode", type);
        // Only one leading <br> is removed, and every </video> is stripped; for example
        // "<br><p>x</p></video>" is sent as "<p>x</p>".
        if (body.startsWith("<br>")) {
            body = body.substring(4);
        }
        hashMap.put("body", body.replaceAll("</video>", ""));
        hashMap.put("editors", writerName.split(","));


        ArrayList<HashMap> paths = new ArrayList<>();
        for (String s : path) {
            HashMap<String, String> thumbnail = new HashMap<>();
            thumbnail.put("path", s);
            paths.add(thumbnail);
        }

        hashMap.put("thumbnails", paths);

        JSONObject jsonObject = new JSONObject(hashMap);

        Log.e("uploadBody: ", jsonObject.toString());

        return HttpUtil.execute(baseUrl + "/public/users/current/contribute/new", new HttpParameters(jsonObject), token);
    }


    /**
     * A null component object yields an empty BodyComponent with null maps, which
     * BodyStringReplace treats as not ready and answers with empty strings.
     */
    private ReportFormNetModel.DataBean.BodyComponent getBodyComponent(JSONObject jsonObject) {
        ReportFormNetModel.DataBean.BodyComponent bodyComponent = new ReportFormNetModel.DataBean.BodyComponent();

        if (jsonObject == null) {
            return bodyComponent;
        }

        String bodyComponentUrl = baseUrl + "/public/body-components";
        // The helper fills the picture, video and audio maps of bodyComponent through the
        // callbacks of BodyComponentHelper below.
        BodyComponentHelper handler = new BodyComponentHelper(bodyComponent);
        handler.start(bodyComponentUrl, jsonObject);

        return bodyComponent;
    }


    /**
     * Resolves media placeholders in a contribution body from the component maps attached to one
     * bean, returning an empty string whenever the referenced media cannot be found.
     */
    class BodyStringReplace extends AbsCMSContentReplace {

        private ReportFormNetModel.DataBean detailsInfo;

        public BodyStringReplace(ReportFormNetModel.DataBean detailsInfo) {
            this.detailsInfo = detailsInfo;
        }

        @Override
        public String replaceVideo(long id, int width, int height) {
            // Both the raw components and the resolved video map must exist before a lookup is
            // tried.
            boolean isReady = detailsInfo.getBody_components() != null && detailsInfo.getBodyComponentInfo().getVideoComponentMap() != null;
            if (isReady) {
                VideoContent videoContent = detailsInfo.getBodyComponentInfo().getVideoComponentMap().get(id);
                try {
                    // Uses the first version's URL and the cover as poster; a missing entry or an
                    // empty version list throws, is caught, and gives an empty string.
                    String path = videoContent.getVersions().get(0).getUrl();
                    String pic = videoContent.getCover_url();
                    if (!TextUtils.isEmpty(path)) {
                        return "<p><video src=\"" + path + "\" " + "controls=\"controls\" preload=\"none\" poster=\" " + pic + "\" style=\"max-width:100%; height:auto\"" + "/><p/>";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return "";
        }

        @Override
        public String getPicturePath(long id) {
            // A picture resolves only when its entry exists and has a non-empty URL; otherwise the
            // placeholder becomes an empty string.
            boolean isReady = detailsInfo.getBody_components() != null && detailsInfo.getBodyComponentInfo().getPictureComponentMap() != null;
            if (isReady) {
                PictureContent pictureContent = detailsInfo.getBodyComponentInfo().getPictureComponentMap().get(id);
                if (pictureContent != null && !TextUtils.isEmpty(pictureContent.getUrl())) {
                    return pictureContent.getUrl();
                }
            }
            return "";
        }

        @Override
        public String getAudioPath(long id) {
            // Audio placeholders are not resolved here; null is returned for any id.
            return null;
        }
    }

    /**
     * Stores each media array from the component JSON as a map of typed content, which
     * BodyStringReplace then looks up by id.
     */
    public class BodyComponentHelper extends BaseComponentHelper<ReportFormNetModel.DataBean.BodyComponent> {
        public BodyComponentHelper(ReportFormNetModel.DataBean.BodyComponent component) {
            super(component);
        }

        @Override
        public void onSetPictures(ReportFormNetModel.DataBean.BodyComponent component, JSONArray jsonArray) {
            component.setPictureComponentMap(getContentMap(jsonArray, PictureContent.class));
        }

        @Override
        public void onSetVideos(ReportFormNetModel.DataBean.BodyComponent component, JSONArray jsonArray) {
            component.setVideoComponentMap(getContentMap(jsonArray, VideoContent.class));
        }


        @Override
        public void onSetAudios(ReportFormNetModel.DataBean.BodyComponent component, JSONArray jsonArray) {
            component.setAudioComponentMap(getContentMap(jsonArray, AudioContent.class));
        }

    }

    /**
     * Posts a fixed title and a one-item "videos" list, each item holding a "paths" array, to the
     * contribution video endpoint, and only logs the server's response.
     */
    public void test() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("title", "测试");

        ArrayList<HashMap<String, String[]>> videos = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        paths.add("dfsx://1/958BAE532E52A3FB3E0ED68A5E4DCCAD/958BAE532E52A3FB3E0ED68A5E4DCCAD.mp4");

        for (String s : paths) {
            HashMap<String, String[]> video = new HashMap<String, String[]>();
            video.put("paths", new String[]{s});
            videos.add(video);
        }
        hashMap.put("videos", videos);


        JSONObject jsonObject = new JSONObject(hashMap);


        String data = HttpUtil.execute(baseUrl + "/public/users/current/contribute/videos", new HttpParameters(jsonObject), token);
        Log.e("test: ", data + " haha ");
    }


    /**
     * status is the upload type passed to uploadFiles, or -1 when uploadData posted a report;
     * pictureIds is null in the uploadData case.
     */
    public interface UploadFileCallback {
        void uploadSuccess(int status, ArrayList<String> pictureIds);

        void uploadFailed(String message);
    }

    /**
     * Gets the inserted row id or the updated row count from saveToDraft; the other argument is
     * always 0.
     */
    public interface SaveDraftCallback {
        void dataCallback(long id, int update);
    }

    /**
     * deleteReport and deleteFromNet report the outcome through it; server errors arrive as the
     * ApiException from HttpUtil.
     */
    public interface DeleteCallback {
        void deleteSuccess();

        void deleteFailed(ApiException ex);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by every getReportFromNet call on this instance; a value of 1 means a token refresh
     * is already under way for the current failure streak.
     */
    int retryCount = 0;
}
