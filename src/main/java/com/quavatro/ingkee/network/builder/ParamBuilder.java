/*
 * Turns a ParamEntity into the parts of an HTTP request. Its class-level Config annotation gives
 * the service key and an optional URLBuilder class, which together give the URL. Its instance
 * fields, gathered by reflection, give the parameter map. buildParams hands both the fields and
 * the collected values to ParamValidator together with the service key before returning the map.
 */
package com.quavatro.ingkee.network.builder;

import com.quavatro.ingkee.network.http.ParamValidator;
import com.quavatro.ingkee.network.http.When;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a ParamEntity's {@link Config} (service key + URL builder) and its fields (the request params).
 */
public final class ParamBuilder {

    private ParamBuilder() {
    }

    /**
     * The one request annotation; urlKey/type/name/key all name the service key, builder/urlBuilder the URL builder.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Config {
        /**
         * Four aliases for the service key; getUrlKey takes the first non-empty one in the order
         * urlKey, type, name, key.
         */
        String urlKey() default "";

        String type() default "";

        String name() default "";

        String key() default "";

        /**
         * builder is preferred over urlBuilder; leaving both at URLBuilder.class means the key
         * itself is used as the URL.
         */
        Class<? extends URLBuilder> builder() default URLBuilder.class;

        Class<? extends URLBuilder> urlBuilder() default URLBuilder.class;

        boolean enabled() default true;

        boolean requestFlag() default false;

        boolean sessionRequired() default false;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface ParamRule {
        /**
         * Read by ParamValidator, which receives the Field objects and so can see these
         * annotations.
         */
        When when() default When.ALWAYS;

        String[] bindKeys() default {};
    }

    /**
     * Turns a service key into the request URL (without the entity's own params).
     */
    public interface URLBuilder {
        String build(String urlKey);
    }

    public static String getUrlKey(ParamEntity param) {
        Config c = param.getClass().getAnnotation(Config.class);
        if (c == null) {
            return "";
        }
        for (String k : new String[]{c.urlKey(), c.type(), c.name(), c.key()}) {
            if (!k.isEmpty()) {
                return k;
            }
        }
        return "";
    }

    /**
     * A new builder instance is made on each call, so the class needs an accessible no-argument
     * constructor; any failure to create it, or an exception from build, surfaces as
     * IllegalStateException.
     */
    public static String buildUrl(ParamEntity param) {
        Config c = param.getClass().getAnnotation(Config.class);
        Class<? extends URLBuilder> cls = c == null ? URLBuilder.class : (c.builder() != URLBuilder.class ? c.builder() : c.urlBuilder());
        String key = getUrlKey(param);
        if (cls == URLBuilder.class) {
            return key;
        }
        try {
            return cls.newInstance().build(key);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The entity's instance fields (its class and superclasses below ParamEntity), null values left out.
     */
    public static Map<String, Object> buildParams(ParamEntity param) {
        Map<String, Field> forms = new LinkedHashMap<>();
        Map<String, Object> params = new LinkedHashMap<>();
        // Walks from the concrete class up through its superclasses and stops before ParamEntity,
        // so ParamEntity's own fields are never sent. Subclass fields are taken first, and a
        // superclass field with a name already seen is skipped.
        for (Class<?> c = param.getClass(); c != null && c != ParamEntity.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Static, transient and synthetic fields are left out; synthetic excludes fields
                // the compiler adds, such as an inner class's outer reference.
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || forms.containsKey(f.getName())) {
                    continue;
                }
                f.setAccessible(true);
                forms.put(f.getName(), f);
                try {
                    Object v = f.get(param);
                    if (v != null) {
                        // A field whose value is null is kept in forms but left out of params, so
                        // the validator can tell declared-but-unset fields from set ones.
                        params.put(f.getName(), v);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        ParamValidator.validateParams(getUrlKey(param), forms, params);
        return params;
    }
}
