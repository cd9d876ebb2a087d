/*
 * Reflection helpers that JsonMapper builds on. They find the element class of a List field,
 * construct objects through any declared constructor, read and write fields regardless of access
 * modifiers, and map wrapper classes to primitive ones. The constructor and field helpers catch
 * Throwable, log it, and report failure as null or false instead of throwing.
 */
package cn.tornevia.sdk.shell.util;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.List;

/**
 * 反射工具类
 */
public class ReflectUtil {
    private static final String TAG = "h";

    /**
     * List<Foo> gives Foo, List<? extends Foo> gives Foo, List<Map<K,V>> gives Map, and List<?>
     * gives Object. A raw List, a type-variable argument or a non-List field gives null.
     */
    public static Class<?> getListElementType(Field field) {
        Class<?> ret = null;
        if (List.class.isAssignableFrom(field.getType())) {
            Type type = field.getGenericType();
            if (type instanceof ParameterizedType) {
                ParameterizedType parameterizedType = (ParameterizedType) type;
                Type[] typeArguments = parameterizedType.getActualTypeArguments();
                Type elementType = typeArguments[0];
                if (elementType instanceof WildcardType) {
                    // Only the first upper bound of a wildcard is used.
                    elementType = ((WildcardType) elementType).getUpperBounds()[0];
                }
                if (elementType instanceof ParameterizedType) {
                    elementType = ((ParameterizedType) elementType).getRawType();
                }
                if (elementType instanceof Class) {
                    ret = (Class<?>) elementType;
                }
            }
        }
        return ret;
    }

    /**
     * 通过反射，创建目标类对象
     * 
     * @param clazz 目标类对象
     * @param parameterTypes 参数类型数组
     * @param args 参数值数组
     * @return 创建的对象(null表示创建失败)
     */
    public static <T> T newInstance(Class<T> clazz, Class<?>[] parameterTypes, Object[] args) {
        if (clazz == null) {
            return null;
        }
        Constructor<T> constructor = null;

        try {
            // A null parameterTypes is treated as an empty array and selects the no-arg
            // constructor, which is how JsonMapper calls this.
            constructor = clazz.getDeclaredConstructor(parameterTypes);
        } catch (Throwable th) {
            Log.w(TAG, "construct", th);
            constructor = null;
        }
        if (constructor == null) {
            return null;
        }

        T instance = null;
        try {
            // setAccessible lets private constructors be used. An exception thrown by the
            // constructor itself is also caught here and gives null.
            constructor.setAccessible(true);
            instance = constructor.newInstance(args);
        } catch (Throwable th) {
            Log.w(TAG, "construct", th);
            instance = null;
        }
        return instance;
    }

    /**
     * 给Field赋值
     * 
     * @param parent
     * @param field
     * @param obj
     * @return 异常->false;正常->true
     */
    public static boolean setFieldValue(Object parent, Field field, Object obj) {
        boolean result = true;
        try {
            field.setAccessible(true);
            // Assigning null to a primitive field throws IllegalArgumentException, which is caught
            // and reported as false. For static fields, parent is ignored.
            field.set(parent, obj);
        } catch (Throwable th) {
            result = false;
            Log.w(TAG, "setField", th);
        }
        return result;
    }

    /**
     * 获取某个字段对应的值
     * 
     * @param field
     * @return 如果该field不存在或者获取发生异常,则为null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getFieldValue(Object instance, Field field) {
        if (field == null) {
            return null;
        }
        T ret = null;
        try {
            field.setAccessible(true);
            // The cast is unchecked, so a wrong T fails at the caller's use of the value, not
            // here.
            ret = (T) field.get(instance);
        } catch (Throwable e) {
            Log.w(TAG, "getFieldValue", e);
        }
        return ret;
    }

    /**
     * 还原基本类型, 将Integer.class变成int.class
     */
    public static Class<?> unwrapPrimitive(Class<?> clazz) {
        // Only the eight wrapper classes are mapped; any other class, primitive classes included,
        // is returned unchanged. clazz must be non-null.
        if (clazz.equals(Boolean.class))
            return boolean.class;
        if (clazz.equals(Integer.class))
            return int.class;
        if (clazz.equals(Float.class))
            return float.class;
        if (clazz.equals(Double.class))
            return double.class;
        if (clazz.equals(Short.class))
            return short.class;
        if (clazz.equals(Long.class))
            return long.class;
        if (clazz.equals(Byte.class))
            return byte.class;
        if (clazz.equals(Character.class))
            return char.class;
        return clazz;
    }
}
