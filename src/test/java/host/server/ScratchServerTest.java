package host.server;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchServerTest {
    static String get(String u) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(u).openConnection();
        c.setRequestMethod(u.contains("v1") ? "POST" : "GET");
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return c.getResponseCode() + " " + (in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
    @Test
    public void serves() throws Exception {
        ReplacementServer.start("abcdefghijklmnopqrstuvwxyz12\n");
        String a = get("http://media-one.example/master/api/v1/getAllCategoryOfFullScreenTheme?Application_Id=101");
        System.out.println(a.substring(0, 300));
        System.out.println(get("https://media-two.example/master/api/v4/getallthemes?Application_Id=1&page=2&languages=en&category_id=630"));
        System.out.println(get("https://www.instagram.com/p/CpOst123/?__a=1"));
        System.out.println(get("https://www.facebook.com/watch/videos/4455"));
        System.out.println(get("http://media-one.example/master/api/v1/GetSoundOfCategory?Sound_Category_Id=2"));
        okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url("https://media-two.example/master/api/v4/getallthemes?page=1&category_id=52").build()).execute();
        System.out.println("okhttp " + r.code() + " " + r.body().string());
        assertTrue(a.startsWith("200"));
    }
}
