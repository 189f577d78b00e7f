package h.a

import g.g.d_2

class a protected constructor() : g.g.a(null), d_2.a {

  var d: Long = 0

    /**
     * Equal to itself or to any a whose d is 0; hash is always 0.
     */
    override fun equals(other: Any?): Boolean {
      return this === other || other is a && 0L == other.d
    }

    override fun hashCode(): Int {
      return 0
    }

    override fun toString(): String {
      return "CoroutineId(0)"
    }
}
