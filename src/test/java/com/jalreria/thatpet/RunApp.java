package com.jalreria.thatpet;

import android.view.View;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

/**
 * The app's start (README): runs ThatPet in Robolectric against the server stand-in, then carries out
 * the steps of -Dsteps (labels to tap, or type:TEXT), separated by ';', and writes pictures under target/.
 * Its name is outside surefire's patterns, so `mvn test` does not run it; `mvn test -Dtest=RunApp` does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    @Test
    public void run() throws Exception {
        Process server = AppDriver.startServer();
        try {
            ShadowLog.stream = System.out;
            AppDriver driver = new AppDriver();
            ShadowSettings.setCanDrawOverlays(true);
            MainActivity activity = driver.launch();
            driver.runFor(Long.getLong("seconds", 4) * 1000);
            for (String step : System.getProperty("steps", "").split(";")) {
                if (step.isBlank()) continue;
                System.out.println("step: " + step);
                if (step.startsWith("type:")) driver.type(activity, step.substring(5));
                else driver.click(activity, step.trim());
                driver.runFor(2000);
            }
            new File("target").mkdirs();
            AppDriver.png(AppDriver.root(activity), "target/main-screen.png");
            System.out.println("wrote target/main-screen.png");
            List<View> overlays = driver.overlayViews();
            if (!overlays.isEmpty()) {
                AppDriver.png(overlays.get(0), "target/pet-window.png");
                System.out.println("wrote target/pet-window.png");
            }
            System.out.println("screen texts:");
            for (String text : AppDriver.texts(AppDriver.root(activity))) System.out.println("  " + text);
        } finally {
            server.destroy();
        }
    }
}
