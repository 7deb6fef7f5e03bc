package com.brameria.gpad;

import android.app.Activity;

import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.view.InitScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    @Test
    public void start() {
        StubbedApp app = new StubbedApp();
        app.launch(dzh.class);
        app.runUntil(30000, () -> {
            Activity a = app.current();
            return a != null && !(a instanceof dzh) && !(a instanceof InitScreen);
        });
        for (int i = 0; i < app.started.size(); i++) {
            System.out.println("screen: " + app.started.get(i).get().getClass().getName());
        }
        app.stop();
    }
}
