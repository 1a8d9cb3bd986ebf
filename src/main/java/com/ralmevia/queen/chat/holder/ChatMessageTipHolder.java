/*
 * Shows a tip line in the chat. Both onBind overloads cast the item and go through bindTip.
 * bindTip first runs the base outgoing-message binding and then sets the tip text, so either entry
 * point behaves the same.
 */
package com.ralmevia.queen.chat.holder;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.ralmevia.chatui.commons.payload.IMessage;
import com.ralmevia.chatui.messages.MessageHolders;
import com.ralmevia.queen.R;
import com.ralmevia.queen.chat.entity.UiMessageEntity;

/**
 * 聊天提示
 */

public class ChatMessageTipHolder extends MessageHolders.BaseOutcomingMessageViewHolder {
    private TextView tipText;

    public ChatMessageTipHolder(View itemView) {
        super(itemView);
        tipText = (TextView) itemView.findViewById(R.id.message_cus_tip);
    }

    @Override
    public void onBind(final int position, IMessage data) {
        bindTip(position, (UiMessageEntity) data);
    }

    @Override
    public void onBind(int position, Object data) {
        bindTip(position, (UiMessageEntity) data);
    }

    public void bindTip(int position, UiMessageEntity data) {
        super.onBind(position, data);
        // A null message, a missing tip or empty tip text leaves the text view as it was.
        if (data != null && data.getUiTip() != null && !TextUtils.isEmpty(data.getUiTip().uiTip)) {
            UiMessageEntity.UiTip uiTip = data.getUiTip();
            // Tip type 1 ignores uiTip's text and shows a fixed built-in string; every other type
            // shows uiTip as given.
            if (uiTip.tip_type != 1) {
                tipText.setText(uiTip.uiTip);
            } else {
                // 前4个字可点击修改打招呼内容, 加下划线和颜色
                SpannableStringBuilder spannableString = new SpannableStringBuilder("\u70b9\u51fb\u4fee\u6539 \u9ed8\u8ba4\u6253\u62db\u547c\u5185\u5bb9");
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#00A0FF"));
                // Indices 0 to 4 cover the first four characters. The underline is set with flags
                // 0, the color with SPAN_EXCLUSIVE_EXCLUSIVE.
                spannableString.setSpan(new UnderlineSpan(), 0, 4, 0);
                spannableString.setSpan(foregroundColorSpan, 0, 4,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipText.setText(spannableString);
            }
        }
    }

}
