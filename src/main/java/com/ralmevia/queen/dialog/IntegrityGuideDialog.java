/*
 * Frameless dialog that guides the user to complete their profile. It is filled from an
 * IntegrityGuideEntity with a title, an icon picture and three tip lines. newInstance stores the
 * entity and a guide type in fields. onViewCreated finds the views and calls bindData, and the
 * complete button opens the profile editor tagged with the guide type before dismissing.
 */
package com.ralmevia.queen.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ralmevia.fresco.FrescoLoader;
import com.ralmevia.queen.R;
import com.ralmevia.queen.base.dialog.BaseDialogFragment;
import com.ralmevia.queen.entity.IntegrityGuideEntity;
import com.ralmevia.queen.profile.ProfileNavigator;

public class IntegrityGuideDialog extends BaseDialogFragment implements View.OnClickListener{

    private IntegrityGuideEntity guideEntity;
    private ImageView closeButton;
    private SimpleDraweeView iconView;
    private Button completeButton;
    private TextView firstTipView;
    private TextView secondTipView;
    private TextView thirdTipView;
    private TextView titleView;
    /**
     * Guide type, passed on to the profile editor as the suffix of its source string.
     */
    private int guideType;

    /**
     * The entity must be set before the view is created to be shown, because bindData reads it
     * only once, from onViewCreated.
     */
    public void setGuideEntity(IntegrityGuideEntity guideEntity) {
        this.guideEntity = guideEntity;
    }

    public static IntegrityGuideDialog newInstance(IntegrityGuideEntity guideEntity, int guideType) {
        IntegrityGuideDialog dialog = new IntegrityGuideDialog();
        dialog.setGuideEntity(guideEntity);
        dialog.guideType = guideType;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_integrity_guide, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Color 0 makes the window background fully transparent around the layout.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        closeButton = (ImageView) view.findViewById(R.id.close);
        closeButton.setOnClickListener(this);

        iconView = (SimpleDraweeView) view.findViewById(R.id.icon);
        completeButton = (Button) view.findViewById(R.id.go_complete);
        completeButton.setOnClickListener(this);
        thirdTipView = (TextView) view.findViewById(R.id.third_tv);
        secondTipView = (TextView) view.findViewById(R.id.second_tv);
        firstTipView = (TextView) view.findViewById(R.id.first_tv);
        titleView = (TextView) view.findViewById(R.id.title);

        bindData();
    }

    private void bindData() {
        // Without an entity, every view keeps its layout contents.
        if (guideEntity != null) {
            titleView.setText(guideEntity.title);
            FrescoLoader.loadImage(iconView, guideEntity.picture, ImageRequest.CacheChoice.DEFAULT);
            // Tips are filled only when at least three exist, and only the first three are used:
            // five tips show items 0 to 2, while two tips leave all three views untouched.
            if (guideEntity.tips != null && guideEntity.tips.size() >= 3) {
                firstTipView.setText(guideEntity.tips.get(0));
                secondTipView.setText(guideEntity.tips.get(1));
                thirdTipView.setText(guideEntity.tips.get(2));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.close:
                dismissDialog();
                break;
            case R.id.go_complete:
                if (getActivity() != null) {
                    // The source string joins "quality_" and the guide type, so type 2 gives
                    // "quality_2".
                    ProfileNavigator.openProfileEdit(getActivity(), "quality_" + guideType);
                    dismissDialog();
                }
                break;
            default:
        }
    }
}
