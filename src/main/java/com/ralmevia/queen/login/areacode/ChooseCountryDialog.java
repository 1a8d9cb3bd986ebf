/*
 * Shows a full-screen list of countries read from a JSON asset chosen by the device language.
 * loadCountries builds the list once, in the constructor. A tap stores the item in
 * CountryCodeManager, tells the listener if one is set and closes the dialog. The list starts with
 * copies of the common countries, marked isCommon, followed by every entry, so each common country
 * appears twice.
 */
package com.ralmevia.queen.login.areacode;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmevia.common.ui.listview.adapter.CommonAdapter;
import com.ralmevia.queen.R;
import com.quavatro.ingkee.base.utils.json.JsonUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Full-screen list of countries from the country-code assets; the chosen one is kept by
 * CountryCodeManager and handed to the listener.
 */
public class ChooseCountryDialog extends Dialog {

    public interface OnCountryChosenListener {
        void onCountryChosen(CountryInfo info);
    }

    /**
     * Optional, and it can be set after construction because it is read only when an item is
     * tapped.
     */
    private OnCountryChosenListener listener;

    public ChooseCountryDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar);
        setContentView(R.layout.choose_country_layout);
        // Rows are drawn by CountryListCell.
        final CommonAdapter<CountryInfo> adapter = new CommonAdapter<>(CountryListCell.class);
        adapter.setData(loadCountries(context));
        ListView listView = (ListView) findViewById(R.id.country_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CountryInfo info = adapter.getItem(position);
                // Stored before the listener runs, so the listener can read the choice back from
                // the manager.
                CountryCodeManager.getInstance().setCountry(info);
                if (listener != null) {
                    listener.onCountryChosen(info);
                }
                dismiss();
            }
        });
    }

    public void setOnCountryChosenListener(OnCountryChosenListener listener) {
        this.listener = listener;
    }

    /**
     * Common countries first (CountryCodeManager.commonCodes), then every section in file order.
     */
    private static List<CountryInfo> loadCountries(Context context) {
        // Only the language code "zh" picks the Chinese file, whatever the region; every other
        // language gets English.
        String file = Locale.getDefault().getLanguage().equals("zh") ? "zh_code.json" : "en_code.json";
        List<CountryInfo> common = new ArrayList<>();
        List<CountryInfo> all = new ArrayList<>();
        try (InputStream in = context.getAssets().open(file)) {
            // The buffer is sized from available(), which is taken here as the whole asset.
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            List<CountryInfoList> sections = JsonUtils.fromJsonList(new String(buffer, "utf8"), CountryInfoList.class);
            List<String> commonCodes = Arrays.asList(CountryCodeManager.commonCodes);
            for (CountryInfoList section : sections) {
                for (CountryInfo info : section.regions) {
                    // Each entry takes its section's title so the list can group by it.
                    info.title = section.title;
                    all.add(info);
                    // Common entries are copied rather than reused, so isCommon never marks the
                    // entry in the full list. Their order follows the file, not commonCodes.
                    if (commonCodes.contains(info.code)) {
                        CountryInfo copy = new CountryInfo();
                        copy.code = info.code;
                        copy.name = info.name;
                        copy.dial_code = info.dial_code;
                        copy.title = section.title;
                        copy.isCommon = true;
                        common.add(copy);
                    }
                }
            }
        } catch (Exception e) {
            // On a read or parse failure the list keeps whatever was added so far, which may be
            // nothing.
            e.printStackTrace();
        }
        // Example: a single section holding AD and AE, with AE common, gives AE (common), AD, AE.
        common.addAll(all);
        return common;
    }
}
