/*
 * Checks SmartSort.sort, which returns the index permutation that orders its input rather than
 * sorting it in place, for each sort kind on arrays and Vectors. assertOrders is the shared check.
 * Comparisons go through a SmartComp, and one test counts them to catch quadratic behaviour.
 */
package com.syrovel.util.sort;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class SmartSortTest {
    static final SmartComp BY_VALUE = (a, b) -> ((Integer) a).compareTo((Integer) b);

    /**
     * p must hold in.length indices with none twice, so each index appears once, and the values it
     * points at must never decrease.
     */
    static void assertOrders(Integer[] in, int[] p) {
        assertEquals(in.length, p.length);
        boolean[] seen = new boolean[in.length];
        for (int i = 0; i < p.length; i++) {
            assertFalse(seen[p[i]], "index twice");
            seen[p[i]] = true;
            if (i > 0) assertTrue(in[p[i - 1]] <= in[p[i]], "not in order at " + i);
        }
    }

    /** every kind, on arrays and vectors, below and above the insertion sort threshold, with repeats */
    @Test
    void eachKindReturnsThePermutationThatOrdersTheInput() {
        Random r = new Random(5);
        for (int type : new int[] {SmartSort.BUBBLE_SORT, SmartSort.Q_SORT, SmartSort.Q_I_SORT}) {
            for (int n : new int[] {1, 2, 9, 11, 12, 50, 1000}) {
                Integer[] in = new Integer[n];
                // Values are drawn from 0 to n/2, so for n of 9 and up repeats are certain; for
                // example, at n 9 only 5 distinct values exist.
                for (int i = 0; i < n; i++) in[i] = r.nextInt(n / 2 + 1);
                Integer[] copy = in.clone();
                assertOrders(in, SmartSort.sort(type, in, BY_VALUE));
                assertArrayEquals(copy, in, "the input is not modified");
                assertOrders(in, SmartSort.sort(type, new Vector<>(Arrays.asList(in)), BY_VALUE));
            }
        }
    }

    @Test
    void emptyInputAndQuickInsertionSortPartitions() {
        for (int type = 1; type <= 3; type++) {
            assertEquals(0, SmartSort.sort(type, new Integer[0], BY_VALUE).length);
            assertEquals(0, SmartSort.sort(type, new Vector<>(), BY_VALUE).length);
        }
        Integer[] in = new Integer[1000];
        Random r = new Random(1);
        for (int i = 0; i < in.length; i++) in[i] = r.nextInt(in.length);
        // A one-element array lets the lambda bump a counter that it captures.
        int[] count = {0};
        SmartComp counting = (a, b) -> {
            count[0]++;
            return BY_VALUE.comp(a, b);
        };
        assertOrders(in, SmartSort.sort(SmartSort.Q_I_SORT, in, counting));
        // n log n is about 10000 comparisons for 1000 items, while a quadratic sort takes about
        // 500000, so the 50000 bound fails a quadratic run.
        assertTrue(count[0] < 50000, "comparisons: " + count[0]);
        count[0] = 0;
        assertOrders(in, SmartSort.sort(SmartSort.Q_I_SORT, new Vector<>(Arrays.asList(in)), counting));
        assertTrue(count[0] < 50000, "comparisons: " + count[0]);
    }

    @Test
    void sortedAndReversedInput() {
        Integer[] up = new Integer[40];
        Integer[] down = new Integer[40];
        for (int i = 0; i < 40; i++) {
            up[i] = i;
            down[i] = 40 - i;
        }
        for (int type = 1; type <= 3; type++) {
            int[] p = SmartSort.sort(type, up, BY_VALUE);
            for (int i = 0; i < 40; i++) assertEquals(i, p[i]);
            p = SmartSort.sort(type, down, BY_VALUE);
            // The values are distinct, so the only permutation that orders a descending array is
            // the reversed indices.
            for (int i = 0; i < 40; i++) assertEquals(39 - i, p[i]);
        }
    }
}
