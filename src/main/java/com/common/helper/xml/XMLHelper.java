/*
 * Static XML conversion signatures, pairing object-to-string with string-to-object and taking
 * either a Class or a reflective Type; every body shown returns null.
 */
package com.common.helper.xml;

import java.lang.reflect.Type;

public class XMLHelper {
    public static String toXml(Object src) {
        return null;
    }

    public static String toXml(Object src, Type t) {
        return null;
    }

    public static <T> T fromXml(String xml, Class<T> t) {
        return null;
    }

    public static <T> T fromXml(String xml, Type t) {
        return null;
    }
}
