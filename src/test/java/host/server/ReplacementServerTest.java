package host.server;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.JsonObject;
import com.qualevia.photovideomakerwithsong.network.RetofitApiClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;

import app.media.util.AppConstants;
import app.media.util.FileUtils;
import app.media.util.JsonFileStore;
import app.media.util.NetworkUtils;
import host.device.SigningCertificate;

/** The server replacement, driven through the app's own Retrofit interface, savers and decryption. */
@RunWith(RobolectricTestRunner.class)
public class ReplacementServerTest {

    @Test
    public void contentApiAnswersAreFilteredSavedAndBundlesDecrypt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ReplacementServer server = ReplacementServer.start(SigningCertificate.cipherKey());
        RetofitApiClient.ApiInterface v1 = RetofitApiClient.createV1Retrofit(context).create(RetofitApiClient.ApiInterface.class);

        // one category of one parent, saved by the app's saver into the file its reader reads
        JsonObject love = v1.getCatwiseData(AppConstants.THEME_PARENT_ID, "12").execute().body();
        new NetworkUtils().saveCategoryData(new JSONObject(love.toString()), context, "Love", AppConstants.FOLDER_THEME);
        JSONArray saved = new JSONArray(JsonFileStore.readCategoryJsonFromFolder("Love", AppConstants.THEME_FOLDER));
        assertEquals(3, saved.length());
        assertEquals("LoveTheme1", saved.getJSONObject(0).getString("Theme_Name"));

        // load more over https: the template category has five themes, four a page
        RetofitApiClient.ApiInterface v4 = RetofitApiClient.createV4Retrofit().create(RetofitApiClient.ApiInterface.class);
        JsonObject page2 = v4.loadMoreList("1", "2", "en", "630").execute().body();
        assertEquals(1, page2.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("themes").size());

        // the theme counter counts
        int before = server.counters.getOrDefault("1004", 0);
        JsonObject counted = v1.loadTheameCounter("1004").execute().body();
        assertEquals(before + 1, counted.get("Theme_Counter").getAsInt());

        // a theme bundle is served encrypted with the device's key and opens with the app's decryption
        String bundle = saved.getJSONObject(0).getString("Theme_Bundle");
        byte[] zip;
        try (InputStream in = new URL(bundle).openStream()) {
            zip = FileUtils.cipherStream(Cipher.DECRYPT_MODE, context, new ByteArrayInputStream(in.readAllBytes()));
        }
        try (ZipInputStream entries = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry entry = entries.getNextEntry();
            assertEquals("LoveTheme1/LoveTheme1.unity3d", entry.getName());
        }

        // songs are filtered by their category
        assertEquals(2, v1.getCatSound("1").execute().body().getAsJsonArray("data").size());
        assertEquals(0, v1.getCatSound("99").execute().body().getAsJsonArray("data").size());
    }
}
