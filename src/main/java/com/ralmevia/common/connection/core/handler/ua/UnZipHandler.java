/*
 * Decompresses every inbound message's body into msg.text and forwards the message, whatever its
 * command.
 */
package com.ralmevia.common.connection.core.handler.ua;

import com.ralmevia.common.connection.core.handler.InkeHandler;
import com.ralmevia.common.connection.core.protocol.InkeProtocol;
import com.ralmevia.common.connection.core.utils.Strings;
import com.quavatro.ingkee.base.utils.zip.ZipUtils;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

public class UnZipHandler extends SimpleChannelInboundHandler<InkeProtocol> implements InkeHandler {

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, InkeProtocol msg) throws Exception {
        // There is no catch here, so a failed unzip throws out of channelRead0 into the pipeline's
        // exceptionCaught path, and the message is not forwarded.
        msg.text = Strings.getString(ZipUtils.unzip(msg.body));
        ctx.fireChannelRead(msg);
    }

    @Override
    public void destroy() {

    }
}
