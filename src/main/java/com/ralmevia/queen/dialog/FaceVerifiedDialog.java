/*
 * Frameless dialog fragment that prompts face verification. It shows the portrait from the URL
 * given to newInstance and offers a button that opens the face-entry screen. It extends
 * DialogFragment directly and closes itself with dismiss.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.common.util.ClickUtils;
import com.ralmevia.queen.util.ImageLoadUtil;
import com.ralmevia.queen.R;
import com.ralmevia.queen.profile.ProfileNavigator;

public class FaceVerifiedDialog extends DialogFragment implements View.OnClickListener{

    private ImageView closeButton;
    private Button verifiedButton;
    private String portraitUrl;
    private SimpleDraweeView portraitView;

    public static FaceVerifiedDialog newInstance(String portraitUrl) {
        FaceVerifiedDialog dialog = new FaceVerifiedDialog();
        // The URL is kept in a plain field, set here before the fragment is shown and read by
        // loadPortrait.
        dialog.portraitUrl = portraitUrl;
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
        View contentView = inflater.inflate(R.layout.dialog_face_verified, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        closeButton = (ImageView) view.findViewById(R.id.close);
        closeButton.setOnClickListener(this);

        verifiedButton = (Button) view.findViewById(R.id.go_verified);
        verifiedButton.setOnClickListener(this);

        portraitView = (SimpleDraweeView) view.findViewById(R.id.portrait);

        loadPortrait();
    }

    private void loadPortrait() {
        if (getActivity() == null) {
            return;
        }
        // Loads the medium-size picture for the stored URL into the portrait view and passes the
        // default_head drawable along with it.
        ImageLoadUtil.loadMediumPic(portraitUrl, portraitView, R.drawable.default_head);

    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while detached or when ClickUtils.isCommonClick rejects them for this
        // view.
        if (getActivity() == null || !ClickUtils.isCommonClick(v)) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.close:
                dismiss();
                break;
            case R.id.go_verified:
                if (getActivity() != null) {
                    // Opens face entry with an empty string argument, then dismisses.
                    ProfileNavigator.openFaceEnter(getActivity(), "");
                    dismiss();
                }
                break;
            default:
        }
    }
}
