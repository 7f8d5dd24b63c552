/*
 * Caches instances forever in a static map keyed by Class. The whole lookup is synchronized on the
 * class, so two threads cannot build two instances of the same type.
 */
package com.brilavan.core.common.pattern;

import java.lang.reflect.Constructor;
import java.util.HashMap;

// 单例基类：每个子类一个实例，用无参构造创建
public class SingletonParent {

    private static final HashMap<Class<?>, Object> instances = new HashMap<Class<?>, Object>();

    public static synchronized Object getInstance(Class<?> cls) {
        Object instance = instances.get(cls);
        if (instance == null) {
            try {
                Constructor<?> constructor = cls.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (Exception e) {
                // A missing no-arg constructor or a constructor that throws surfaces as a
                // RuntimeException; nothing is cached, so the next call tries again.
                throw new RuntimeException("cannot create " + cls.getName(), e);
            }
            instances.put(cls, instance);
        }
        return instance;
    }
}
