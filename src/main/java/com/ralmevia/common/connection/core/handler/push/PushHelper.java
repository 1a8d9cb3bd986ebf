/*
 * Shared helpers for both push handlers: unpacking the bus_buf array from a frame's JSON text and
 * building the RESPONSE_PUSH frame that acknowledges task ids.
 */
package com.ralmevia.common.connection.core.handler.push;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.ralmevia.common.connection.core.InkeConnMessages;
import com.ralmevia.common.connection.core.primitives.UInt16;
import com.ralmevia.common.connection.core.primitives.UInt32;
import com.ralmevia.common.connection.core.protocol.InkeProtocol;
import com.ralmevia.common.connection.core.protocol.InkeProtocolConstants;
import com.quavatro.ingkee.base.utils.collection.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushHelper {

	@SuppressWarnings("unused")
	private static final String TAG = "PushHelper";

	/**
	 * Type tags written into each acknowledgement entry: PushHandler sends "3" and SyncPushHandler
	 * sends "4".
	 */
	static final String RESPONSE_TYPE_INKE_PUSH = "3";
	static final String RESPONSE_TYPE_INKE_SYNC_PUSH = "4";

	/**
	 * Maps each task id to an object with type and taskid keys. For example, ids a and b with type
	 * "3" give two objects, each tagged "3" and holding one id. An empty list gives an empty
	 * array.
	 */
	private static JSONArray preparePushResponse(List<String> taskIdList, String responseType) {
		List<Object> preparedTaskList = new ArrayList<>();
		for (String line : taskIdList) {
			preparedTaskList.add(CollectionUtils.mapOf(new Pair[]{CollectionUtils.pair("type", responseType), CollectionUtils.pair("taskid", line)}));
		}
		return new JSONArray(preparedTaskList);
	}

	public static InkeProtocol buildPushResponseMessage(@NonNull UInt32 uid,
	                                                    @NonNull UInt16 seq, @NonNull List<String> taskIds,
	                                                    @NonNull String fromInkePushOrSyncInkePush) {
		InkeProtocol request = new InkeProtocol();
		request.basic = InkeProtocolConstants.Basic.SINGLE_PUSH_RESPONSE;
		request.cmd = InkeProtocolConstants.Cmd.RESPONSE_PUSH;
		request.rescode = InkeProtocolConstants.ResCode.REQUEST_RESPONSE;
		request.uid = uid;
		// The seq comes from the caller rather than being generated here, so the caller decides
		// whether the ack echoes the push's seq.
		request.seq = seq;

		JSONArray jsonArray = preparePushResponse(taskIds, fromInkePushOrSyncInkePush);
		request.body = InkeConnMessages.newOutboundMessageInBytes(uid, jsonArray);
		return request;
	}

	/**
	 * Returns null when the text is not valid JSON or has no bus_buf array, so callers check
	 * before iterating.
	 */
	@Nullable
	static JSONArray extractMsgContent(@NonNull InkeProtocol msg) {
		try {
			JSONObject msgObj = new JSONObject(msg.text);
			return msgObj.getJSONArray("bus_buf");
		} catch (JSONException e) {
			return null;
		}
	}
}
