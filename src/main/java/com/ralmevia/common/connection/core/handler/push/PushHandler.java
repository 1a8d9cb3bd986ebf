/*
 * Netty inbound handler that delivers successful PUSH frames to a string callback and, when the
 * server asks, acknowledges them. The text's bus_buf array is unpacked through PushHelper. Each
 * element is passed to the callback as a JSON string, and task ids are gathered for a single
 * RESPONSE_PUSH reply. Every message is then forwarded down the pipeline.
 */
package com.ralmevia.common.connection.core.handler.push;

import android.text.TextUtils;

import com.ralmevia.common.connection.core.handler.InkeHandler;
import com.ralmevia.common.connection.core.primitives.UInt32;
import com.ralmevia.common.connection.core.protocol.InkeProtocol;
import com.ralmevia.common.connection.core.protocol.InkeProtocolConstants;
import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.quavatro.ingkee.base.utils.text.StringUtils;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

public class PushHandler extends SimpleChannelInboundHandler<InkeProtocol> implements InkeHandler {
	private final Action1<String> pushHandler;

	private final UInt32 uid;

	public PushHandler(UInt32 uid, Action1<String> pushHandler) {
		super(InkeProtocol.class);
		this.pushHandler = pushHandler;
		this.uid = uid;
	}

	@Override protected void channelRead0(ChannelHandlerContext ctx, InkeProtocol msg) throws Exception {
		if (msg.cmd.equals(InkeProtocolConstants.Cmd.PUSH) && msg.rescode.equals(InkeProtocolConstants.ResCode.SUCCESS)) {
			if (!TextUtils.isEmpty(msg.text)) {
				// Only frames marked SINGLE_PUSH_RESPONSE get an acknowledgement; other pushes are
				// delivered without one.
				boolean isWantResponse = msg.basic.equals(InkeProtocolConstants.Basic.SINGLE_PUSH_RESPONSE);

				JSONArray pushContentArray = PushHelper.extractMsgContent(msg);
				// A text that is not JSON or lacks bus_buf yields null, so nothing is delivered or
				// acknowledged.
				if (pushContentArray != null) {
					int length = pushContentArray.length();
					List<String> taskIds = new ArrayList<>(length);
					for (int i = 0; i < length; i++) {
						JSONObject pushMsgJson = pushContentArray.getJSONObject(i);
						String taskId = pushMsgJson.optString("taskid");
						// Elements without a taskid are still delivered but left out of the
						// acknowledgement.
						if (!StringUtils.isEmpty(taskId)) {
							taskIds.add(taskId);
						}
						publishPushMessage(pushContentArray.getString(i));
					}

					if (isWantResponse && !taskIds.isEmpty()) {
						responsePush(ctx, msg, taskIds);
					}
				}
			}
		}

		if (msg.cmd.equals(InkeProtocolConstants.Cmd.RESPONSE_PUSH)) {

		}

		ctx.fireChannelRead(msg);
	}

	private void publishPushMessage(String msg) {
		try {
			pushHandler.call(msg);
		} catch (Exception e) {
			AppLogger.error("处理推送消息发生异常", e);
		}
	}

	private void responsePush(ChannelHandlerContext ctx, InkeProtocol msg, List<String> taskIds) {
		// The reply reuses the push frame's own seq, whereas the sync handler generates a new one.
		ctx.writeAndFlush(PushHelper.buildPushResponseMessage(uid, msg.seq, taskIds, PushHelper.RESPONSE_TYPE_INKE_PUSH));
	}

	@Override public void destroy() {

	}
}
