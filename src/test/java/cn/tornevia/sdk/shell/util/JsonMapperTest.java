/*
 * Exercises JsonMapper against annotated beans. Parsing fills nested beans, lists of beans,
 * strings, nested and raw lists, and inherited fields. Serializing leaves a null field out, and
 * its output parses back to the same values. Unparseable text yields a default-constructed
 * instance.
 */
package cn.tornevia.sdk.shell.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import cn.tornevia.sdk.shell.param.Params;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonMapperTest {

    public static class Item {
        @Params.Key("id")
        int id;
        @Params.Key("name")
        String name;
    }

    public static class Base {
        @Params.Key("version")
        int version;
    }

    /**
     * Extends Base, so version checks that superclass fields are mapped too.
     */
    public static class Order extends Base {
        @Params.Key("item")
        Item item;
        @Params.Key("items")
        List<Item> items;
        @Params.Key("tags")
        List<String> tags;
        @Params.Key("extra")
        String extra;
        /**
         * Nested and raw lists check element types that are not beans.
         */
        @Params.Key("rows")
        List<List<String>> rows;
        @SuppressWarnings("rawtypes")
        @Params.Key("raw")
        List raw;
    }

    @Test
    public void jsonFillsNestedBeansListsAndObjectText() {
        // unknown has no matching field and is ignored; extra receives a JSON object as its text.
        Order order = JsonMapper.parseObject("{\"item\":{\"id\":1,\"name\":\"a\"},\"items\":[{\"id\":2}],"
                + "\"tags\":[\"x\",\"y\"],\"extra\":{\"k\":\"v\"},\"unknown\":5,\"rows\":[[\"p\"]],\"raw\":[1]}",
                Order.class);
        assertEquals(1, order.item.id);
        assertEquals("a", order.item.name);
        assertEquals(2, order.items.get(0).id);
        assertEquals(Arrays.asList("x", "y"), order.tags);
        assertEquals("{\"k\":\"v\"}", order.extra);
        assertEquals(Arrays.asList("p"), order.rows.get(0));
        // A raw List keeps the JSON number as an Integer.
        assertEquals(Arrays.asList(1), order.raw);
    }

    @Test
    public void unreadableJsonGivesEmptyInstance() {
        // Invalid text yields an instance with Java defaults rather than null or an exception.
        Item item = JsonMapper.parseObject("not json", Item.class);
        assertEquals(0, item.id);
        assertNull(item.name);
    }

    @Test
    public void beanToJsonAndBack() throws Exception {
        Order order = new Order();
        order.version = 3;
        order.item = new Item();
        order.item.id = 1;
        order.item.name = "a";
        Item second = new Item();
        second.id = 2;
        // The null list element must not break serialization; only the first element is checked
        // after the round trip.
        order.items = Arrays.asList(second, null);
        order.tags = Arrays.asList("x");

        JSONObject json = JsonMapper.toJsonObject(order);
        assertEquals(3, json.getInt("version"));
        // extra is null here, so no key is written for it.
        assertFalse(json.has("extra"));

        Order back = JsonMapper.parseObject(json.toString(), Order.class);
        assertEquals(3, back.version);
        assertEquals(1, back.item.id);
        assertEquals("a", back.item.name);
        assertEquals(2, back.items.get(0).id);
        assertEquals(order.tags, back.tags);
    }
}
