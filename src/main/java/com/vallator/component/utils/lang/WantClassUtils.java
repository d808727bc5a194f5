/*
 * Reads by reflection the concrete type arguments that a class passes to its generic superclass.
 * The list method walks up past superclasses that are declared without type arguments until it
 * reaches one that has them. The index and bound lookups build on that list. When the wanted index
 * or a matching type is not there, they repeat the search from the next superclass up, and they
 * return null when the list comes back empty.
 */
package com.vallator.component.utils.lang;

import com.vallator.component.WantComponentException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * <b>class</b>工具类
 */
public final class WantClassUtils {

    private WantClassUtils() {
    }

    /**
     * <b>获取clazz泛型的超类型</b>
     * 
     * @param clazz
     * @return List<Class<?>>
     */
    public static List<Class<?>> getGenericSupreClassActualTypes(Class<?> clazz) {
        if (WantObjectUtils.isNull(clazz)) {
            throw new WantComponentException(new NullPointerException("clazz is not null!"));
        }
        List<Class<?>> resultClasses = new ArrayList<Class<?>>();

        Type genericSuperclass = clazz.getGenericSuperclass();
        // For B extends A and A extends Base<String, Integer>, B's superclass is not
        // parameterized, so the call recurses to A and returns [String, Integer].
        if (genericSuperclass instanceof ParameterizedType) {
            for (Type type : ((ParameterizedType) genericSuperclass).getActualTypeArguments()) {
                resultClasses.add((Class<?>) type);
            }
        } else {
            // 父类不带泛型时,向上查找直到Object
            Class<?> superClass = clazz.getSuperclass();
            if (superClass != Object.class) {
                resultClasses = getGenericSupreClassActualTypes(superClass);
            }
        }

        return resultClasses;
    }

    /**
     * <b>获取父类的泛型中的那个类型占位</b>
     * 
     * @param clazz 类型
     * @param index 索引位置
     * @return Class<?>
     */
    public static Class<?> getGenericSuperClassActualType(Class<?> clazz, int index) {
        if (WantObjectUtils.isNull(clazz)) {
            throw new WantComponentException(new NullPointerException("clazz is not null!"));
        }
        if (index < 0) {
            throw new WantComponentException(new IllegalArgumentException(
                    "The index should be great or equals zero!"));
        }

        Class<?> resultClass = null;

        List<Class<?>> genericSupreClassActualTypes = getGenericSupreClassActualTypes(clazz);
        // An empty list means no parameterized ancestor was found, so null is returned.
        if (!genericSupreClassActualTypes.isEmpty()) {
            // Example: if the nearest list is [String] and index is 1, the list is too short, so
            // the search restarts one class up and can return the second argument of an ancestor
            // further up.
            if (genericSupreClassActualTypes.size() > index) {
                resultClass = genericSupreClassActualTypes.get(index);
            } else {
                resultClass = getGenericSuperClassActualType(clazz.getSuperclass(), index);
            }
        }

        return resultClass;
    }

    /**
     * <b>获取父类的泛型中的那个类型占位,为第一个泛型占位</b>
     * 
     * @param clazz 类型
     * @return Class<?>
     */
    public static Class<?> getGenericSuperClassActualType(Class<?> clazz) {
        return getGenericSuperClassActualType(clazz, 0);
    }

    /**
     * <b>获取父类的泛型中的那个类型占位,为第index个泛型占位</b>
     * 
     * @param clazz 类型
     * @param index 索引位置
     * @param genericClass 泛型父类
     * @return Class<?>
     */
    public static Class<?> getGenericSuperClassActualType(Class<?> clazz, int index, Class<?> genericClass) {
        if (clazz == Object.class) {
            return null;
        }
        Class<?> resultClass = getGenericSuperClassActualType(clazz, index);
        // Object as the bound accepts any result, so no type check is made.
        if (genericClass == Object.class) {
            return resultClass;
        }
        // A missing or non-matching type at the same index moves the search up one class, and
        // reaching Object ends it with null.
        if ((resultClass == null) || !genericClass.isAssignableFrom(resultClass)) {
            resultClass = getGenericSuperClassActualType(clazz.getSuperclass(), index, genericClass);
        }

        return resultClass;
    }

    /**
     * <b>获取父类的泛型中的那个类型占位</b>
     * 
     * @param clazz 类型
     * @param genericClass 泛型父类
     * @return Class<?>
     */
    public static Class<?> getGenericSuperClassActualType(Class<?> clazz, Class<?> genericClass) {
        // With Object as the bound, the first type argument is returned.
        if (genericClass == Object.class) {
            return getGenericSuperClassActualType(clazz);
        }

        Class<?> resultClass = null;
        List<Class<?>> genericSupreClassActualTypes = getGenericSupreClassActualTypes(clazz);
        if (!genericSupreClassActualTypes.isEmpty()) {
            for (Class<?> genericSupreClassActualType : genericSupreClassActualTypes) {
                // The first argument in declared order that is genericClass or a subtype wins, so
                // for Base<String, Integer> with bound Number, Integer is returned.
                if (genericClass.isAssignableFrom(genericSupreClassActualType)) {
                    resultClass = genericSupreClassActualType;
                    break;
                }
            }
            // When no argument matches, the search climbs to the superclass and tries again.
            if (resultClass == null) {
                resultClass = getGenericSuperClassActualType(clazz.getSuperclass(), genericClass);
            }
        }
        return resultClass;
    }
}
