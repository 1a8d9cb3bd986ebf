/*
 * Turns a map from Flutter into a tracking event and enqueues it. The control keys eid,
 * isRealTime, withPath and etype are read and removed, and the remaining entries become the
 * event's info.
 */
package com.ralmevia.queen.flutter_sup

import com.ralmevia.queen.storage.ContractValidator
import com.ralmevia.track.Trackers
import com.quavatro.inke.base.track.LogType
import com.quavatro.inke.base.track.SessionManager
import com.quavatro.inke.base.track.TrackData
import com.quavatro.inke.base.track.TrackDataPool

class FlutterTracker {

  private val EID = "eid"
  private val IS_REAL_TIME = "isRealTime"
  private val WITH_PATH = "withPath"
  private val ETYPE = "etype"

  /**
   * A null map or a missing eid throws IllegalArgumentException. etype defaults to the Action name
   * and must be a known LogType name. The caller's map is changed in place.
   */
  fun sendTrack(map: MutableMap<*, *>?) {
    require(map != null)
    map?.let {
      require(it.containsKey(EID))
      val eid = it[EID] as String?

      val isRealTime = isEnable(map, IS_REAL_TIME)
      val withPath = isEnable(map, WITH_PATH)

      var etype = if (map.containsKey(ETYPE)) {
        map[ETYPE] as String
      } else {
        LogType.getName(LogType.Action)
      }

      ContractValidator.assertValid(LogType.type2NameMap.containsValue(etype))

      map.remove(EID)
      map.remove(IS_REAL_TIME)
      map.remove(WITH_PATH)
      map.remove(ETYPE)
      val data = genTrackData(eid!!, etype, withPath, map)

      data?.let {
        Trackers.getTracker().enqueue(data, isRealTime)
      }
    }

  }


  /**
   * True whenever the key is present, whatever its value, so {"isRealTime": false} still counts as
   * true.
   */
  private fun isEnable(map: Map<*, *>, key: String): Boolean {

    if (map.containsKey(key)) {
      if (map.containsKey(key)) {
        return true
      }
    }


    return false
  }


  /**
   * Fills an object taken from TrackDataPool, and info refers to the same map passed in. Any
   * exception returns null, and sendTrack then drops the event without notice.
   */
  private fun genTrackData(eventId: String, type: String, withPath: Boolean,
      info: Map<*, *>): TrackData? {
    try {
      val data : TrackData= TrackDataPool.acquire()
      data.info = info
      data.session = SessionManager.getSessionId()
      data.`when` = System.currentTimeMillis().toString()
      data.mod = if (SessionManager.hasVisiblePage()) "1" else "0"
      data.eventId = eventId
      data.type = type
      data.logId = Trackers.logIdSupplier.get()
      data.path = if (withPath) Trackers.pathSupplier.get() else ""
      data.userId = Trackers.uidSupplier.get().toInt().toString()
      data.chk = Trackers.chkSupplier.call(data)
      return data
    } catch (e: Exception) {
    }
    return null
  }
}
