/*
 * Shows a frameless settings dialog with a distance seek bar and an age range bar, backed by a
 * presenter created in onCreate. Once the view exists, it wires the listeners and asks the
 * presenter to load the "search" settings; the settings arrive through refresh, which fills both
 * controls. Dragging either control updates its label right away but sends the value to the
 * presenter only when the touch ends. The research button calls an optional ResearchListener
 * before dismissing, and onDestroy clears subscriptions and releases the presenter.
 */
package com.ralmevia.queen.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralmevia.queen.R;
import com.ralmevia.queen.setting.SettingContract;
import com.ralmevia.queen.setting.entity.SettingEntity;
import com.ralmevia.queen.setting.presenter.SettingPresenterImpl;
import com.ralmevia.queen.setting.widget.RangeSeekBar;

import com.quavatro.ingkee.base.utils.log.AppLogger;

import rx.subscriptions.CompositeSubscription;

public class SettingDialog extends DialogFragment implements View.OnClickListener , SettingContract.SettingView ,
        SeekBar.OnSeekBarChangeListener{
    private Button cancelButton;
    private Button researchButton;
    private TextView rangeText;
    private SeekBar rangeSeekBar;

    private RangeSeekBar ageRangeBar;
    private TextView ageRangeText;


    private CompositeSubscription subscriptions = new CompositeSubscription();
    private SettingContract.SettingPresenter presenter;

    public static SettingDialog newInstance() {
        return new SettingDialog();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
        // The presenter must exist before onViewCreated, where requestSearch and the touch-end
        // callbacks use it.
        presenter = new SettingPresenterImpl(this);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_setting, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cancelButton = (Button) view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

        researchButton = (Button) view.findViewById(R.id.research_btn);
        researchButton.setOnClickListener(this);

        ageRangeBar = (RangeSeekBar) view.findViewById(R.id.rangeSeekBar);
        ageRangeText = (TextView) view.findViewById(R.id.age_range);

        rangeSeekBar = (SeekBar) view.findViewById(R.id.range_view);
        rangeSeekBar.setOnSeekBarChangeListener(this);

        rangeText = (TextView) view.findViewById(R.id.range);

        ageRangeBar.setOnRangeChangedListener(new RangeSeekBar.RangeChangeListener() {
            @Override public void onRangeChanged(RangeSeekBar rangeSeekBar, final float leftValue, final float rightValue,
                                                 boolean isFromUser) {
                // The label uses the bar's current range truncated to ints, not the float values
                // passed to the callback.
                float[] currentRanges = rangeSeekBar.getCurrentRange();
                final int min = (int) currentRanges[0];
                final int max = (int) currentRanges[1];
                // The text is set through the main-looper handler; that field is initialised at
                // construction, so it is ready here even though it is declared further down.
                handler.post(new Runnable() {
                    @Override public void run() {
                        // The int max is promoted to float and compared with rightValue, so "+"
                        // appears only when rightValue equals max exactly; for example, min 18,
                        // max 60 and rightValue 60.0 give "18-60+".
                        if (max == rightValue) {
                            ageRangeText.setText(min + "-" + max + "+");
                        } else {
                            ageRangeText.setText(min + "-" + max + "");
                        }
                    }
                });

                AppLogger.info("onRangeChanged:" , ((int) leftValue) + ":---:" + ((int) rightValue));

            }

            @Override public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                // The presenter hears about the age range once per drag, with the truncated range
                // at the moment the touch ends.
                float[] currentRanges = view.getCurrentRange();
                int min = (int) currentRanges[0];
                int max = (int) currentRanges[1];
                presenter.updateAgeRange(min , max);
                AppLogger.info("onStopTrackingTouch:" , currentRanges[0] + ":::" + currentRanges[1]);
            }
        });

        requestSearch();
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            dismiss();
        } else if(id == R.id.research_btn){
            // The listener is optional, and the dialog is dismissed whether or not one is set.
            if(listener != null){
                listener.onResearch();
            }
            dismiss();
        }

    }


    @Override public void onDestroy() {
        super.onDestroy();
        if (subscriptions != null) {
            subscriptions.clear();
        }

        if(presenter != null){
            presenter.release();
        }
    }

    private ResearchListener listener;

    public void setListener(ResearchListener listener) {
        this.listener = listener;
    }

    public interface ResearchListener {
        void onResearch();
    }


    @Override
    public void refresh(SettingEntity settingEntity) {
        // A null entity leaves both controls showing whatever the layout gave them.
        if(settingEntity == null){
            return;
        }

        setRangeProgress(settingEntity.max_range);
        setAgeRange(settingEntity.min_age , settingEntity.max_age);
    }

    @Override
    public void finishThis(int code) {

    }

    /**
     * Values of 100 or more pin the bar at 100 and show "100km+"; for example, 150 gives progress
     * 100, while 35 gives progress 35 and the label "35km".
     */
    private void setRangeProgress(int maxRange) {
        if(maxRange >= 100){
            rangeSeekBar.setProgress(100);
            rangeText.setText("100km+");
        }else{
            rangeSeekBar.setProgress(maxRange);
            rangeText.setText(maxRange + "km" );

        }

    }
    private Handler handler = new Handler(Looper.getMainLooper());
    private void setAgeRange(float min_age, float max_age) {
        // The floats are truncated for the label, so 18.0 and 35.0 show "18-35", with no "+"
        // suffix at this point.
        ageRangeText.setText( ((int) min_age) + "-" + ((int) max_age) );
        ageRangeBar.setValue(min_age , max_age);
    }

    private void requestSearch(){
        if(presenter != null){
            presenter.loadSettingData("search");
        }
    }

    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Every progress change goes through setRangeProgress, so a dragged value of 100 also
        // shows "100km+".
        setRangeProgress( progress);
    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override public void onStopTrackingTouch(SeekBar seekBar) {
        // The presenter receives the distance only when the drag ends, not on every step.
        int progress = seekBar.getProgress();
        if(presenter != null){
            presenter.updateMaxRange(progress);
        }
    }
}
