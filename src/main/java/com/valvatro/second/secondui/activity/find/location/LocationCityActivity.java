/*
 * Shows the city names from the location_cities array in a list, narrows the list as the user
 * types in the search box, and on a tap stores the tapped name in the "config" preferences and
 * closes the screen. The search box and the click handler share one ArrayAdapter, so filtering and
 * picking act on the same data.
 */
package com.valvatro.second.secondui.activity.find.location;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.valvatro.second.R;
import com.valvatro.second.ui.activity.BaseActivity;

/**
 * Picks the user's city from the list (searchable by name) and keeps it in the "config"
 * preferences under "location_city".
 */
public class LocationCityActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_city);
        setTitle("选择城市");
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.location_cities));
        ListView list = (ListView) findViewById(R.id.lv_location_city);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // adapter.getItem reads from the adapter's filtered list, so after a search the tapped
            // position maps to the name the user actually sees; apply() saves in the background,
            // so finish() does not wait for the write.
            getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                    .putString("location_city", adapter.getItem(position)).apply();
            finish();
        });
        ((EditText) findViewById(R.id.et_location_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on each keystroke and completes asynchronously; clearing the text
                // brings back the full list.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
