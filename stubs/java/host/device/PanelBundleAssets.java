/*
 * Device stand-in (host part): the bundles of the items that come with the app. Each list
 * assets/asset_<kind>_bundle.json marks its bundled items with is_From_Asset; their Theme_Bundle names the
 * encrypted bundle in the assets (asset_<kind>_bundle/<Name>.encrpt), which the panels and see-all screens
 * decrypt with the signing-certificate key (FileUtils.decryptAsset) into the bundle file whose path the
 * engine gets; Thumnail_Small stays the plain PNG thumbnail. The key exists only with the host's test
 * certificate, so the host packs them at run time, as it packs the ffmpeg asset: install(context) reads the
 * app's lists, writes an assets-only package (cacheDir/host-bundle-assets.apk) holding each named bundle, a
 * placeholder ("placeholder bundle <GameobjectName>") Blowfish-encrypted with SigningCertificate.cipherKey(),
 * and adds it to the application's AssetManager. Set up only by the host (the start command and the tests),
 * never by the app.
 */
package host.device;

import android.content.Context;
import android.content.res.AssetManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PanelBundleAssets {

    private PanelBundleAssets() {
    }

    /** The plain bundle of a bundled item. */
    public static byte[] placeholder(String gameobjectName) {
        return ("placeholder bundle " + gameobjectName + "\n").getBytes(StandardCharsets.UTF_8);
    }

    /** Packs the encrypted bundles the app's lists name and adds them to the application's assets. */
    public static File install(Context context) throws IOException {
        AssetManager assets = DeviceStandIns.application(context).getAssets();
        Map<String, byte[]> bundles = new LinkedHashMap<>();
        try {
            for (String list : assets.list("")) {
                if (!list.matches("asset_.*_bundle\\.json")) continue;
                JSONArray items;
                try (InputStream in = assets.open(list)) {
                    items = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    if (item.has("is_From_Asset")) bundles.put(item.getString("Theme_Bundle"), placeholder(item.getString("GameobjectName")));
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return DeviceStandIns.addEncryptedAssets(context, "host-bundle-assets.apk", bundles);
    }
}
