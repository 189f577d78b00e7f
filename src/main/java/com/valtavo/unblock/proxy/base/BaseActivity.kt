/*
 * Base for activities built on a data-binding layout, with an optional lazily resolved ViewModel.
 * onCreate adds the activity to ActivityCollector.activities, inflates getLayoutId into the
 * content view, stores the binding, then calls initView. onDestroy removes the activity from that
 * list again.
 */
package com.valtavo.unblock.proxy.base

import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ViewDataBinding

import app.store.ActivityCollector

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

abstract class BaseActivity<VM : ViewModel, B : ViewDataBinding> : AppCompatActivity() {

    /**
     * Simple name of the runtime subclass, not of BaseActivity.
     */
    val className = javaClass.simpleName

    /**
     * 子类返回ViewModel的类型，返回null时不创建ViewModel
     */
    open fun getViewModelClass(): Class<VM>? {
        return null
    }

    /**
     * 需要返回ViewDataBinding的布局ID
     */
    abstract fun getLayoutId(): Int

    /**
     * 从ViewModelStore中取出ViewModel，不存在时通过Factory创建并保存
     */
    val viewModel: VM by lazy {
        // Resolved on first access through a provider scoped to this activity, so the instance
        // outlives configuration changes.
        getViewModelClass()?.let { ViewModelProvider(this).get(it) } as VM
    }

    /**
     * Set in onCreate just before initView runs; reading it earlier throws.
     */
    lateinit var viewDataBinding: B


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityCollector.activities.add(this)
        val layoutId = getLayoutId()
        // 将布局加入到content中并绑定为ViewDataBinding
        val binding: ViewDataBinding = DataBindingUtil.setContentView(this, layoutId)
        viewDataBinding = binding as B
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityCollector.activities.remove(this)
    }

    abstract fun initView()

    /**
     * 显示Toast
     * @param msg Toast文字
     * @param duration Toast时长
     */
    fun showToast(
        msg: String,
        duration: Int = Toast.LENGTH_SHORT
    ) {
        Toast.makeText(this, msg, duration).show()
    }
}
