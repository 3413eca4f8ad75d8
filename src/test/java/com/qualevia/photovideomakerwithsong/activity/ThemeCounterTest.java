/*
 * Checks that MyApplication.sendThemeCounter reaches the content server. It reads theme 1001's
 * listed counter before the call, then polls the listing until the counter grows.
 */
package com.qualevia.photovideomakerwithsong.activity;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ThemeCounterTest {

    /** The counter the content API lists for theme 1001 (category 11 of parent 101). */
    private static int listedCounter() throws Exception {
        // Posts the listing query and walks data[0].themes for the entry whose Id is 1001.
        HttpURLConnection c = (HttpURLConnection) new URL("http://media-one.example/master/api/v1/GetAllFullScreenTheme?Application_Id=101&Category_Id=11").openConnection();
        c.setRequestMethod("POST");
        try (InputStream in = c.getInputStream()) {
            JsonElement data = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("data");
            for (JsonElement theme : data.getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("themes")) {
                if (theme.getAsJsonObject().get("Id").getAsInt() == 1001) {
                    return theme.getAsJsonObject().get("Theme_Counter").getAsInt();
                }
            }
        }
        // Reached when no theme has Id 1001, so a missing entry fails loudly instead of yielding a
        // default count.
        throw new AssertionError("theme 1001 not listed");
    }

    /** sendThemeCounter posts UpdateFullScreenThemeCounter, which counts the theme. */
    @Test
    public void themeCounterReachesServer() throws Exception {
        int before = listedCounter();

        MyApplication.getInstance().sendThemeCounter("theme", "1001");

        // Any error while reading counts as not yet, so polling continues until the waitFor bound
        // runs out.
        StartTestSupport.waitFor(() -> {
            try {
                return listedCounter() > before;
            } catch (Exception e) {
                return false;
            }
        });
        // A fresh read after polling, so a timeout still fails here with the counter unchanged.
        assertTrue(listedCounter() > before);
    }
}
