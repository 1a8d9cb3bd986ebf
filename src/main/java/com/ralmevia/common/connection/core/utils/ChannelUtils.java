/*
 * Null-safe test that a handler context has a channel and that the channel is active; it returns
 * false if the context or its channel is null.
 */
package com.ralmevia.common.connection.core.utils;

import io.netty.channel.ChannelHandlerContext;

public class ChannelUtils {

    private ChannelUtils() {
    }

    public static boolean isChannelActive(ChannelHandlerContext ctx) {
        return ctx != null && ctx.channel() != null && ctx.channel().isActive();
    }
}
