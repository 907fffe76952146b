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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start run, the part that Android would play as the host: with the stub server up, launches
 * the launcher activity, prints the activity list and draws the screen into target/screen.png.
 * `mvn -B test -Dtest=AppStart`
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends WithStubServer {

    @Test
    public void start() throws Exception {
        View screen = Robolectric.setupActivity(MainActivity.class).getWindow().getDecorView();
        final ListView list = find(screen, ListView.class);
        idleUntil(() -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            for (int id : new int[]{R.id.item_title_tv, R.id.item_time_tv, R.id.item_see_num_tv}) {
                System.out.print(((TextView) row.findViewById(id)).getText() + "  ");
            }
            System.out.println();
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
    }
}
