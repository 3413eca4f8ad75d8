/*
 * When run, asks the WebView to evaluate a script that returns the page body's visible text inside
 * an object, and sends the result to a JsValueCallback tied to this runner.
 */
package app.ads.signals;

import android.webkit.ValueCallback;
import android.webkit.WebView;

public final class WebViewScriptRunner implements Runnable {

    public final WebSettingsHolder settings;
    public final JsCallbackSink callbacks;
    public final WebView webView;
    public final boolean enabled;
    public ValueCallback<String> resultCallback;


    public WebViewScriptRunner(WebSettingsHolder webSettingsHolder, JsCallbackSink jsCallbackSink, WebView webView, boolean enabled) {
        settings = webSettingsHolder;
        callbacks = jsCallbackSink;
        this.webView = webView;
        this.enabled = enabled;

        resultCallback = new JsValueCallback(this);
    }

    @Override
    public final void run() {
        // With JavaScript disabled nothing is evaluated and the callback is never called.
        if (webView.getSettings().getJavaScriptEnabled()) {
            try{
                String script = "(function() { return  {text:document.body.innerText}})();";
                webView.evaluateJavascript(script, resultCallback);
            }catch (Throwable throwable) {
                String emptyString = "";
                // If evaluation throws, the callback still receives a value, an empty string.
                resultCallback.onReceiveValue(emptyString);
            }
        }
    }
}
