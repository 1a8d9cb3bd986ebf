/*
 * One row of the alphabetical country list, showing name and dial code, plus a section header with
 * its divider when the row starts a new section. The header title is the localized "common" string
 * for common entries and the item's own title otherwise. Each row compares its title with the
 * previous adapter item's title to decide whether to show the header. The adapter must be set
 * before binding any position above zero.
 */
package com.ralmevia.queen.login.areacode;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmevia.common.ui.listview.adapter.CommonAdapter;
import com.ralmevia.common.ui.listview.cell.NotifyPropertyChangedCell;
import com.ralmevia.queen.R;

public class CountryListCell extends LinearLayout implements NotifyPropertyChangedCell {

    private TextView alphaView;
    private TextView nameView;
    private TextView codeView;
    private CommonAdapter<CountryInfo> adapter;

    public CountryListCell(Context context) {
        super(context);
        initViews();
    }

    protected void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(getLayoutId(), this, true);
        alphaView = (TextView)rootView.findViewById(R.id.tai_first_alpha);
        nameView = (TextView)rootView.findViewById(R.id.tai_name);
        codeView = (TextView)rootView.findViewById(R.id.tai_code);
    }

    @Override
    public void onGetData(Object object, int position) {
        if (object == null) {
            return;
        }

        CountryInfo item = (CountryInfo) object;

        String name = item.name;
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }

        String code = item.dial_code;
        if (!TextUtils.isEmpty(code)) {
            codeView.setText(code);
        }

        // For example, a previous title of "A" and this title of "B" shows the header with "B",
        // while two "A" titles hide it. Position 0 compares against "", so its header shows unless
        // its title is empty. A null title never equals prevTitle, so it also shows a header.
        String title = item.isCommon ?
                getContext().getString(R.string.enter_phone_common) : item.title;
        CountryInfo prevCountry = (position > 0) ? adapter.getItem(position - 1) : null;
        String prevTitle = "";
        if (prevCountry != null) {
            prevTitle = prevCountry.isCommon ?
                    getContext().getString(R.string.enter_phone_common) : prevCountry.title;
        }
        if (!prevTitle.equals(title)) {
            setAlphaSectionVisible(true);
            alphaView.setText(title);
        } else {
            setAlphaSectionVisible(false);
        }
    }

    private void setAlphaSectionVisible(boolean visible) {
        alphaView.setVisibility(visible ? VISIBLE : GONE);
        // The divider is looked up by id on each call instead of being cached like the other
        // views.
        findViewById(R.id.line_alphabet).setVisibility(visible ? VISIBLE : GONE);
    }

    protected int getLayoutId() {
        return R.layout.alphalistview_item;
    }

    @Override
    public void setAdapter(CommonAdapter adapter) {
        this.adapter = adapter;
    }
}
