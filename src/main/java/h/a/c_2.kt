package h.a

import g.g.d_2

/**
 * Adds no members; every implementer is also a d_2.a.
 */
interface c_2 : d_2.a
