/*
 * Displays a legal disclaimer read from the Disclaimer.html asset. onCreate passes the text from
 * readFile through Html.fromHtml into a TextView that scrolls by itself. If reading fails, the
 * stack trace is printed and the view keeps whatever text its layout gave it.
 */
package com.zaldarel.yam.activities;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.zaldarel.yam.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ActivityLegalDisclaimer extends AppCompatActivity {

    //Views
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_disclaimer);

        textView = findViewById(R.id.textView);

        try {
            textView.setText(Html.fromHtml(readFile(this)));
            // Lets the TextView scroll its own text when the text is taller than the view.
            textView.setMovementMethod(new ScrollingMovementMethod());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    private static String readFile(@NonNull Context context) throws IOException {
        AssetManager assetManager = context.getAssets();
        InputStream input = assetManager.open("Disclaimer.html");

        InputStreamReader inputStreamReader = new InputStreamReader(input);

        StringBuilder sb = new StringBuilder();
        String line;
        // Closing the reader closes the asset stream too.
        try (BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are joined with no separator, so the file's line breaks are dropped before
                // parsing and the layout comes from the HTML tags alone.
                sb.append(line);
            }
        }

        return sb.toString();
    }
}
