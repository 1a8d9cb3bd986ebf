package com.quavatro.ingkee.network.http;

/**
 * When a {@link com.quavatro.ingkee.network.builder.ParamBuilder.ParamRule} field must be set.
 */
public enum When {
    /**
     * The default of ParamRule.when.
     */
    ALWAYS,
    BIND
}
