/*
 * One row of a drop-down country list, showing a country's name and dial code with a divider below
 * it. The row is filled from a CountryInfo when the adapter binds a position. setAdapter has to be
 * called before onGetData, because the divider logic asks the adapter for its item count.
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

public class CountryListAutoComCell extends LinearLayout implements NotifyPropertyChangedCell<Object> {

    public static final String TAG = "CountryListAutoComCell";
    private TextView nameView;
    private TextView codeView;
    private CommonAdapter<CountryInfo> adapter;
    private View lineBlack;

    public CountryListAutoComCell(Context context) {
        super(context);
        initViews();
    }

    protected void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Because attachToRoot is true, the layout is added under this LinearLayout and the
        // returned rootView is this view itself.
        View rootView = inflater.inflate(getLayoutId(), this, true);
        nameView = (TextView)rootView.findViewById(R.id.tai_name);
        codeView = (TextView)rootView.findViewById(R.id.tai_code);
        lineBlack = rootView.findViewById(R.id.line_black);
    }

    @Override
    public void onGetData(Object object, int position) {
        if (object == null) {
            return;
        }

        // The last row hides its divider. For example, with a count of 5 only position 4 hides it.
        if (position == adapter.getCount() - 1) {
            lineBlack.setVisibility(GONE);
        } else {
            lineBlack.setVisibility(VISIBLE);
        }

        // Assumes the adapter only supplies CountryInfo objects. Any other type throws a
        // ClassCastException here.
        CountryInfo item = (CountryInfo) object;

        String name = item.name;
        // An empty name or dial code leaves whatever text the view already showed.
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }

        String code = item.dial_code;
        if (!TextUtils.isEmpty(code)) {
            codeView.setText(code);
        }
    }

    protected int getLayoutId() {
        return R.layout.country_autocom_drop_down;
    }

    @Override
    public void setAdapter(CommonAdapter adapter) {
        this.adapter = adapter;
    }
}
