/*
 * Turns inbound bytes into InkeProtocol messages. The parent LengthFieldBasedFrameDecoder cuts out
 * one complete frame using the header's length field. readFromByteBuf then reads the fixed header
 * fields in wire order and copies the body into a new array, after which the frame buffer is
 * released. Messages whose rescode is not SUCCESS are logged but still passed on.
 */
package com.ralmevia.common.connection.core.handler;

import android.support.annotation.NonNull;

import com.ralmevia.common.connection.core.primitives.UInt16;
import com.ralmevia.common.connection.core.primitives.UInt32;
import com.ralmevia.common.connection.core.primitives.UInt8;
import com.ralmevia.common.connection.core.protocol.InkeProtocol;
import com.ralmevia.common.connection.core.protocol.InkeProtocolConstants;
import com.quavatro.ingkee.base.utils.log.AppLogger;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.util.ReferenceCountUtil;

public class InkeProtocolDecoder extends LengthFieldBasedFrameDecoder implements InkeHandler {

    public InkeProtocolDecoder() {
        // With adjustment 0 and nothing stripped, the frame still begins with the header, which
        // readFromByteBuf reads field by field.
        super(InkeProtocol.MAX_LENGTH, InkeProtocol.LENGTH_FIELD_START, InkeProtocol.LENGTH_FIELD_WIDTH, 0, 0);
    }

    @Override
    public Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        ByteBuf byteBuf = (ByteBuf) super.decode(ctx, in);
        // Null means a full frame has not arrived yet and the parent keeps buffering.
        if (byteBuf == null) {
            return null;
        }

        InkeProtocol protocol;
        try {
            protocol = readFromByteBuf(byteBuf);
        } finally {
            // The body is copied out, so the frame can be released here, and finally releases it
            // even when parsing throws.
            ReferenceCountUtil.release(byteBuf);
        }

        if (protocol.rescode != InkeProtocolConstants.ResCode.SUCCESS) {
            AppLogger.warn(true, "decode: resCode != SUCCESS 的消息", protocol);
        }

        return protocol;
    }

    @NonNull
    private InkeProtocol readFromByteBuf(ByteBuf in) {
        InkeProtocol protocol = new InkeProtocol();
        // Field order and widths must match InkeProtocolEncoder.encode exactly.
        protocol.mark = UInt8.readFromByteBuf(in);
        protocol.version = UInt16.readFromByteBuf(in);
        protocol.basic = UInt8.readFromByteBuf(in);
        protocol.cmd = UInt16.readFromByteBuf(in);
        protocol.seq = UInt16.readFromByteBuf(in);
        protocol.uid = UInt32.readFromByteBuf(in);
        protocol.session = UInt32.readFromByteBuf(in);
        protocol.rescode = UInt16.readFromByteBuf(in);
        protocol.bodyLength = UInt16.readFromByteBuf(in);
        byte[] body = InkeProtocol.EMPTY_BODY;
        if (in.readableBytes() > 0) {
            // The body length comes from the header field, not the bytes left: bytes beyond
            // bodyLength are ignored, and the slice throws if bodyLength exceeds what remains.
            ByteBuf slice = in.slice(in.readerIndex(), protocol.bodyLength.intValue());
            body = new byte[slice.readableBytes()];
            slice.readBytes(body);
        }
        protocol.body = body;
        return protocol;
    }

    @Override
    public void destroy() {
    }
}
