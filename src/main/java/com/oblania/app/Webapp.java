/*
 * Screen that shows one web page; the header title and the page address both come from the
 * launching intent's extras.
 */
package com.oblania.app;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.oblania.app.tools.ConnectionManager;

/**
 * 网页界面：标题取自 web_title，加载 url
 */
public class Webapp extends ConnectionManager implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_webapp);
        Bundle bundle = getIntent().getExtras();
        ((TextView) findViewById(R.id.header_title)).setText(bundle.getString("web_title"));
        ((WebView) findViewById(R.id.webview)).loadUrl(bundle.getString("url"));
        // The left header button is the only view wired to onClick, so any click closes the
        // screen.
        findViewById(R.id.header_left_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
