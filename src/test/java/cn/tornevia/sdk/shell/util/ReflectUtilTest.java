/*
 * Covers ReflectUtil's helpers: creating instances through a constructor signature, setting and
 * reading fields, unwrapping boxed types and finding a List field's element type. Failures come
 * back as null or false, not exceptions.
 */
package cn.tornevia.sdk.shell.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReflectUtilTest {

    public static class Holder {
        int count;
        List<String> names;
        @SuppressWarnings("rawtypes")
        List raw;
        List<List<String>> rows;
        List<? extends Number> numbers;
    }

    private static Field field(String name) throws Exception {
        return Holder.class.getDeclaredField(name);
    }

    @Test
    public void createsSetsAndReadsFields() throws Exception {
        // Null parameter types and arguments select the no-argument constructor.
        Holder holder = ReflectUtil.newInstance(Holder.class, null, null);
        assertTrue(ReflectUtil.setFieldValue(holder, field("count"), 7));
        // The int field comes back boxed as Integer.
        assertEquals(Integer.valueOf(7), ReflectUtil.getFieldValue(holder, field("count")));
        assertEquals(int.class, ReflectUtil.unwrapPrimitive(Integer.class));
    }

    @Test
    public void failuresGiveNullOrFalse() throws Exception {
        // Holder has no String constructor, so creation gives null.
        assertNull(ReflectUtil.newInstance(Holder.class, new Class<?>[] { String.class }, new Object[] { "x" }));
        // A String cannot go into an int field, so the setter reports false.
        assertFalse(ReflectUtil.setFieldValue(new Holder(), field("count"), "seven"));
    }

    @Test
    public void listElementType() throws Exception {
        assertEquals(String.class, ReflectUtil.getListElementType(field("names")));
        // For a list of lists, the outer element's raw type List is returned.
        assertEquals(List.class, ReflectUtil.getListElementType(field("rows")));
        // A wildcard yields its upper bound.
        assertEquals(Number.class, ReflectUtil.getListElementType(field("numbers")));
        // Raw List and non-List fields both give null.
        assertNull(ReflectUtil.getListElementType(field("raw")));
        assertNull(ReflectUtil.getListElementType(field("count")));
    }
}
