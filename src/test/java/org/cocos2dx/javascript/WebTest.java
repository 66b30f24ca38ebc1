/*
 * Tests, with Robolectric, how the service clause tap opens its page and how WebActivity shows a
 * URL. clickServiceClause walks from doLogin through the login and register dialogs and returns
 * the intent the tap started; open builds a set-up WebActivity with an optional URL extra, and
 * view finds its widgets by resource name.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.weldeno.moduel.login.LoginDialog;
import com.weldeno.moduel.login.RegisterDialog;
import com.weldeno.moduel.web.BaseWebActivity;
import com.weldeno.moduel.web.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class WebTest extends AppTest {

    private static final String CLAUSE = "http://passport.example/account/serviceclause";

    private Intent clickServiceClause() {
        jsbhelper.doLogin();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        click(shown(LoginDialog.class), "ch_dialog_login_phone");
        click(shown(RegisterDialog.class), "ch_dialog_login_cbx_item");
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call of this
        // helper returns the intent of the second tap, not the first.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static WebActivity open(String url) {
        Intent intent = new Intent();
        if (url != null) {
            intent.putExtra(BaseWebActivity.KEY_URL, url);
        }
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static <T extends View> T view(WebActivity web, String id) {
        // getIdentifier gives 0 for a name the package does not define.
        return web.findViewById(web.getResources().getIdentifier(id, "id", web.getPackageName()));
    }

    @Test
    public void serviceClauseOpensWebActivityOrTheChooser() {
        Intent started = clickServiceClause();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(CLAUSE, started.getStringExtra(BaseWebActivity.KEY_URL));

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        // Once a package resolves ACTION_VIEW for the clause URL, the same tap is expected to
        // start a chooser instead of WebActivity.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(CLAUSE)), browser);
        assertEquals(Intent.ACTION_CHOOSER, clickServiceClause().getAction());
    }

    @Test
    public void pageShowsTheUrlWithTitleRulesAndBack() {
        WebActivity web = open(CLAUSE);
        ViewGroup container = view(web, "ch_web_container");
        WebView webView = (WebView) container.getChildAt(0);
        assertEquals(CLAUSE, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, view(web, "ch_web_title_bar").getVisibility());

        WebChromeClient client = shadowOf(webView).getWebChromeClient();
        // The callback is called directly, with a WebView whose title is fixed, so no page has to
        // load.
        client.onReceivedTitle(titled(web, "Terms of service"), "Terms of service");
        TextView title = view(web, "ch_web_title_tv");
        assertEquals("Terms of service", title.getText().toString());
        // A URL-like title is expected to leave the earlier title in place.
        client.onReceivedTitle(titled(web, "passport.example.com/terms"), "passport.example.com/terms");
        assertEquals("Terms of service", title.getText().toString());

        view(web, "ch_web_title_back").performClick();
        assertTrue(web.isFinishing());

        // A title=1 query parameter is expected to hide the title bar, and no URL at all to finish
        // the activity at once.
        assertEquals(View.GONE, view(open(CLAUSE + "?title=1"), "ch_web_title_bar").getVisibility());
        assertTrue(open(null).isFinishing());
    }

    private static WebView titled(WebActivity web, String title) {
        return new WebView(web) {
            @Override
            public String getTitle() {
                return title;
            }
        };
    }
}
