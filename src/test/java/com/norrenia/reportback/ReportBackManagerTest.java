/*
 * Exercises ReportBackManager against the stub server and the local draft database under
 * Robolectric: nickname, drafts, media upload, posting and deleting a contribution, token renewal,
 * and the manager's record of uploaded files. Every callback goes to the one Recorder, which
 * appends each answer to results in arrival order. next() waits for the first answer after a call.
 * Where an answer arrives before the call returns, the test reads results by index instead. Each
 * test starts signed in with a new manager.
 */
package com.norrenia.reportback;

import com.norrenia.WithStubServer;
import com.norrenia.core.CoreApp;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.IHttpResponseListener;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.reportback.business.ReportBackManager;
import com.norrenia.reportback.model.DraftReportModel;
import com.norrenia.reportback.model.ReportFormNetModel;
import com.norrenia.reportback.model.SelectMediaModel;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.edu.zafu.coreprogress.listener.impl.UIProgressRequestListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * server, signIn, settle and idleUntil come from WithStubServer.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings({"unchecked", "rawtypes"})
public class ReportBackManagerTest extends WithStubServer {
    private ReportBackManager manager;
    private final Recorder recorder = new Recorder();
    // Shared by Recorder and the tests; an index counts every answer since the test began, so the
    // order of calls fixes which entry each answer lands at.
    private final List<Object> results = new ArrayList<>();
    // Holds only the done flag of the latest progress report, which the listener delivers on the
    // main thread.
    private boolean progressDone;

    @Before
    public void signInAndCreate() {
        signIn();
        manager = new ReportBackManager(CoreApp.getInstance());
    }

    /**
     * Each callback's answer, as text, or the data itself on success.
     */
    class Recorder implements DataRequest.DataCallback, ReportBackManager.DeleteCallback, ReportBackManager.UploadFileCallback,
            ReportBackManager.SaveDraftCallback, IHttpResponseListener {
        /**
         * Lists are kept as objects so tests can cast them, while every other answer becomes a
         * string whose prefix tells a failure from a success.
         */
        public void onSuccess(boolean isAppend, Object data) { results.add(data); }
        public void onFail(ApiException e) { results.add("fail " + e.getMessage()); }
        public void deleteSuccess() { results.add("deleted"); }
        public void deleteFailed(ApiException e) { results.add("not deleted " + e.getMessage()); }
        /**
         * For example, '0 [/files/1-pictures]': the status, then the id list, which the tests
         * split apart.
         */
        public void uploadSuccess(int status, ArrayList<String> ids) { results.add(status + " " + ids); }
        public void uploadFailed(String message) { results.add("upload failed" + message); }
        /**
         * A new draft answers 'id 0' and an update answers '0 1', as nicknameAndDrafts expects.
         */
        public void dataCallback(long id, int update) { results.add(id + " " + update); }
        public void onComplete(Object tag, String response) { results.add(response); }
        public void onError(Object tag, ApiException e) { results.add("error " + e.getMessage()); }
    }

    private final UIProgressRequestListener progress = new UIProgressRequestListener() {
        @Override
        public void onUIRequestProgress(long bytesWritten, long contentLength, boolean done) {
            progressDone = done;
        }
    };

    /**
     * Idles until the next callback and returns its answer.
     */
    private Object next() throws Exception {
        // Because the size is taken before waiting, the entry returned is the first one added
        // after this point, even if more arrive later; an answer that landed before next() was
        // called is not seen.
        final int count = results.size();
        idleUntil(() -> results.size() > count);
        return results.get(count);
    }

    private static String file(String name) throws Exception {
        File file = new File(CoreApp.getInstance().getCacheDir(), name);
        // Each file holds its own name as its bytes, so files with different names have different
        // contents.
        Files.write(file.toPath(), name.getBytes("UTF-8"));
        return file.getPath();
    }

    private static ArrayList<SelectMediaModel> media(String... paths) {
        ArrayList<SelectMediaModel> models = new ArrayList<>();
        for (String path : paths) {
            SelectMediaModel model = new SelectMediaModel();
            // The original path and the cropped path point to the same file.
            model.url = path;
            model.cropUrl = path;
            models.add(model);
        }
        return models;
    }

    private String upload(int type, String... paths) throws Exception {
        // Type 0 answers with stored file paths, such as '0 [/files/3-pictures]'; types 1 and 2
        // answer with the ids that uploadData later takes.
        manager.uploadFiles(media(paths), type, "标题", recorder, progress);
        return next().toString();
    }

    private List<ReportFormNetModel.DataBean> contributions() throws Exception {
        manager.getReportFromNet(1, 20, false, recorder);
        return (List<ReportFormNetModel.DataBean>) next();
    }

    @Test
    public void nicknameAndDrafts() throws Exception {
        // getNickName answers at once; getNickname fetches the name from the server, which calls
        // user 1 小明.
        assertEquals("小明", manager.getNickName());
        manager.getNickname(recorder);
        assertTrue(next().toString().contains("小明"));

        DraftReportModel draft = new DraftReportModel();
        draft.setTitle("草稿");
        manager.saveToDraft(draft, recorder);
        // saveToDraft has already answered when it returns, so its entry is read at index 1; the
        // new id is the first word of 'id 0'.
        long id = Long.parseLong(results.get(1).toString().split(" ")[0]);
        assertEquals(id + " 0", results.get(1));
        draft.setId(id);
        draft.setTitle("改过的草稿");
        manager.saveToDraft(draft, recorder);
        // Saving a draft that already has an id updates it and answers '0 1'.
        assertEquals("0 1", results.get(2));
        manager.getReportFromDataBase(recorder);
        List<DraftReportModel> drafts = (List<DraftReportModel>) next();
        assertEquals(1, drafts.size());
        assertEquals("改过的草稿", drafts.get(0).getTitle());

        // The second delete of the same draft finds nothing and fails with the manager's own
        // message; entries 4 and 5 follow the drafts list at index 3.
        manager.deleteReport(draft, recorder);
        manager.deleteReport(draft, recorder);
        assertEquals(Arrays.asList("deleted", "not deleted 删除草稿失败"), results.subList(4, 6));
        // Dropping the drafts table makes the next read fail, and that failure reaches onFail.
        CoreApp.getInstance().openOrCreateDatabase("report_drafts.db", 0, null).execSQL("DROP TABLE drafts");
        manager.getReportFromDataBase(recorder);
        assertTrue(next().toString().startsWith("fail"));
    }

