/*
 * Checks a request's parameter values against the ParamRule annotations on the form fields and
 * throws IllegalArgumentException when a rule is broken. Fields without a rule are skipped, and so
 * is the whole check when either map is null.
 */
package com.quavatro.ingkee.network.http;

import com.quavatro.ingkee.network.builder.ParamBuilder;

import java.lang.reflect.Field;
import java.util.Map;

public class ParamValidator {
    public static void validateParams(String apiName, Map<String, Field> forms, Map<String, Object> paramsMap) {
        if (forms == null || paramsMap == null) {
            return;
        }
        for (Map.Entry<String, Field> entry : forms.entrySet()) {
            Field field = entry.getValue();
            ParamBuilder.ParamRule rule = field.getAnnotation(ParamBuilder.ParamRule.class);
            if (rule == null) {
                continue;
            }
            String[] boundKeys = rule.bindKeys();
            // BIND, or any bindKeys, makes the key required only when a bound key has a value. For
            // example, with bindKeys {"lat"}, lat set and this key null, the call throws; with
            // both null, it passes. ALWAYS without bindKeys requires a non-null value.
            if (rule.when() == When.BIND || boundKeys.length > 0) {
                if (paramsMap.get(entry.getKey()) == null) {
                    for (String relatedKey : boundKeys) {
                        if (paramsMap.get(relatedKey) != null) {
                            throw new IllegalArgumentException("接口" + apiName + "的参数" + entry.getKey() + "与" + relatedKey + "绑定," + entry.getKey() + "不能为Null");
                        }
                    }
                }
            } else if (rule.when() == When.ALWAYS && paramsMap.get(entry.getKey()) == null) {
                throw new IllegalArgumentException("接口" + apiName + "的参数" + entry.getKey() + "不能为Null");
            }
        }
    }
}
