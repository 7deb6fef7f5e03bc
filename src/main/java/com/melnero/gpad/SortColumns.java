/*
 * Shared constant array of seven integer column IDs, exposed through an interface.
 */
package com.melnero.gpad;

public interface SortColumns {
    int[] sortColumnIds = new int[]{5, 10, 11, 12, 13, 14, 15};
}
