package com.valvatro.second;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.valvatro.second.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program as a phone would, on Robolectric with the backend stand-ins running (StubServerListener
 * starts them): SecondApplication, then the launcher (LoginActivity). It draws the screen into a PNG:
 *   mvn test -Dtest=ShowScreen -Dscreen=target/screen.png                 (the sign-in screen)
 *   mvn test -Dtest=ShowScreen -Dscreen=target/main.png -Dscreen.signin=true  (a new account signed in: the main screen)
 * Not one of the tests: its name keeps it out of a plain "mvn test".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShowScreen {

    @Test
    public void show() throws Exception {
        File out = new File(System.getProperty("screen", "target/screen.png"));
        Activity shown = Robolectric.buildActivity(LoginActivity.class, AppTests.launcherIntent()).setup().get();
        if (Boolean.getBoolean("screen.signin")) {
            shown = AppTests.signIn(AppTests.register("秒音新朋友")).get();
        }
        long until = System.currentTimeMillis() + 2000;
        AppTests.waitFor(() -> System.currentTimeMillis() > until);
        View screen = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File dir = out.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot make " + dir);
        }
        try (FileOutputStream o = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("[ShowScreen] " + shown.getClass().getSimpleName() + " drawn to " + out.getAbsolutePath());
    }
}
