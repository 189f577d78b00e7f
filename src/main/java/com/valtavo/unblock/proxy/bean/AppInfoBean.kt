package com.valtavo.unblock.proxy.bean

import android.graphics.drawable.Drawable

/**
 * 应用信息实体类
 * @param packageName 包名
 * @param appName 应用名
 * @param icon 应用图标
 * @param isSelected 是否选择
 */
data class AppInfoBean(
        val packageName: String,
        val appName: String,
        val icon: Drawable,
        val isSystem: Boolean,
        var isSelected: Boolean = true) {
}
