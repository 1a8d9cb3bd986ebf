package com.ralmevia.queen.like

import rx.Observable

/**
 * Purchase check of the like pages: asks the server whether the like-page product was bought.
 */
class LikeIapHelper {

    fun getIapType(): String = IAP_LIKE_LIST

    /**
     * Only paid == 1 on a successful answer counts as bought; a null answer, a failure or an error
     * all give false.
     */
    fun isPaid(iapType: String): Observable<Boolean> {
        return LikeReadRequest().getIapStatus(iapType)
            .map { rsp -> rsp != null && rsp.isSuccess() && rsp.resultEntity?.paid == 1 }
            .onErrorReturn { false }
    }

    companion object {
        const val IAP_LIKE_LIST = "like_list"

        @JvmField
        val instance = LikeIapHelper()
    }
}
