/*
 * Orders AdIdBean items by descending priority, and the casts throw for any other type.
 */
package app.ads

import app.ads.bean.AdIdBean

internal class PriorityComparator<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        // The operands are read swapped, so priorities 1 and 3 give 3.compareTo(1) = 1 and 3 sorts
        // first.
        val firstPriority = (second as AdIdBean).priority
        val secondPriority = (first as AdIdBean).priority
        return when {
            firstPriority == secondPriority -> 0
            firstPriority == null -> -1
            secondPriority == null -> 1
            else -> firstPriority.compareTo(secondPriority)
        }
    }
}
