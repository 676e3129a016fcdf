package com.obrifen.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.obrifen.widget.X5WebView;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class X5ProbeTest {
    @Test
    public void probe() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        X5WebView v = new X5WebView(a);
        Map<String, String> m = new HashMap<>();
        m.put("From", "x");
        v.loadUrl("http://h/a", m);
        System.out.println("VIEW " + v.getView() + " url=" + v.getUrl() + " title=" + v.getTitle() + " js=" + v.getSettings().getJavaScriptEnabled());
        android.webkit.WebView w = (android.webkit.WebView) v.getView();
        System.out.println("SH " + shadowOf(w).getLastLoadedUrl() + " " + shadowOf(w).getLastAdditionalHttpHeaders());
        v.addJavascriptInterface(new Object(), "demo");
        System.out.println("JS " + shadowOf(w).getJavascriptInterface("demo"));
        System.out.println("CAP " + v.capturePicture());
    }
}
