/*
 * Picks out server broadcast frames, inflates their body into a string, stores it on the message
 * and hands it to the callback given at construction. If inflation fails, the error is logged and
 * a SaMsgParseFailEvent goes down the pipeline as a user event, so failure is reported without an
 * exception. Every message, broadcast or not, is then passed on to the next handler.
 */
package com.ralmevia.common.connection.core.handler.sa;

import android.util.Log;

import com.ralmevia.common.connection.core.handler.InkeHandler;
import com.ralmevia.common.connection.core.protocol.InkeProtocol;
import com.ralmevia.common.connection.core.protocol.InkeProtocolConstants;
import com.ralmevia.common.connection.core.utils.Strings;
import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.quavatro.ingkee.base.utils.zip.ZipUtils;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import rx.functions.Action1;

public class BroadcastHandler extends SimpleChannelInboundHandler<InkeProtocol> implements InkeHandler {

    private final Action1<String> broadcastHandler;

    public BroadcastHandler(Action1<String> handler) {
        super(InkeProtocol.class);
        this.broadcastHandler = handler;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, InkeProtocol msg) throws Exception {
        // Only the broadcast command is decoded; other commands skip straight to the forward
        // below.
        if (msg.cmd.equals(InkeProtocolConstants.Cmd.BROADCAST_FROM_SERVER)) {
            String result = null;
            try {
                result = Strings.getString(ZipUtils.unzip(msg.body));
                // Set only after a successful unzip, so later handlers see text only for decoded
                // broadcasts.
                msg.text = result;
            } catch (Exception e) {
                AppLogger.info(true, "广播消息解压失败：", msg,
                        Log.getStackTraceString(e));
                ctx.fireUserEventTriggered(new SaMsgParseFailEvent(msg, e));
            }

            // The callback is skipped when unzip failed, because result is still null then.
            if (result != null) {
                broadcastHandler.call(result);
            }
        }
        // Runs after the callback, so the callback finishes before later handlers see the message.
        ctx.fireChannelRead(msg);
    }

    @Override
    public void destroy() {

    }
}
