/*
 * Defines the numeric command codes carried by long-connection messages, each as a UInt16 constant
 * built with UInt16.of. The constants are not declared in numeric order: 24 comes before 22, and 9
 * comes after it. Matching must therefore compare values rather than rely on position. The codes
 * run from 2 to 26, and none uses 1.
 */
package com.ralmevia.common.connection;

import com.ralmevia.common.connection.core.primitives.UInt16;

/**
 * <p>
 * MessageCmd 消息指令
 * </p>
 */
public class MessageCmd {

    /*
    进入房间
     */
    public static final UInt16 进入房间 = UInt16.of(2);

    /*
    离开房间
     */
    public static final UInt16 离开房间 = UInt16.of(3);

    /*
    聊天
     */
    public static final UInt16 聊天 = UInt16.of(4);

    /*
    点赞
     */
    public static final UInt16 点赞 = UInt16.of(5);

    /*
    禁止聊天
     */
    public static final UInt16 禁止聊天 = UInt16.of(6);

    /*
    用户分享
     */
    public static final UInt16 用户分享 = UInt16.of(7);

    /*
    用户送礼
     */
    public static final UInt16 用户送礼 = UInt16.of(8);

    /*
    礼物公聊消息
     */
    public static final UInt16 礼物公聊消息 = UInt16.of(24);

    /*
    免费星光送礼
     */
    public static final UInt16 免费星光送礼 = UInt16.of(22);

    /*
    房间送礼
     */
    public static final UInt16 房间送礼 = UInt16.of(9);

    /*
    关注主播
     */
    public static final UInt16 关注主播 = UInt16.of(10);

    /*
    直播状态改变
     */
    public static final UInt16 直播状态改变 = UInt16.of(11);

    /*
    直播连麦
     */
    public static final UInt16 直播连麦 = UInt16.of(12);

    /*
    直播确认连麦
     */
    public static final UInt16 直播确认连麦 = UInt16.of(13);

    /*
    直播下麦
     */
    public static final UInt16 直播下麦 = UInt16.of(14);

    /*
    直播切麦
     */
    public static final UInt16 直播切麦 = UInt16.of(15);

    /*
    连麦申请
     */
    public static final UInt16 连麦申请 = UInt16.of(16);

    /*
    私密踢人
     */
    public static final UInt16 私密踢人 = UInt16.of(17);

    /*
    私密邀请
     */
    public static final UInt16 私密邀请 = UInt16.of(18);

    /*
    广告红包
     */
    public static final UInt16 广告红包 = UInt16.of(19);
    /*
    直播踢人
     */
    public static final UInt16 直播踢人 = UInt16.of(20);

    /**
     * Holds code 21, the same value as 游戏组队 below, so a message carrying 21 is equal to both
     * constants.
     */
    public static final UInt16 COMMON = UInt16.of(21);
    /*
    游戏组队
     */
    public static final UInt16 游戏组队 = UInt16.of(21);

    /*
    手势上报
     */
    public static final UInt16 手势上报 = UInt16.of(23);

    /*
    设置PK奖池
     */
    public static final UInt16 设置PK奖池 = UInt16.of(25);

    /*
    跟注PK奖池
     */
    public static final UInt16 跟注PK奖池 = UInt16.of(26);

    /**
     * Private, so the class serves only as a holder of constants and is never instantiated.
     */
    private MessageCmd() {
    }

}
