/*
 * Plain holder for a notification's id, title, content and integer flag.
 */
package com.valtavo.unblock.proxy.bean

class NotificationInfoBean(
    var id: Int,
    var title: String,
    var content: String,
    var flag: Int
)
