/*
 * Checks how WantClassUtils reads generic superclass type arguments, using the chain C extends
 * B<String> extends A<Long, Integer>. The lookups are by position, by required type or by both,
 * and a null class or a negative index must be refused.
 */
package com.vallator.component.utils.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.vallator.component.WantComponentException;

import java.util.Arrays;

import org.junit.Test;

public class WantClassUtilsTest {

    static class A<K, V> {
    }

    static class B<T> extends A<Long, Integer> {
    }

    static class C extends B<String> {
    }

    @Test
    public void findsTypeArgumentsOfTheGenericSuperclass() {
        // Only the direct superclass B<String> is listed, so the result holds String alone.
        assertEquals(Arrays.asList(String.class), WantClassUtils.getGenericSupreClassActualTypes(C.class));
        assertEquals(String.class, WantClassUtils.getGenericSuperClassActualType(C.class));
        assertEquals(Integer.class, WantClassUtils.getGenericSuperClassActualType(C.class, 1));
        // Requiring a Number subtype skips String and gives the arguments of A<Long, Integer>,
        // with Long at index 0 and Integer at index 1.
        assertEquals(Long.class, WantClassUtils.getGenericSuperClassActualType(C.class, Number.class));
        assertEquals(Long.class, WantClassUtils.getGenericSuperClassActualType(C.class, 0, Number.class));
        assertEquals(Integer.class, WantClassUtils.getGenericSuperClassActualType(C.class, 1, Number.class));
    }

    @Test
    public void refusesANullClassOrANegativeIndex() {
        try {
            WantClassUtils.getGenericSupreClassActualTypes(null);
            fail();
        } catch (WantComponentException expected) {
        }
        try {
            WantClassUtils.getGenericSuperClassActualType(C.class, -1);
            fail();
        } catch (WantComponentException expected) {
        }
    }
}
