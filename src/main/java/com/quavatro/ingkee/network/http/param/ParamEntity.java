package com.quavatro.ingkee.network.http.param;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * Base of request params: the public fields of a subclass are the params, its ParamBuilder.Config names the URL.
 */
public class ParamEntity implements ProguardKeep {
}
