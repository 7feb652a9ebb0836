/*
 * Plain screen that shows the text of its "info" extra, which SGAgent.onDestroy fills with the
 * session's user ID, username, SDK user ID and SDK username, one per line. The view is built in
 * code, so the screen needs no layout resource.
 */
package com.sg.calnovan;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

public class SGInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String info = getIntent().getStringExtra("info");
        TextView text = new TextView(this);
        text.setText(info == null ? "" : info);
        text.setTextIsSelectable(true);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
