/*
 * Shows a frameless sheet for reporting a topic card. Three buttons each send a fixed reason taken
 * from string resources, and a fourth only closes the sheet. A report names the card's author uid
 * and topic id and is sent through a ReportPresenter. On success the dialog closes and the
 * listener gets the entity. On failure the response's error message is shown as a toast, and the
 * dialog stays open for another try.
 */
package com.ralmevia.queen.topic.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.queen.R;
import com.ralmevia.queen.report.ReportNetManager;
import com.ralmevia.queen.report.ReportPresenter;
import com.ralmevia.queen.topic.entity.TopicRecEntity;
import com.quavatro.ingkee.base.utils.ResourceUtil;

import rx.functions.Action1;

/**
 * Sheet with the fixed report reasons for a topic card; a sent report is told to the listener.
 */
public class TopicReportDialog extends DialogFragment implements View.OnClickListener {

    public interface OnReportListener {
        void onReportSuccess(TopicRecEntity entity);
    }

    /**
     * Only newInstance sets this, and it is not put in the arguments. A fragment the system
     * recreates has it null, so a reason tap just dismisses; the listener is likewise lost.
     */
    private TopicRecEntity entity;
    private OnReportListener listener;
    private final ReportPresenter presenter = new ReportPresenter();

    public static TopicReportDialog newInstance(TopicRecEntity entity) {
        TopicReportDialog dialog = new TopicReportDialog();
        dialog.entity = entity;
        return dialog;
    }

    public void setOnReportListener(OnReportListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME with a Holo light theme drops the dialog frame. The window background is
        // cleared later, once the dialog exists.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_report, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog and its window are checked first because either may be null. A transparent
        // background leaves only the inflated layout visible.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        view.findViewById(R.id.first_btn).setOnClickListener(this);
        view.findViewById(R.id.second_btn).setOnClickListener(this);
        view.findViewById(R.id.third_btn).setOnClickListener(this);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.first_btn) {
            submitReport(ResourceUtil.getString(R.string.main_report_first));
        } else if (id == R.id.second_btn) {
            submitReport(ResourceUtil.getString(R.string.main_report_second));
        } else if (id == R.id.third_btn) {
            submitReport(ResourceUtil.getString(R.string.main_report_third));
        } else if (id == R.id.cancel_btn) {
            dismiss();
        }
    }

    private void submitReport(String reason) {
        // Without the card's topic and user there is nothing to report, so the dialog just closes.
        if (entity == null || entity.topic_info == null || entity.user_info == null) {
            dismiss();
            return;
        }
        ReportNetManager.ReportAddParam param = new ReportNetManager.ReportAddParam();
        // The reported id is the card author's uid, not the current user's.
        param.reported_id = entity.user_info.uid;
        param.type = 1;
        param.reason = reason;
        param.topic_id = entity.topic_info.topic_id;
        presenter.addReport(param, new Action1<RspQueenDefault<BaseEntity>>() {
            @Override
            public void call(RspQueenDefault<BaseEntity> rqd) {
                if (rqd.isSuccess()) {
                    // dismissAllowingStateLoss still works if the host has already saved its state
                    // when this runs, where dismiss would throw IllegalStateException.
                    dismissAllowingStateLoss();
                    if (listener != null) {
                        // The listener is told after the dismissal, with the same entity that was
                        // reported.
                        listener.onReportSuccess(entity);
                    }
                } else {
                    ToastUtils.showToast(rqd.getErrorMessage());
                }
            }
        });
    }
}
