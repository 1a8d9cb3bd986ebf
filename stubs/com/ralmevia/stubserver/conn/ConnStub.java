// Stand-in for the app's long-connection ("UA") server: a loopback Netty server speaking the
// 20-byte-head protocol (login with gid, heartbeat, sync, push with ack, single push, seq echo).
package com.ralmevia.stubserver.conn;

import com.quavatro.ingkee.base.utils.zip.ZipUtils;
import com.ralmevia.common.connection.core.addr.RemoteSocketAddr;
import com.ralmevia.common.connection.userconnection.UaRemoteHostManager;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConnStub {

    static final int LOGIN = 0x4004, HEARTBEAT = 0x4002, PUSH = 0x4005, RESPONSE_PUSH = 0x4006,
            SYNC_PUSH = 0x4007, SINGLE_PUSH = 0xB001;

    private static EventLoopGroup group;
    private static Channel server;
    private static int port;

    private static final Map<Long, Channel> online = new ConcurrentHashMap<>();
    private static final Map<Long, String> gids = new ConcurrentHashMap<>();
    /** uid -> taskid -> push item, kept until the client acks it. */
    private static final Map<Long, Map<String, JSONObject>> pending = new ConcurrentHashMap<>();
    private static final Set<String> acked = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /** uid -> bus_buf of every message the client sent with UaManager.send. */
    private static final Map<Long, List<String>> received = new ConcurrentHashMap<>();
    /** uid (from the frame head) -> heartbeats answered. */
    private static final Map<Long, AtomicInteger> heartbeats = new ConcurrentHashMap<>();
    private static final AtomicInteger counter = new AtomicInteger();
    /** Server-initiated frames count down from 0xFFFF, away from the client's rising seqs. */
    private static final AtomicInteger pushSeq = new AtomicInteger(0xFFFF);

    private ConnStub() {
    }

    /** Starts the server on 127.0.0.1 at a free port (once) and returns the port. */
    public static synchronized int start() {
        if (server != null) {
            return port;
        }
        group = new NioEventLoopGroup(1);
        ServerBootstrap b = new ServerBootstrap()
                .group(group)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline()
                                .addLast(new LengthFieldBasedFrameDecoder(1024 * 1024, 18, 2, 0, 0))
                                .addLast(new Session());
                    }
                });
        server = b.bind(InetAddress.getLoopbackAddress(), 0).syncUninterruptibly().channel();
        port = ((InetSocketAddress) server.localAddress()).getPort();
        return port;
    }

    /** Starts the server and points the app's UA host (the pref UaRemoteHostManager reads) at it. */
    public static synchronized int startForApp() {
        int p = start();
        UaRemoteHostManager.updateUaRemoteHost(Collections.singletonList(new RemoteSocketAddr("127.0.0.1", p)));
        return p;
    }

    /** "127.0.0.1:port", the form of the uaip list that LINK_TIME_GETCONFIG answers. */
    public static String address() {
        return "127.0.0.1:" + start();
    }

    public static synchronized void stop() {
        if (server == null) {
            return;
        }
        server.close().syncUninterruptibly();
        for (Channel ch : online.values()) {
            ch.close();
        }
        group.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS).syncUninterruptibly();
        server = null;
        group = null;
        online.clear();
        gids.clear();
        pending.clear();
        acked.clear();
        received.clear();
    }

    public static boolean isOnline(long uid) {
        Channel ch = online.get(uid);
        return ch != null && ch.isActive();
    }

    /** The gid handed out at the uid's last login, or null. */
    public static String gid(long uid) {
        return gids.get(uid);
    }

    /**
     * Queues a push item (a JSON object) for the uid and sends it at once if the uid is logged in
     * (cmd 0x4005, ack wanted); unacked items are delivered again on the client's sync. Returns
     * the item's taskid (given one if it has none).
     */
    public static String push(long uid, String json) {
        try {
            JSONObject item = new JSONObject(json);
            String taskId = item.optString("taskid");
            if (taskId.isEmpty()) {
                taskId = "t" + System.currentTimeMillis() + "-" + counter.incrementAndGet();
                item.put("taskid", taskId);
            }
            synchronized (pending) {
                Map<String, JSONObject> items = pending.get(uid);
                if (items == null) {
                    items = new LinkedHashMap<>();
                    pending.put(uid, items);
                }
                items.put(taskId, item);
            }
            Channel ch = online.get(uid);
            if (ch != null && ch.isActive()) {
                write(ch, 2, 1, PUSH, nextPushSeq(), uid, 0, busBuf(new JSONArray().put(item)));
            }
            return taskId;
        } catch (JSONException e) {
            throw new IllegalArgumentException(json, e);
        }
    }

    /** Sends a single push (cmd 0xB001, no ack) to a logged-in uid; false if it is not online. */
    public static boolean singlePush(long uid, String json) {
        Channel ch = online.get(uid);
        if (ch == null || !ch.isActive()) {
            return false;
        }
        try {
            write(ch, 2, 0, SINGLE_PUSH, nextPushSeq(), uid, 0, busBuf(new JSONArray().put(new JSONObject(json))));
            return true;
        } catch (JSONException e) {
            throw new IllegalArgumentException(json, e);
        }
    }

    public static boolean isAcked(String taskId) {
        return acked.contains(taskId);
    }

    /** Push items of the uid not acked yet. */
    public static List<String> pendingPushes(long uid) {
        List<String> out = new ArrayList<>();
        synchronized (pending) {
            Map<String, JSONObject> items = pending.get(uid);
            if (items != null) {
                for (JSONObject item : items.values()) {
                    out.add(item.toString());
                }
            }
        }
        return out;
    }

    /** bus_buf texts of the messages the uid sent, oldest first. */
    public static List<String> received(long uid) {
        List<String> list = received.get(uid);
        return list == null ? Collections.<String>emptyList() : new ArrayList<>(list);
    }

    /** How many heartbeats the uid's client has sent. */
    public static int heartbeats(long uid) {
        AtomicInteger n = heartbeats.get(uid);
        return n == null ? 0 : n.get();
    }

    /** Closes the uid's connection from the server side. */
    public static void disconnect(long uid) {
        Channel ch = online.get(uid);
        if (ch != null) {
            ch.close().syncUninterruptibly();
        }
    }

    private static int nextPushSeq() {
        int s = pushSeq.getAndDecrement();
        if (s <= 0x8000) {
            pushSeq.set(0xFFFF);
        }
        return s;
    }

    private static String busBuf(Object value) throws JSONException {
        return new JSONObject().put("bus_buf", value).toString();
    }

    /** Writes one frame; the body is zlib-compressed as the client's UnZipHandler expects. */
    private static void write(Channel ch, int version, int basic, int cmd, int seq, long uid, int rescode, String text) {
        byte[] body = ZipUtils.zip(text.getBytes(StandardCharsets.UTF_8));
        ByteBuf buf = Unpooled.buffer(20 + body.length);
        buf.writeByte(9);
        buf.writeShort(version);
        buf.writeByte(basic);
        buf.writeShort(cmd);
        buf.writeShort(seq);
        buf.writeInt((int) uid);
        buf.writeInt(40000);
        buf.writeShort(rescode);
        buf.writeShort(body.length);
        buf.writeBytes(body);
        ch.writeAndFlush(buf);
    }

    /** One client connection. */
    private static final class Session extends SimpleChannelInboundHandler<ByteBuf> {

        private long uid = -1;

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
            in.readUnsignedByte();
            int version = in.readUnsignedShort();
            in.readUnsignedByte();
            int cmd = in.readUnsignedShort();
            int seq = in.readUnsignedShort();
            long headUid = in.readUnsignedInt();
            in.readUnsignedInt();
            in.readUnsignedShort();
            byte[] body = new byte[in.readUnsignedShort()];
            in.readBytes(body);
            String text = new String(body, StandardCharsets.UTF_8);
            Channel ch = ctx.channel();

            if (cmd == LOGIN) {
                if (headUid == 0) {
                    write(ch, version, 0, LOGIN, seq, headUid, 1, busBuf(new JSONArray()));
                    return;
                }
                uid = headUid;
                String gid = "g" + uid + "-" + counter.incrementAndGet();
                gids.put(uid, gid);
                Channel old = online.put(uid, ch);
                if (old != null && old != ch) {
                    old.close();
                }
                JSONObject result = new JSONObject().put("gid", gid).put("retcode", 0);
                write(ch, version, 0, LOGIN, seq, uid, 0, busBuf(new JSONArray().put(result)));
            } else if (cmd == HEARTBEAT) {
                heartbeats.computeIfAbsent(headUid, k -> new AtomicInteger()).incrementAndGet();
                write(ch, version, 0, HEARTBEAT, seq, headUid, 0, "");
            } else if (uid < 0) {
                write(ch, version, 0, cmd, seq, headUid, 0x72, "");
            } else if (cmd == SYNC_PUSH) {
                JSONArray items = new JSONArray();
                synchronized (pending) {
                    Map<String, JSONObject> map = pending.get(uid);
                    if (map != null) {
                        for (JSONObject item : map.values()) {
                            items.put(new JSONObject(item.toString()).put("needack", true));
                        }
                    }
                }
                write(ch, version, 0, SYNC_PUSH, seq, uid, 0, busBuf(items));
            } else if (cmd == RESPONSE_PUSH) {
                JSONArray acks = new JSONObject(text).optJSONArray("bus_buf");
                for (int i = 0; acks != null && i < acks.length(); i++) {
                    String taskId = acks.getJSONObject(i).optString("taskid");
                    synchronized (pending) {
                        Map<String, JSONObject> map = pending.get(uid);
                        if (map != null && map.remove(taskId) != null) {
                            acked.add(taskId);
                        }
                    }
                }
            } else {
                // A client send: keep its bus_buf and answer with the same cmd and seq (the ack).
                Object bus = new JSONObject(text).opt("bus_buf");
                List<String> list = received.get(uid);
                if (list == null) {
                    list = Collections.synchronizedList(new ArrayList<String>());
                    received.put(uid, list);
                }
                list.add(String.valueOf(bus));
                write(ch, version, 0, cmd, seq, uid, 0, busBuf(new JSONArray()));
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            online.remove(uid, ctx.channel());
            super.channelInactive(ctx);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }
}
