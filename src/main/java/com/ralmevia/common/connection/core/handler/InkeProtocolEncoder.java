/*
 * Serializes an outbound InkeProtocol into a new unpooled buffer, writing the header fields in the
 * same order the decoder reads them, followed by the body.
 */
package com.ralmevia.common.connection.core.handler;

import com.ralmevia.common.connection.core.primitives.UInt16;
import com.ralmevia.common.connection.core.protocol.InkeProtocol;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.util.List;

public class InkeProtocolEncoder extends MessageToMessageEncoder<InkeProtocol> implements InkeHandler {

    public InkeProtocolEncoder() {
        super(InkeProtocol.class);
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, InkeProtocol msg, List<Object> out) throws Exception {
        // Capacity comes from msg.length(), and the buffer grows if that turns out to be too
        // small.
        ByteBuf byteBuf = Unpooled.buffer(msg.length());
        msg.mark.writeToByteBuf(byteBuf);
        msg.version.writeToByteBuf(byteBuf);
        msg.basic.writeToByteBuf(byteBuf);
        msg.cmd.writeToByteBuf(byteBuf);
        msg.seq.writeToByteBuf(byteBuf);
        msg.uid.writeToByteBuf(byteBuf);
        msg.session.writeToByteBuf(byteBuf);
        msg.rescode.writeToByteBuf(byteBuf);

        // bodyLength is recomputed from the body array and written back onto msg, so any value the
        // caller set is overwritten.
        msg.bodyLength = UInt16.of(msg.body.length);
        msg.bodyLength.writeToByteBuf(byteBuf);
        byteBuf.writeBytes(msg.body);
        out.add(byteBuf);
    }

    @Override
    public void destroy() {
    }
}
