package com.example.kuaixiao;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.kuaixiao.v1.MainActivity;
import com.suiyuchen.HTTPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import kxbackend.Backend;

/** The start command (not a test): runs the app, prints its screen's texts, saves a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        if (System.getProperty(HTTPUtils.BACKEND) == null) {
            System.setProperty(HTTPUtils.BACKEND, "http://127.0.0.1:" + Backend.start(0).port());
        }
        System.out.println("backend: " + System.getProperty(HTTPUtils.BACKEND));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        // until the texts stay the same 2 s (at most 15 s)
        String last = null;
        long end = System.currentTimeMillis() + 15000, still = 0;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String now = texts(decor, new StringBuilder()).toString();
            if (!now.equals(last)) {
                last = now;
                still = System.currentTimeMillis() + 2000;
            } else if (System.currentTimeMillis() > still) {
                break;
            }
            Thread.sleep(20);
        }
        System.out.print("screen texts:\n" + last);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // tmpdir is in the build dir
        File png = new File(new File(System.getProperty("java.io.tmpdir")).getParentFile(), "start.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen image: " + png.getAbsolutePath());
    }

    private static StringBuilder texts(View v, StringBuilder sb) {
        if (v instanceof TextView && v.getGlobalVisibleRect(new Rect()) && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), sb);
        }
        return sb;
    }
}
