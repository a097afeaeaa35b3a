/*
 * Collects an object's public instance fields of primitive, boxed or String type into a
 * name-to-text map.
 */
package com.common.helper.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * @功能描述 反射相关
 */


public class ReflectUtils {
    /**
     * 得到某个对象的公共属性
     *
     * @param obj    对象
     * @return 属性：值 Map
     */
    public static Map<String, String> reflect(final Object obj)  {
        // obj must be non-null, or getClass throws. getFields returns only public fields,
        // including inherited ones.
        Map<String, String> map = new HashMap<>();

        // 得到类对象
        Class<?> cls = obj.getClass();
        // 得到类中的所有属性集合
        Field[] fs = cls.getFields();
        for (Field attributeField : fs) {
            String val = null;// 属性值

            try {

                // 排除静态属性和常量属性
                String modifier = Modifier.toString(attributeField.getModifiers());
                // Skips any field whose modifiers include static or final.
                if (modifier.contains("static") || modifier.contains("final")) {
                    continue;
                }

                // 属性名
                String attributeFieldName = attributeField.getName();

                // Only the primitive types, their wrappers and String are read. Fields of any
                // other type keep val as null and are left out of the map.
                String[][] typesMapped = {
                        {"int", "java.lang.Integer"},
                        {"java.lang.String", "java.lang.String"},
                        {"boolean", "java.lang.Boolean"},
                        {"char", "java.lang.Character"},
                        {"float", "java.lang.Float"},
                        {"double", "java.lang.Double"},
                        {"long", "java.lang.Long"},
                        {"short", "java.lang.Short"},
                        {"byte", "java.lang.Byte"}};
                for (String[] typeMapped : typesMapped) {
                    if (attributeField.getType().getName().equalsIgnoreCase(typeMapped[0])
                            || attributeField.getType().getName().equalsIgnoreCase(typeMapped[1])) {
                        Object valObj = attributeField.get(obj);
                        // The value is converted to text by string concatenation. A null field
                        // value stays null and is skipped.
                        val = valObj == null ? null : ( "" + valObj);
                        break;
                    }
                }

                // An entry is stored only when the value is non-null and the name passes the
                // DataUtils.isNullString check.
                if (val != null && !DataUtils.isNullString(attributeFieldName)) {
                    map.put(attributeFieldName, val);
                }
            } catch (Exception e) {
                // A failure on one field is printed, and the loop continues with the remaining
                // fields.
                e.printStackTrace();
            }
        }

        return map;
    }
}
