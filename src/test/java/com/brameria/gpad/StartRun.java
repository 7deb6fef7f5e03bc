package com.brameria.gpad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.ui.component.ScrollTableView;
import com.melnero.gpad.view.InitScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README "Start"): the launcher under Robolectric on a 1280x800 landscape
 * tablet against the stubs, through InitScreen's start-up to the start page. Prints each screen
 * reached and what it shows; writes the last screen to target/start-page.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    @Test
    public void start() throws Exception {
        StubbedApp app = new StubbedApp();
        app.startTrade();
        System.out.println("stubs: quote " + app.quote.getAddress() + " (web " + app.quote.getWebBase() + "), trade " + app.trade.getAddress());
        // the stub's market at 10:30 of today (or of the last trading day), so the lists show trades
        app.quote.setClock(Clock.offset(Clock.systemDefaultZone(), Duration.between(LocalDateTime.now(), LocalDate.now().atTime(10, 30))));
        try {
            app.launch(dzh.class);
            app.runUntil(30000, () -> {
                Activity a = app.current();
                return a != null && !(a instanceof dzh) && !(a instanceof InitScreen);
            });
            app.runUntil(3000, () -> rows(app.current().getWindow().getDecorView()) > 0);
            for (int i = 0; i < app.started.size(); i++) {
                Activity a = app.started.get(i).get();
                System.out.println("screen: " + a.getClass().getName());
                describe(a.getWindow().getDecorView(), "  ");
            }
            View decor = app.current().getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/start-page.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("png: " + png.getAbsolutePath());
        } finally {
            app.stop();
        }
    }

    /** Rows of the tables in the view tree. */
    private static int rows(View v) {
        int n = v instanceof ScrollTableView && ((ScrollTableView) v).getRows() != null ? ((ScrollTableView) v).getRows().size() : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n += rows(((ViewGroup) v).getChildAt(i));
            }
        }
        return n;
    }

    /** Prints the shown texts (title, labels, buttons) and table headers and rows. */
    private static void describe(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + "text: " + ((TextView) v).getText());
        }
        if (v instanceof ScrollTableView) {
            ScrollTableView t = (ScrollTableView) v;
            System.out.println(indent + "table: " + Arrays.toString(t.getHeaders()));
            Vector rows = t.getRows();
            for (int i = 0; rows != null && i < rows.size(); i++) {
                Object row = rows.get(i);
                System.out.println(indent + "  row: " + (row instanceof Object[] ? Arrays.deepToString((Object[]) row) : row));
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                describe(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }
}
