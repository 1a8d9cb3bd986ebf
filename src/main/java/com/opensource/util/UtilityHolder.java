/*
 * Final class with only a private constructor, so it can never be instantiated.
 */
package com.opensource.util;

public final class UtilityHolder {
	private UtilityHolder() {
    }

}
