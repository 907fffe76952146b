package com.norrenia;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.norrenia.core.CoreApp;
import com.norrenia.core.model.UserInfo;
import com.norrenia.core.network.HttpParameters;
import com.norrenia.core.network.HttpUtil;
import com.norrenia.stub.CmsServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stub server around each test; idles the main looper while the app's threads work.
 */
public abstract class WithStubServer {
    protected CmsServer server;

    @Before
    public void startServer() {
        server = CmsServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * What the absent sign-in does: the server's token and the account saved in CoreApp.
     */
    protected void signIn() {
        // Mimics the app's sign-in: the server's token plus the account fetched with it, saved
        // into CoreApp.
        String token = server.signIn(CmsServer.USER_ID);
        String user = HttpUtil.executeGet(CoreApp.getInstance().getActivityCameraUrl() + "/public/users/current", new HttpParameters(), token);
        CoreApp.getInstance().setUserInfo(new Gson().fromJson("{\"token\":\"" + token + "\",\"user\":" + user + "}", UserInfo.class));
    }

    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // About 1000 tries of 10 ms each, roughly 10 s. The main looper is idled first, so posted
        // UI work runs before each check.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /**
     * Gives the app's threads time to answer, if they would.
     */
    public static void settle() throws InterruptedException {
        // A fixed wait, for asserting that something did not happen.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The first view of that type in the tree, depth first.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        // The root itself is checked first, then children depth first. Returns null when nothing
        // matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
