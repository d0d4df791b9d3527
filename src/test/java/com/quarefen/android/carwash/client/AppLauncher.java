package com.quarefen.android.carwash.client;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * The start (README): starts the stand-in backend (AppDriver.server()), launches the manifest's LAUNCHER activity as the home screen does, runs the app in real time,
 * then does the steps of -Dlaunch.click (comma separated: an id name is clicked, "swipe:id" swipes that view to the
 * next page, "type:id=text" types into that field, "back" presses the back key, "launch" taps the app's icon again),
 * prints the current activity and its view tree and saves target/launch.png.
 * With -Dlaunch.login=MOBILE it first goes through the guide and logs in with that mobile and the SMS code that the
 * server printed. Not a test: surefire's default includes leave it out of "mvn test"; run it with "mvn test -Dtest=AppLauncher".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        AppDriver app = new AppDriver();
        String mobile = System.getProperty("launch.login", "");
        if (mobile.isEmpty()) {
            app.launch();
        } else {
            app.startLoggedIn(mobile);
        }
        app.run(Long.getLong("launch.wait", 3000));
        String steps = System.getProperty("launch.click", "");
        for (String step : steps.split(",")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            if (step.equals("back")) {
                app.back();
            } else if (step.equals("launch")) {
                app.launch();
            } else if (step.startsWith("type:")) {
                String[] idText = step.substring("type:".length()).split("=", 2);
                app.type(idText[0], idText[1]);
            } else if (step.startsWith("swipe:")) {
                app.swipeLeft(step.substring("swipe:".length()));
            } else {
                app.click(step, 10000);
            }
            app.run(Long.getLong("launch.wait", 3000));
        }
        System.out.println("[launcher] " + app.tree());
        System.out.println("[launcher] screenshot: " + app.screenshot(new File("target/launch.png")).getAbsolutePath());
    }
}
