/*
 * Delivers single-push messages to the callback given at construction, but only those whose result
 * code is SUCCESS and whose text is not empty. This class never sets msg.text, so it depends on an
 * earlier handler having filled it. Any exception from the callback is logged and swallowed, so
 * every message still reaches the next handler.
 */
package com.ralmevia.common.connection.core.handler.ua;

import android.text.TextUtils;
import android.util.Log;

import com.ralmevia.common.connection.core.handler.InkeHandler;
import com.ralmevia.common.connection.core.protocol.InkeProtocol;
import com.ralmevia.common.connection.core.protocol.InkeProtocolConstants;
import com.quavatro.ingkee.base.utils.log.AppLogger;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import rx.functions.Action1;

/**
 * 单推消息
 */
public class SinglePushHandler extends SimpleChannelInboundHandler<InkeProtocol> implements InkeHandler {

    private final Action1<InkeProtocol> pushHandler;

    public SinglePushHandler(Action1<InkeProtocol> handler) {
        super(InkeProtocol.class);
        this.pushHandler = handler;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, InkeProtocol msg) throws Exception {
        if (msg.cmd.equals(InkeProtocolConstants.Cmd.SINGLE_PUSH)) {
            if (msg.rescode.equals(InkeProtocolConstants.ResCode.SUCCESS)) {
                // Null or empty text is skipped silently, with no log.
                if (!TextUtils.isEmpty(msg.text)) {
                    try {
                        pushHandler.call(msg);
                    } catch (Exception e) {
                        AppLogger.error(true, "处理单推消息发生异常", Log
                                .getStackTraceString(e));
                    }
                }
            }
        }
        ctx.fireChannelRead(msg);
    }

    @Override
    public void destroy() {

    }
}