    @Test
    public void uploadedMediaPostedAsAContributionComeBackFromTheCms() throws Exception {
        String picture = file("a.jpg"), video = file("b.mp4");
        // The regex removes everything up to the last '[' and every ']', leaving the single id
        // between the brackets.
        String pictureId = upload(1, picture).replaceAll(".*\\[|]", "");
        assertTrue(progressDone);
        String videoId = upload(2, video).replaceAll(".*\\[|]", "");
        String cover = upload(0, file("cover.jpg"));
        // The server numbers stored files in order, so the cover, the third file, becomes
        // /files/3-pictures.
        assertEquals("0 [/files/3-pictures]", cover);

        DraftReportModel draft = new DraftReportModel();
        draft.setTitle("爆料");
        draft.setReporters("a,b,");
        // The local picture and video paths must be replaced by server URLs, while the other image
        // and the audio tag pass through unchanged.
        draft.setBody("<br><img src=\"" + picture + "\"/><video src=\"" + video + "\" controls></video><img src=\"elsewhere.jpg\"/><audio id=\"5\"/>");
        // The lists are the cover paths, the local media paths, and the ids uploaded for those
        // paths, in the same order.
        manager.uploadData(draft, new ArrayList<>(Arrays.asList("/files/3-pictures")), new ArrayList<>(Arrays.asList(picture, video)),
                new ArrayList<>(Arrays.asList(pictureId, videoId)), recorder);
        assertEquals("-1 null", next());

        ReportFormNetModel.DataBean posted = contributions().get(0);
        assertEquals("爆料", posted.getTitle());
        assertEquals("a,b,", posted.getReporters());
        // The leading br is dropped, the video is wrapped in p tags, and stored paths come back as
        // full URLs on the stub's address.
        assertTrue(posted.getBody(), posted.getBody().matches("<img src=\"http://127.0.0.1:18080/files/1-pictures\"/>"
                + "<p><video src=\"http://127.0.0.1:18080/files/2-videos\" .*/><p/><img src=\"elsewhere.jpg\"/><audio id=\"5\"/>"));

        manager.deleteReport(posted, recorder);
        assertEquals("deleted", next());
        assertFalse(server.hasContribution(posted.getId()));
        // Deleting a contribution that is already gone gives the server's 404 message.
        manager.deleteFromNet(posted.getId(), recorder);
        assertEquals("not deleted 404 not found", next());
    }

    @Test
    public void expiredTokenIsRefreshedOnceAStreak() throws Exception {
        String first = CoreApp.getInstance().getCurrentToken();
        // Each pass expires every token and still gets an empty list, so the manager must renew
        // and retry on each expiry, not only the first.
        for (int i = 0; i < 2; i++) {
            server.expireTokens();
            assertEquals(0, contributions().size());
        }
        assertNotEquals(first, CoreApp.getInstance().getCurrentToken());

        // The server never issued this token, so it cannot be renewed and the 401 reaches onFail.
        CoreApp.getInstance().getUserInfo().setToken("never-issued");
        manager.setToken("never-issued");
        manager.getReportFromNet(1, 20, false, recorder);
        assertEquals("fail 401 token invalid", next());
    }

    @Test
    public void uploadRulesOrderRecordsEmptyRefusalAndCancel() throws Exception {
        String a = file("a.jpg"), b = file("b.jpg");
        // Two new files get paths 1 and 2; uploading b again reuses its recorded path instead of
        // storing a third file.
        assertEquals("0 [/files/1-pictures, /files/2-pictures]", upload(0, a, b));
        assertEquals("0 [/files/2-pictures]", upload(0, b));
        // Once deleInfos forgets b, and later once deleteAll forgets everything, the next upload
        // stores a new file with the next number.
        manager.deleInfos(media(b));
        assertEquals("0 [/files/3-pictures]", upload(0, b));
        manager.deleteAll();
        assertEquals("0 [/files/4-pictures]", upload(0, a));

        // An empty list returns null and answers '1 []' before the call returns.
        assertNull(manager.uploadFiles(media(), 1, "标题", recorder, progress));
        assertEquals("1 []", results.get(results.size() - 1));

        manager.test();
        // The log message must be a bracketed number followed by 'haha '.
        assertTrue(ShadowLog.getLogsForTag("test: ").get(0).msg.matches("\\[\\d+] haha "));
        server.expireTokens();
        // With an expired token, the upload answers with a failure instead of renewing the token.
        assertEquals("upload failed token invalid", upload(1, a));

        int answers = results.size();
        // A fresh token is needed after the expiry above; setUpload(false) straight after the
        // start cancels the upload, so settling must add no answer.
        signIn();
        manager.setToken(CoreApp.getInstance().getCurrentToken());
        manager.uploadFiles(media(b), 1, "标题", recorder, progress);
        manager.setUpload(false);
        settle();
        assertEquals(answers, results.size());
    }
}
