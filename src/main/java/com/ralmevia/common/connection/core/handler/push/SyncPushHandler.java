/*
 * Netty handler that pulls pending push messages after each successful login and delivers them
 * like live pushes. A UaLoginSuccessEvent schedules a SYNC_PUSH request after a random delay. The
 * SYNC_PUSH reply's bus_buf elements are passed one by one to the string callback. Those flagged
 * needack are acknowledged together in one RESPONSE_PUSH frame. Events and messages are passed on
 * to the next handler.
 */
package com.ralmevia.common.connection.core.handler.push;

import android.text.TextUtils;

import com.ralmevia.common.connection.core.InkeConnMessages;
import com.ralmevia.common.connection.core.SeqGenerator;
import com.ralmevia.common.connection.core.handler.InkeHandler;
import com.ralmevia.common.connection.core.handler.login.UaLoginSuccessEvent;
import com.ralmevia.common.connection.core.primitives.UInt32;
import com.ralmevia.common.connection.core.protocol.InkeProtocol;
import com.ralmevia.common.connection.core.protocol.InkeProtocolConstants;
import com.ralmevia.common.connection.core.utils.Strings;
import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.quavatro.ingkee.base.utils.rx.RxExecutors;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action0;
import rx.functions.Action1;

public class SyncPushHandler extends SimpleChannelInboundHandler<InkeProtocol> implements InkeHandler {

	private final UInt32 uid;
	private final Action1<String> pushHandler;

	/**
	 * Static, so all instances share one generator for their sync delays.
	 */
	private static final Random random = new Random();

	public SyncPushHandler(UInt32 uid, Action1<String> pushHandler) {
		super(InkeProtocol.class);
		this.uid = uid;
		this.pushHandler = pushHandler;
	}

	/**
	 * 登陆成功后，随机延迟 1~10 秒同步推送消息
	 */
	@Override public void userEventTriggered(final ChannelHandlerContext ctx, Object evt) throws Exception {
		if (evt instanceof UaLoginSuccessEvent) {
			// nextInt(10) returns 0 to 9, so the delay is 1 to 10 whole seconds; for example, a
			// draw of 4 waits 5 seconds.
			RxExecutors.Computation.delay(new Action0() {
				@Override public void call() {
					syncPushMessages(ctx);
				}
			}, random.nextInt(10) + 1, TimeUnit.SECONDS);
		}
		super.userEventTriggered(ctx, evt);
	}

	private void syncPushMessages(ChannelHandlerContext ctx) {
		InkeProtocol msg = new InkeProtocol();
		msg.basic = InkeProtocolConstants.Basic.NORMAL;
		msg.cmd = InkeProtocolConstants.Cmd.SYNC_PUSH;
		msg.rescode = InkeProtocolConstants.ResCode.REQUEST_RESPONSE;
		msg.seq = SeqGenerator.genSeq();
		msg.uid = uid;
		// The request body is an empty map turned into an empty JSON object before wrapping.
		msg.body = InkeConnMessages.newOutboundMessageInBytes(uid, Strings.toJsonObject(Collections.emptyMap()));
		ctx.writeAndFlush(msg);
	}

	@Override protected void channelRead0(ChannelHandlerContext ctx, InkeProtocol msg) throws Exception {
		if (msg.cmd.equals(InkeProtocolConstants.Cmd.SYNC_PUSH)) {
			if (msg.rescode.equals(InkeProtocolConstants.ResCode.SUCCESS) && !TextUtils.isEmpty(msg.text)) {
				JSONArray jsonArray = PushHelper.extractMsgContent(msg);
				if (jsonArray != null) {
					try {
						int length = jsonArray.length();
						List<String> taskIds = new ArrayList<>(length);
						for (int i = 0; i < length; i++) {
							// A non-object element throws JSONException, which ends the loop:
							// later elements are not delivered and nothing is acknowledged.
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							String taskId = jsonObject.optString("taskid");
							// Selection follows the needack flag, not taskid presence, so needack
							// true with no taskid adds an empty string. Delivery below happens
							// either way.
							if (jsonObject.optBoolean("needack")) {
								taskIds.add(taskId);
							}
							publishPushMessage(jsonArray.getString(i));
						}
						if (!taskIds.isEmpty()) {
							responsePush(ctx, taskIds);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		ctx.fireChannelRead(msg);
	}

	private void publishPushMessage(String msg) {
		try {
			pushHandler.call(msg);
		} catch (Exception e) {
			AppLogger.error(true,
				"分发sync push信息过程中发生异常", e);
		}
	}

	private void responsePush(ChannelHandlerContext ctx, List<String> taskIds) {
		// A fresh seq is generated for the acknowledgement instead of echoing the reply's seq.
		ctx.writeAndFlush(PushHelper.buildPushResponseMessage(uid, SeqGenerator.genSeq(), taskIds, PushHelper.RESPONSE_TYPE_INKE_SYNC_PUSH));
	}

	@Override public void destroy() {

	}
}
