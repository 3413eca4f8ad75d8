/*
 * Shows one link in a WebView and shares that link through static fields. setLastLink always
 * records the link, and loads it at once only while the fragment's view exists, because webView is
 * set in onCreateView and cleared in onDestroyView. Otherwise the link waits and is loaded the
 * next time the view is created.
 */
package app.facebook.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.qualevia.photovideomakerwithsong.R;

import java.io.File;

/**
 * Second tab of the Facebook downloader: a web page of the last link that could not be read
 * directly (a story or private post), or facebook.com, so that the user can log in and open it.
 */
public class SharedLinkState extends Fragment {

    public static File saveDir;
    /**
     * Start page used until setLastLink is called.
     */
    public static String lastLink = "https://www.facebook.com/";
    /**
     * Non-null only between onCreateView and onDestroyView; setLastLink relies on this to decide
     * whether to load now.
     */
    public static WebView webView;

    public static void setLastLink(String link) {
        lastLink = link;
        if (webView != null) {
            webView.loadUrl(link);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.facebook_shared_link, container, false);
        webView = root.findViewById(R.id.webView);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(lastLink);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView = null;
    }
}
