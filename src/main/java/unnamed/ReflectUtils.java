/*
 * Collects every field declared on a class and on all of its superclasses, including private and
 * static ones, with the class's own fields listed before those of its ancestors.
 */
package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ReflectUtils {
     public static List<Field> getAllFields(Class<?> clazz) {
        List<Field> fields = new ArrayList();
         Field[] declaredFields = clazz.getDeclaredFields();
         for (Field field : declaredFields) {
             fields.add(field);
         }
        // Recursion stops at Object or at a class with no superclass, such as an interface or a
        // primitive type.
        if (!(clazz == Object.class || clazz.getSuperclass() == null)) {
            fields.addAll(getAllFields(clazz.getSuperclass()));
        }
        return fields;
     }
}
