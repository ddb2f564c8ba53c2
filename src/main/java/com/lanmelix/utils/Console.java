/*
 * Shows the 20 most recent messages in a TextView and rebuilds the whole text on every output.
 * With a null TextView, messages are dropped without even being logged.
 */
package com.lanmelix.utils;

import android.util.Log;
import android.widget.TextView;

public class Console {

    private static final String TAG = "Console";
    private FIFOList<String> consoleList = new FIFOList<String>(20);
    private TextView console;

    public Console(TextView console) {
        this.console = console;
    }

    public void output(String value) {
        if (console != null) {
            Log.d(TAG, value);
            consoleList.add(value);
            StringBuilder builder = new StringBuilder();
            for (String consoleValue : consoleList) {
                builder.append(consoleValue);
                builder.append("\r\n");
            }
            // setText touches the view, so output must run on the UI thread.
            console.setText(builder.toString());

        }
    }
}
