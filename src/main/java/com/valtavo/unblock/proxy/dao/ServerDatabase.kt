package com.valtavo.unblock.proxy.dao

import d.s.g_2

/**
 * Declared abstract, so only subclasses can be instantiated.
 */
abstract class ServerDatabase : g_2()
