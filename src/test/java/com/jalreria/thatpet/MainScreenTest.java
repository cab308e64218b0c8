package com.jalreria.thatpet;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /** J1: the launcher opens the main screen with its sections and the Opus tile. */
    @Test
    public void launcherOpensTheMainScreen() {
        MainActivity activity = new AppDriver().launch();
        View root = AppDriver.root(activity);
        List<String> texts = AppDriver.texts(root);
        for (String section : new String[] {"Character", "Size", "License", "About"}) {
            assertTrue(section + " in " + texts, texts.contains(section));
        }
        assertNotNull(AppDriver.find(root, "Opus 5.5"));
    }
}
