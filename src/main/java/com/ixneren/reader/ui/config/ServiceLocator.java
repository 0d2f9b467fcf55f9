package com.ixneren.reader.ui.config;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared instance per settings class, made on first use.
 */
public class ServiceLocator {

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    public static synchronized <T> T get(Class<T> type) {
        Object service = SERVICES.get(type);
        if (service == null) {
            try {
                service = type.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException(type.getName(), e);
            }
            SERVICES.put(type, service);
        }
        return type.cast(service);
    }
}
