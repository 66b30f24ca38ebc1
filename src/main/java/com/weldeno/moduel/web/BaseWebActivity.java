/*
 * Shows the page whose address arrives in the "url" intent extra inside a WebView built at
 * runtime, and closes itself when the intent or address is missing. onCreate inflates the layout,
 * initView wires the views, WebView settings and callbacks, and loadUrl decides whether the title
 * bar shows and starts loading. CustomWebChromeClient feeds load progress to the progress bars and
 * page titles to the title text. Listener handles the back button and hands downloads to other
 * apps. The lifecycle methods pause, resume and finally tear down the WebView.
 */
package com.weldeno.moduel.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldeno.base.BaseActivity;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.utils.NetworkUtils;

import java.lang.reflect.Method;

public class BaseWebActivity extends BaseActivity {

    public static final String KEY_URL = "url";
    String targetUrl;

    RelativeLayout titleLayout;
    TextView tvTitle;
    View btnBack;
    RelativeLayout webViewContainer;
    ProgressBar mProgressBar;
    ProgressBar imgProgress;
    WebView mWebView;
    boolean isOnPause;

    WebChromeClient webChromeClient;

    /**
     * Opens url in an external app through a system chooser. Returns true only when some activity
     * can handle the ACTION_VIEW intent and the chooser was started; otherwise it returns false
     * and launches nothing.
     */
    public static boolean openPageByDefault(Context context, String url){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            Intent chooser = Intent.createChooser(intent, "Select Application");

            if(chooser != null){
                context.startActivity(chooser);
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Without an intent or URL the activity finishes before any view or WebView exists, and
        // the null check on mWebView in onDestroy covers this case.
        if(intent == null){
            finish();
            return;
        }

        targetUrl = intent.getStringExtra(KEY_URL);
        if(TextUtils.isEmpty(targetUrl)){
            finish();
            return;
        }

        setContentView(getView("ch_activity_web"));

        initView();

        loadUrl();
    }

    @Override
    public void onPause() {
        super.onPause();
        isOnPause = true;

        // Below API 11, WebView.onPause is not part of the public SDK, so it is called by
        // reflection and any failure is only logged.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            mWebView.onPause();
        }else{
            try {
                Method method = mWebView.getClass().getMethod("onPause");
                method.invoke(mWebView, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no network this returns before resuming the WebView and leaves isOnPause set, so
        // the WebView is resumed on a later onResume once the network is back.
        if (!NetworkUtils.isNetworkConnected(this)) {
            CHToast.show(this, "\u8bf7\u68c0\u67e5\u60a8\u5f53\u524d\u7684\u7f51\u7edc");
            return;
        }

        if(isOnPause){
            isOnPause = false;

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                mWebView.onResume();
            }else{
                try {
                    Method method = mWebView.getClass().getMethod("onResume");
                    method.invoke(mWebView, (Object[]) null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(mWebView!= null){
            // The WebView is hidden, detached from its container, cleared and pointed at a blank
            // page before destroy(), and the field is then nulled so no later callback uses it.
            mWebView.setVisibility(View.GONE);
            webViewContainer.removeView(mWebView);
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.loadUrl("about:blank");
            mWebView.freeMemory();
            mWebView.destroy();
            mWebView = null;
        }
    }

    //////////////action//////////////
    protected boolean handleOverrideUrlLoading(WebView view, String url){
        return false;
    }

    protected void onPageStarted(WebView view, String url, Bitmap favicon){

    }

    //////////////inner method//////////////

    private void setTitle(String title){

        // Empty titles and titles that look like addresses are ignored, so the title bar keeps its
        // previous text.
        if(TextUtils.isEmpty(title)){
            return;
        }

        if(!isUrl(title)){
            tvTitle.setText(title);
        }
    }

    private boolean isUrl(String title){
        // Plain substring test against a few domain and scheme fragments; for example "Shop.com
        // deals" counts as an address, while "Shopping" does not.
        return title.contains(".com") || title.contains(".cn")
                || title.contains("www.") || title.contains("wap.")
                || title.contains("examplevendor.") || title.contains("http")
                || title.contains("https");
    }

    private void initView(){
        titleLayout = (RelativeLayout) getView("ch_web_title_bar");
        tvTitle = (TextView) getView("ch_web_title_tv");
        btnBack = getView("ch_web_title_back");
        webViewContainer = (RelativeLayout) getView("ch_web_container");
        mProgressBar = (ProgressBar) getView("ch_web_progress");
        imgProgress = (ProgressBar) getView("ch_web_progress_img");

        mWebView = new WebView(this);
        // Index 0 puts the WebView beneath the container's other children, so the progress bars
        // draw over it.
        webViewContainer.addView(mWebView,0, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        Listener listener = new Listener();
        btnBack.setOnClickListener(listener);
        mWebView.setDownloadListener(listener);

        mWebView.setWebChromeClient(new CustomWebChromeClient());

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setScrollContainer(false);

        setWebView(mWebView.getSettings());
    }

    private void loadUrl(){
        titleLayout.setVisibility(showTitle() ? View.VISIBLE : View.GONE);
        mWebView.loadUrl(targetUrl);
    }

    private boolean showTitle(){
        try{
            Uri uri = Uri.parse(targetUrl);
            if(uri != null){
                return !"1".equals(uri.getQueryParameter("title"));
            }
        }catch (Exception e){

        }
        return true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView(WebSettings settings){
        // File access is on, but on API 16 and later pages loaded from file URLs may not read
        // other files or other origins.
        settings.setAllowFileAccess(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setJavaScriptEnabled(true);

        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);

        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);
        // Only releases below API 19 use this database path, which points at the app's private
        // databases directory.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            settings.setDatabasePath(mWebView.getContext().getDir("databases", Context.MODE_PRIVATE).getPath());
        }
    }

    private void setLoadProgress(int progress){
        // The bars are shown again on the first update after they were hidden, so each new load
        // shows progress. At 100 the main bar becomes INVISIBLE and keeps its layout space, and
        // the image bar becomes GONE. Example: 40 shows both bars at 40, then 100 hides them.
        if(!mProgressBar.isShown()){
            mProgressBar.setVisibility(View.VISIBLE);
            imgProgress.setVisibility(View.VISIBLE);
        }

        mProgressBar.setProgress(progress);

        if(progress == 100){
            mProgressBar.setVisibility(View.INVISIBLE);
            imgProgress.setVisibility(View.GONE);
        }
    }

    //////////////inner class//////////////
    class CustomWebChromeClient extends  WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            setLoadProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if(title != null && title.length() > 0) {
                // The text shown is read back from the view, not taken from the title argument,
                // which only decides whether the call is made.
                setTitle(view.getTitle());
            }
        }
    }

    class Listener implements DownloadListener, View.OnClickListener{

        @Override//下载回调
        public void onDownloadStart(String url, String mimetype, String contentDisposition, String userAgent, long contentLength) {

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            // Any app that can view the download URL receives it; if no app can, the download is
            // silently ignored.
            if(intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }

        @Override
        public void onClick(View v) {
            if(v == btnBack){
                finish();
            }
        }
    }
}
