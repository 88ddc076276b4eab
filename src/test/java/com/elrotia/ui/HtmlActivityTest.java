/*
 * Tests HtmlActivity. It loads its url extra into the bridge web view and hides the loading
 * overlay once the page reports finished. It answers page.open calls sent with
 * GuideActivityTest.pageOpen: appsubject opens MainActivity and keeps this screen open, while back
 * finishes it.
 */
package com.elrotia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.jsbridge.BridgeWebView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** HtmlActivity as CommonUtils' "web" jump opens it. */
@RunWith(ElrotiaTestRunner.class)
public class HtmlActivityTest {

    @Test
    public void showsTheUrlAndFollowsThePagesJumps() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlActivity.class);
        intent.putExtra("url", "http://127.0.0.1/page.html");
        HtmlActivity html = Launch.start(HtmlActivity.class, intent);
        BridgeWebView web = html.findViewById(R.id.web);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://127.0.0.1/page.html", shadow.getLastLoadedUrl());
        // onPageFinished is called by hand because the shadow web view never loads the page
        // itself.
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        assertEquals(View.GONE, html.findViewById(R.id.rl_loding).getVisibility());

        JsonObject subject = new JsonObject();
        subject.addProperty("subid", "3");
        GuideActivityTest.pageOpen(web, "appsubject", subject);
        assertEquals("3", Launch.next(MainActivity.class).getStringExtra("subid"));
        // Unlike GuideActivity, this screen stays open after a jump.
        assertFalse(html.isFinishing());
        GuideActivityTest.pageOpen(web, "back", new JsonObject());
        assertTrue(html.isFinishing());
    }
}
