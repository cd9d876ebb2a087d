/*
 * Converts between org.json objects and plain Java objects by reflection, using only fields marked
 * with Params.Key, whose value names the JSON key. Parsing runs parseObject → parseJsonObject →
 * toObject, which recurses through toList for arrays and toObject for nested objects. The nested
 * class is taken from the field's declared type or its List element type via ReflectUtil.
 * Serializing runs toJsonObject → toJsonArray the other way, treating boxed primitives and String
 * as leaf values and any other object as a nested bean. Most reflective and JSON failures are
 * logged rather than thrown.
 */
package cn.tornevia.sdk.shell.util;

import android.text.TextUtils;
import android.util.Log;

import cn.tornevia.sdk.shell.param.Params;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON工具类(用于JavaBean与JSONObject序列化/反序列化)
 */
public class JsonMapper {
    private static final String TAG = "d";

    // ------------------------- parse从json串到javaBean ----------------------------

    /**
     * 解析JsonObject字符串到指定的javaBean<br>
     * 如果jsonStr无法转换成JSONObject，则返回T的实例<br>
     * 1.对define及其父类声明的所有带有annotation Params.Key的域，按key从JSONObject中取值并赋给该域<br>
     * 2.值为JSONObject或JSONArray时，按域的类型递归解析<br>
     * 3.对json中存在，而class中没有定义的key，不进行解析<br>
     */
    public static <T> T parseObject(String jsonStr, Class<T> define) {
        JSONObject jsonObject = parseJsonObject(jsonStr);

        return toObject(jsonObject, define);
    }

    public static <T> T toObject(JSONObject jsonObject, Class<T> define) {
        // Fields of define and all its superclasses are scanned, subclass first.
        List<Field> fields = getFieldList(define);
        // Needs a no-arg constructor; otherwise instance is null and every setFieldValue below
        // fails and is logged, so null is returned.
        T instance = ReflectUtil.newInstance(define, null, null);
        for (Field field : fields) {
            if (field.isAnnotationPresent(Params.Key.class)) {
                Params.Key annotation = field.getAnnotation(Params.Key.class);
                // An absent key gives null. That null is still assigned: it clears reference
                // fields, and for primitive fields the assignment fails and the default is kept.
                Object value = jsonObject.opt(annotation.value());
                if (value instanceof JSONArray) {
                    // A raw List or type-variable element type gives a null class, and the
                    // elements stay as raw JSON values.
                    value = toList((JSONArray) value, ReflectUtil.getListElementType(field));
                } else if (value instanceof JSONObject) {
                    if (String.class.equals(field.getType())) {
                        // A JSON object bound to a String field is kept as its JSON text, for
                        // example {"a":1} becomes the string {"a":1}.
                        value = value.toString();
                    } else {
                        value = toObject((JSONObject) value, field.getType());
                    }
                }
                ReflectUtil.setFieldValue(instance, field, value);
            }
        }
        return instance;
    }

    public static <T> List<T> toList(JSONArray jsonArray, Class<T> clazz) {
        List<T> ret = null;
        if (jsonArray != null) {
            int size = jsonArray.length();
            ret = new ArrayList<T>(size);
            for (int i = 0; i < size; ++i) {
                Object value = jsonArray.opt(i);
                // Simple or unknown element classes keep values exactly as org.json returns them
                // (Integer, String, Long and so on).
                if (clazz != null && !isSimpleType(clazz)) {
                    if (value instanceof JSONObject) {
                        value = toObject((JSONObject) value, clazz);
                    } else if (value instanceof JSONArray) {
                        // Nested arrays are converted with the same element class, not an inner
                        // one.
                        value = toList((JSONArray) value, clazz);
                    }
                }
                // The cast is unchecked, so elements that do not match T only fail later where the
                // caller reads them.
                ret.add((T) value);
            }
        } else {
            ret = new ArrayList<T>(0);
        }
        return ret;
    }

    // ------------------------- 从javaBean到json串 ----------------------------

    /**
     * 将对象转换成JSONObject<br>
     * 对instance定义的域遍历所有Annotation,如果存在Key，则使用JSONObject.put<br>
     * 将该域对应的Value写入JSONObject对应的key中<br>
     */
    public static JSONObject toJsonObject(Object instance) {
        JSONObject jsonObject = new JSONObject();
        if (instance != null) {
            List<Field> fieldList = getFieldList(instance.getClass());
            for (Field field : fieldList) {
                if (field.isAnnotationPresent(Params.Key.class)) {
                    Params.Key annotation = field.getAnnotation(Params.Key.class);
                    String key = annotation.value();
                    Object value = ReflectUtil.getFieldValue(instance, field);
                    if (value != null) {
                        if (value instanceof List<?>) {
                            value = toJsonArray((List<?>) value);
                        } else if (!isSimpleType(value.getClass())) {
                            // Any non-List, non-simple value is walked as a bean. A class with no
                            // Key-annotated fields, such as a Map, becomes {}.
                            value = toJsonObject(value);
                        }
                    }
                    // org.json removes the key when put is given null, so fields holding null are
                    // absent from the output.
                    putSafely(jsonObject, key, value);
                }
            }
        }
        return jsonObject;
    }

    public static JSONArray toJsonArray(List<?> list) {
        Iterator<?> iterator = list.iterator();
        JSONArray array = new JSONArray();
        while (iterator.hasNext()) {
            Object value = iterator.next();
            if (value != null && !isSimpleType(value.getClass())) {
                value = toJsonObject(value);
            }
            // Null elements are appended as they are; only non-simple objects are converted.
            array.put(value);
        }
        return array;
    }

    /**
     * 将字符串解析为JSONObject<br>
     * 字符串为空或解析失败时返回空的JSONObject
     */
    public static JSONObject parseJsonObject(String jsonStr) {
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                jsonObject = new JSONObject(jsonStr);
            } catch (JSONException e) {
                Log.w(TAG, "buildJson", e);
            }
        }
        // The result is never null, so toObject can call opt on it without a check.
        return jsonObject != null ? jsonObject : new JSONObject();
    }

    /**
     * 安全的为JSONObject赋值
     */
    private static void putSafely(JSONObject jsonObject, String key, Object value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            Log.w(TAG, "put", e);
        }
    }

    /**
     * 取clazz及其父类(不含Object)声明的所有域
     */
    private static List<Field> getFieldList(Class<?> clazz) {
        List<Field> fieldList = new ArrayList<Field>();
        while (clazz != null && !Object.class.equals(clazz)) {
            // Static and unannotated fields are collected too; callers filter by annotation.
            fieldList.addAll(Arrays.asList(clazz.getDeclaredFields()));
            clazz = clazz.getSuperclass();
        }
        return fieldList;
    }

    private static boolean isSimpleType(Class<?> clazz) {
        // True for wrapper classes, primitive classes and String. Everything else, including
        // Object, is treated as a bean.
        return ReflectUtil.unwrapPrimitive(clazz).isPrimitive() || String.class.equals(clazz);
    }
}
