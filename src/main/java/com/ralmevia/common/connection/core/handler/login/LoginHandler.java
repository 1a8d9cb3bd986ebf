/*
 * Netty inbound handler that logs the connection in as soon as the channel becomes active and then
 * follows the server's login-related replies. Each login request is a LOGIN frame whose body wraps
 * the user atom JSON. An is_reload flag is added to it once after a RE_HANDSHAKE reply. A
 * successful LOGIN reply is parsed into a LoginResult for the callback and announced with
 * UaLoginSuccessEvent. Other failures raise LoginFailEvent and schedule another attempt three
 * seconds later. Every inbound message is forwarded to the next handler.
 */
package com.ralmevia.common.connection.core.handler.login;

import com.ralmevia.common.connection.core.InkeConnMessages;
import com.ralmevia.common.connection.core.SeqGenerator;
import com.ralmevia.common.connection.core.handler.InkeHandler;
import com.ralmevia.common.connection.core.primitives.UInt32;
import com.ralmevia.common.connection.core.protocol.InkeProtocol;
import com.ralmevia.common.connection.core.protocol.InkeProtocolConstants;
import com.ralmevia.common.connection.core.utils.ChannelUtils;
import com.ralmevia.common.connection.core.utils.Strings;
import com.quavatro.ingkee.base.utils.guava.Preconditions;
import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.quavatro.ingkee.base.utils.rx.RxExecutors;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

public class LoginHandler extends SimpleChannelInboundHandler<InkeProtocol> implements InkeHandler {
	private final UInt32 mUid;
	private final String mUserAtom;
	private final Action1<LoginResult> onLoginSuccess;

	public LoginHandler(String userAtom, UInt32 uid, Action1<LoginResult> onLoginSuccess) {
		super(InkeProtocol.class);
		mUserAtom = userAtom;
		mUid = uid;

		this.onLoginSuccess = onLoginSuccess;
	}

	@Override public void channelActive(final ChannelHandlerContext ctx) throws Exception {
		super.channelActive(ctx);
		login(ctx);
	}

	/**
	 * Set by a RE_HANDSHAKE reply and consumed by the next login call, which sends the atom with
	 * is_reload true and clears the flag.
	 */
	private boolean reLoginWithRetryFlag = false;

	@Override protected void channelRead0(final ChannelHandlerContext ctx, InkeProtocol msg) throws Exception {
		// These checks are independent and every message is passed on; a LOGIN reply carrying
		// RE_LOGIN is answered by the login below, not by the failure retry.
		if (msg.rescode.equals(InkeProtocolConstants.ResCode.RE_HANDSHAKE)) {
			reLoginWithRetryFlag = true;
		}

		if (msg.rescode.equals(InkeProtocolConstants.ResCode.RE_LOGIN)) {
			login(ctx);
		}

		if (msg.cmd.equals(InkeProtocolConstants.Cmd.LOGIN)) {
			if (msg.rescode.equals(InkeProtocolConstants.ResCode.SUCCESS)) {
				AppLogger.debug("登陆成功了 msg: %s", msg.text);
				// Runs before the success event, so the callback has already received the
				// LoginResult when later handlers react to UaLoginSuccessEvent.
				parseAndSaveGid(msg);
				ctx.fireUserEventTriggered(new UaLoginSuccessEvent());
			} else if (!msg.rescode.equals(InkeProtocolConstants.ResCode.RE_LOGIN)) {
				AppLogger.warn(true, "登陆失败, 重新登陆 resCode: %s, msg: %s", msg.rescode, msg);
				ctx.fireUserEventTriggered(new LoginFailEvent(msg));
				// Each failure reply schedules exactly one retry. A failed retry's own reply
				// schedules the next, so attempts recur every three seconds while failure replies
				// keep arriving and the channel stays active.
				RxExecutors.Computation.delay(new Runnable() {
					@Override public void run() {
						if (ChannelUtils.isChannelActive(ctx)) {
							AppLogger.warn(true, "登陆失败，重新登陆", new Object[0]);
							login(ctx);
						}
					}
				}, 3, TimeUnit.SECONDS);
			}
		}

		ctx.fireChannelRead(msg);
	}

	private void parseAndSaveGid(InkeProtocol msg) {
		JSONArray inboundMessageInJsonArray = InkeConnMessages.parseInBoundMessageInJsonArray(msg);
		// An absent or empty array returns without calling the callback, though the caller still
		// fires the success event afterwards.
		if (inboundMessageInJsonArray == null) {
			return;
		}
		if (inboundMessageInJsonArray.length() <= 0) {
			return;
		}
		try {
			// Only the first array element is read. Any exception here becomes a RuntimeException
			// that leaves channelRead0 before the success event and forwarding. This includes a
			// null result rejected by checkNotNull and an exception thrown by the callback.
			LoginResult result = com.quavatro.ingkee.base.utils.json.JsonUtils.fromJson(inboundMessageInJsonArray.getString(0), LoginResult.class);
			Preconditions.checkNotNull(result);
			onLoginSuccess.call(result);
		} catch (Exception e) {
			throw new RuntimeException("impossible: 解析login result 失败", e);
		}
	}

	private void login(ChannelHandlerContext ctx) {
		InkeProtocol msg = new InkeProtocol();
		msg.basic = InkeProtocolConstants.Basic.NORMAL;
		msg.cmd = InkeProtocolConstants.Cmd.LOGIN;
		msg.rescode = InkeProtocolConstants.ResCode.REQUEST_RESPONSE;
		msg.uid = mUid;
		msg.seq = SeqGenerator.genSeq();

		// The flag is read and then cleared, so only the first login after a RE_HANDSHAKE carries
		// is_reload.
		String jsonObject = this.reLoginWithRetryFlag ? markReload(mUserAtom) : mUserAtom;
		reLoginWithRetryFlag = false;

		msg.body = InkeConnMessages.newOutboundMessageInBytes(mUid, Strings.toJsonObject(jsonObject));

		ctx.fireUserEventTriggered(new LoginStartEvent());
		ctx.writeAndFlush(msg);
	}

	@Override public void destroy() {

	}

	/**
	 * Example: an atom of {"a":1} comes back as an object holding a and is_reload true. An atom
	 * that is not a JSON object throws instead.
	 */
	private static String markReload(String userAtom) {
		try {
			JSONObject jsonObject = new JSONObject(userAtom);
			jsonObject.put("is_reload", true);
			return jsonObject.toString();
		} catch (Exception e) {
			throw new RuntimeException("userAtom 格式错误，不能添加reload 标志", e);
		}
	}
}
