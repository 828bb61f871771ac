/*
 * Lists LocaleUtils.LANGUAGES with the saved language highlighted. On a tap it saves that
 * language's code under LANGUAGE, applies it with LocaleUtils.setLocale, returns RESULT_OK and
 * closes.
 */
package com.garridex;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.garridex.adapters.LanguageAdapter;
import com.garridex.models.Language;
import com.garridex.utils.LocaleUtils;
import com.garridex.utils.Preferences;
import com.herumb.shakytorch.R;

public class LanguageActivity extends AppCompatActivity implements View.OnClickListener {

    private LanguageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getResources().getString(R.string.language));

        adapter = new LanguageAdapter(this, LocaleUtils.LANGUAGES, this);
        // With nothing saved the default is en, so English is highlighted on first use; the loop
        // marks every entry whose code matches.
        String language = Preferences.getInstance().getString(this, "LANGUAGE", "en");
        for (int i = 0; i < LocaleUtils.LANGUAGES.size(); i++) {
            if (LocaleUtils.LANGUAGES.get(i).getCode().equals(language)) {
                adapter.selectItem(i);
            }
        }
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // The clicked view's tag must be an Integer list position, or the cast throws; that
        // position indexes both the adapter and LANGUAGES.
        int position = (Integer) view.getTag();
        adapter.selectItem(position);
        Language language = LocaleUtils.LANGUAGES.get(position);
        Preferences.getInstance().putString(this, "LANGUAGE", language.getCode());
        LocaleUtils.setLocale(this, language.getCode());
        setResult(RESULT_OK);
        finish();
    }
}
