/*
 * Frameless dialog fragment that shows the current user's portrait under a title whose highlighted
 * phrase is drawn in the primary color, and sends the user to profile editing. onViewCreated looks
 * up the views and wires the buttons, then refreshContent loads the portrait and builds the title.
 * The close button and the change button both dismiss through the base class's dismissDialog; the
 * change button does so only after opening the profile editor.
 */
package com.ralmevia.queen.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.fresco.FrescoLoader;
import com.ralmevia.queen.R;
import com.ralmevia.queen.base.dialog.BaseDialogFragment;
import com.ralmevia.queen.profile.ProfileNavigator;
import com.quavatro.ingkee.base.utils.ResourceUtil;

public class ChangePortraitDialog extends BaseDialogFragment implements View.OnClickListener{

    private ImageView closeButton;
    private Button changeButton;
    private TextView titleView;
    private SimpleDraweeView portraitView;

    public static ChangePortraitDialog newInstance() {
        ChangePortraitDialog dialog = new ChangePortraitDialog();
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
        View contentView = inflater.inflate(R.layout.dialog_change_portrait, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Color 0 is fully transparent, so only the inflated layout shows and the default dialog
        // background does not.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        closeButton = (ImageView) view.findViewById(R.id.close);
        closeButton.setOnClickListener(this);

        changeButton = (Button) view.findViewById(R.id.go_change);
        changeButton.setOnClickListener(this);

        titleView = (TextView) view.findViewById(R.id.title);
        portraitView = (SimpleDraweeView) view.findViewById(R.id.portrait);

        refreshContent();
    }

    private void refreshContent() {
        // Skipped while detached, because buildTitle reads colors through the activity's
        // resources.
        if (getActivity() == null) {
            return;
        }
        UserInfoEntity userInfoEntity = QueenUserManager.getInstance().getUserInfo();
        // Without user info no image is requested, and the portrait view keeps what the layout
        // gives it.
        if (userInfoEntity != null) {
            FrescoLoader.loadImage(portraitView, userInfoEntity.portrait, ImageRequest.CacheChoice.DEFAULT);
        }
        SpannableStringBuilder title = buildTitle();
        titleView.setText(title);
    }

    @NonNull
    public SpannableStringBuilder buildTitle() {
        String title = ResourceUtil.getString(R.string.change_portrait_title);
        SpannableStringBuilder titleBuilder = new SpannableStringBuilder(title);
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.dark_black));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.colorPrimary));
        String hightLight = ResourceUtil.getString(R.string.change_portrait_title_real);
        // Finds the highlight phrase inside the title to get its bounds. For a title "Upload a
        // real photo" with highlight "real", start is 9, so the primary color covers 9 to 13.
        int start = title.indexOf(hightLight);
        titleBuilder.setSpan(colorSpan1, 0, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // SPAN_INCLUSIVE_EXCLUSIVE means text inserted at a span's start takes its color, but text
        // inserted at its end does not.
        titleBuilder.setSpan(colorSpan2, start, start  + hightLight.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        titleBuilder.setSpan(colorSpan1, start + hightLight.length(), title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return titleBuilder;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.close:
                dismissDialog();
                break;
            case R.id.go_change:
                if (getActivity() != null) {
                    // Opens the profile editor with an empty string argument, then closes this
                    // dialog; nothing happens while detached.
                    ProfileNavigator.openProfileEdit(getActivity(), "");
                    dismissDialog();
                }
                break;
            default:
        }
    }
}
