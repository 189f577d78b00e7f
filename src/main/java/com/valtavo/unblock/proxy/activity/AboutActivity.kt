/*
 * Shows the about screen: a toolbar whose navigation button closes the activity, and a label with
 * the version read from this app's package info.
 */
package com.valtavo.unblock.proxy.activity

import android.content.pm.PackageInfo
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.databinding.layout.ActivityAboutBase
import com.valtavo.unblock.proxy.R
import com.valtavo.unblock.proxy.base.BaseActivity
import androidx.lifecycle.ViewModel

class AboutActivity : BaseActivity<ViewModel, ActivityAboutBase>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun initView() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        // If the lookup throws, packageInfo stays null and the label is set to an empty string.
        // Otherwise the label reads "V" followed by the version name, for example V1.2.0.
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val versionName =
            if (packageInfo == null) "" else "V" + packageInfo.versionName
        val tvVersionName = findViewById<TextView>(R.id.tv_version_name)
        tvVersionName.text = versionName
    }
}
