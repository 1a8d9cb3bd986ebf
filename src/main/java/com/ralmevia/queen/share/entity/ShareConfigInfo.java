/*
 * Carries the values that ShareFacePicHandler reads to draw the share image.
 */
package com.ralmevia.queen.share.entity;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * 生成分享图片需要的信息
 *
 */

public class ShareConfigInfo extends BaseEntity implements ProguardKeep {
    /**
     * 二维码地址
     */
    public String qr_code_url;
    /**
     * A value of 1 selects face_share_img_layout; any other value, 0 included, selects
     * face_share_img_layout_02.
     */
    public int img_type;
    /**
     * 邀请码
     */
    public String invitation_code;
}
