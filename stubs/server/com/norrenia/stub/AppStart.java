package com.norrenia.stub;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrenia.WithStubServer;
import com.norrenia.procamera.R;
import com.norrenia.procamera.act.MainActivity;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start run, the host's part that Android would play: starts the stub server, launches the
 * launcher activity under Robolectric, prints the activity list and draws it into target/screen.png.
 * Run it with `mvn -B test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends WithStubServer {

    @Test
    public void start() throws Exception {
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final ListView list = find(activity.getWindow().getDecorView(), ListView.class);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println(text(row, R.id.item_title_tv) + " | " + text(row, R.id.item_time_tv) + " | " + text(row, R.id.item_see_num_tv));
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
