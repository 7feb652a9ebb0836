/*
 * Plain screen that shows the text of its "info" extra, which SGAgent.onDestroy fills with the
 * session's user ID, username, SDK user ID and SDK username, one per line. The view is built in
 * code, so the screen needs no layout resource.
 */
package com.sg.calnovan;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class SGInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("info"));
        setContentView(text);
    }
}
