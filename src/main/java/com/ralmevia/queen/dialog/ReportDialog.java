/*
 * Shows a frameless dialog with a transparent background, offering three preset report reasons and
 * a cancel button. Tapping a reason builds a report parameter from the reported user's id, type 0
 * and that button's localized text, and passes it to the presenter. On a successful response the
 * dialog closes and posts a ReportedUserEvent with the name and id; otherwise it toasts the
 * server's error message. The target user comes from newInstance, and the presenter is attached in
 * onViewCreated before any button gets a listener.
 */
package com.ralmevia.queen.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.queen.R;
import com.ralmevia.queen.event.ReportedUserEvent;
import com.ralmevia.queen.report.ReportContract;
import com.ralmevia.queen.report.ReportNetManager;
import com.ralmevia.queen.report.ReportPresenter;
import com.ralmevia.queen.report.entity.ReportReasonResultEntity;
import com.quavatro.ingkee.base.utils.ResourceUtil;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

/**
 * 举报对话框
 */
public class ReportDialog extends DialogFragment implements View.OnClickListener, ReportContract.IReportView {
    /**
     * Created with the fragment but attached to this view only in onViewCreated, which happens
     * before the buttons can send clicks.
     */
    private ReportContract.IReportPresenter presenter = new ReportPresenter();

    private Button firstButton, secondButton, thirdButton, cancelButton;

    // 被举报用户ID
    private int reportedId;
    // 被举报用户名字
    private String reportedName;

    /**
     * Stores the target user directly in fields of the new instance; submitReport reads both when
     * building the request and the success event.
     */
    public static ReportDialog newInstance(int reportedId, String reportedName) {
        ReportDialog dialogFragment = new ReportDialog();
        dialogFragment.reportedId = reportedId;
        dialogFragment.reportedName = reportedName;
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame plus the Holo light theme, combined with the transparent window background set
        // in onViewCreated, leaves only the inflated layout visible.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_report, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        presenter.attachView(this);

        firstButton = (Button) view.findViewById(R.id.first_btn);
        firstButton.setOnClickListener(this);

        secondButton = (Button) view.findViewById(R.id.second_btn);
        secondButton.setOnClickListener(this);

        thirdButton = (Button) view.findViewById(R.id.third_btn);
        thirdButton.setOnClickListener(this);

        cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each reason button sends the text of its own string resource as the reason. Cancel only
        // dismisses and sends no request, and any other id is ignored.
        switch (view.getId()) {
            case R.id.first_btn:
                submitReport(ResourceUtil.getString(R.string.main_report_first));
                break;
            case R.id.second_btn:
                submitReport(ResourceUtil.getString(R.string.main_report_second));
                break;
            case R.id.third_btn:
                submitReport(ResourceUtil.getString(R.string.main_report_third));
                break;
            case R.id.cancel_btn:
                dismiss();
                break;
        }
    }

    @Override
    public void onReportReasonResult(int recommendUserId, String recommendUserToken, ReportReasonResultEntity resultEntity) {
    }

    /**
     * 举报 (type=0) 提交的原因为 第一个，第二个，第三个 选择的理由
     *
     * @param reason 原因,这里的「原因」为用户选择的理由
     */
    private void submitReport(String reason) {
        // Example: for reported user 42 tapping the second button gives reported_id 42, type 0 and
        // the text of main_report_second as the reason.
        ReportNetManager.ReportAddParam param = new ReportNetManager.ReportAddParam();
        param.reported_id = reportedId;
        param.type = 0;
        param.reason = reason;
        presenter.addReport(param, new Action1<RspQueenDefault<BaseEntity>>() {
            @Override
            public void call(RspQueenDefault<BaseEntity> baseEntityRspQueenDefault) {
                handleResponse(baseEntityRspQueenDefault);
            }

            public void handleResponse(RspQueenDefault<BaseEntity> rqd) {
                // On success the dialog closes first and then the event goes out; HallFragment
                // receives it and passes name and uid to its presenter's handleUserEvent.
                if (rqd.isSuccess) {
                    dismiss();
                    EventBus.getDefault().post(new ReportedUserEvent(reportedName, reportedId));
                } else {
                    // On failure the dialog stays open, so the user can pick a reason again.
                    ToastUtils.showToast(rqd.getErrorMessage());
                }
            }
        });
    }
}
