/*
 * Defines the Key annotation, kept at runtime, that ties a bean field to its JSON key so the JSON
 * mapping code can find it reflectively.
 */
package cn.tornevia.sdk.shell.param;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 参数定义
 */
public class Params {

    /**
     * 标记javaBean的域与JSON中key的对应关系
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Key {
        String value();
    }
}
