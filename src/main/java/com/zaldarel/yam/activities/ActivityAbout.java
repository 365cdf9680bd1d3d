/*
 * Shows the about screen: a toolbar whose up arrow acts as a back press, and a list whose rows
 * come from AboutViewModel through AboutAdapter. Each tapped row's position is passed back to that
 * same view model.
 */
package com.zaldarel.yam.activities;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zaldarel.yam.R;
import com.zaldarel.yam.adapters.AboutAdapter;
import com.zaldarel.yam.view_models.AboutViewModel;

public class ActivityAbout extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The adapter and the click listener share this one view model, so a tap reaches the
        // object that supplied the rows.
        AboutViewModel viewModel = new AboutViewModel(this);
        ListView listView = findViewById(R.id.about_list_view);
        listView.setAdapter(new AboutAdapter(this, R.layout.cell_about, viewModel));
        listView.setOnItemClickListener((parent, view, position, id) -> viewModel.onItemClick(position));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
