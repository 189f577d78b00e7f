package com.valtavo.unblock.proxy.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ViewDataBinding

import app.store.ActivityCollector

import d.l.DataBindingUtil
import d.o.HasDefaultViewModelProviderFactory
import d.o.KeyedFactory
import d.o.NewInstanceFactory
import d.o.ViewModel
import d.o.ViewModelStoreOwner

/**
 * Base for screens that use data binding: it registers itself with ActivityCollector while alive,
 * binds the layout from getLayoutId and then calls initView.
 */
abstract class BaseActivity<VM : ViewModel, B : ViewDataBinding> : AppCompatActivity() {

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
        // A ViewModel is only created when getViewModelClass is overridden to return a class.
        var model: ViewModel? = null
        if (getViewModelClass() != null) {
            val owner: ViewModelStoreOwner = this
            val store = owner.viewModelStore
            val factory = if (owner is HasDefaultViewModelProviderFactory) {
                owner.defaultViewModelProviderFactory
            } else {
                // The shared factory is created on first use and reused after that.
                if (NewInstanceFactory.sInstance == null) {
                    NewInstanceFactory.sInstance = NewInstanceFactory()
                }
                NewInstanceFactory.sInstance
            }
            val modelClass = getViewModelClass()!!
            // Local and anonymous classes have no canonical name, so they cannot form a key.
            val canonicalName = modelClass.canonicalName
                ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
            // This is the same key format that ViewModelProvider uses, so a provider lookup for
            // this class finds this same instance.
            val key = "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName"
            model = store.mMap[key]
            // A stored model of the right class is reused. A new one is created only when the key
            // is empty or holds another class.
            if (!modelClass.isInstance(model)) {
                model = if (factory is KeyedFactory) factory.create(key, modelClass) else factory.create(modelClass)
                // 替换掉的旧ViewModel需要清理
                store.mMap.put(key, model)?.onCleared()
            }
        }
        model as VM
    }

    lateinit var viewDataBinding: B


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityCollector.activities.add(this)
        val layoutId = getLayoutId()
        val bindingComponent = DataBindingUtil.sDefaultComponent
        // The layout must be inflated into the content view before it can be bound below.
        setContentView(layoutId)
        // 将加入到content中的视图绑定为ViewDataBinding
        val contentView = window.decorView.findViewById<View>(android.R.id.content) as ViewGroup
        val childCount = contentView.childCount
        // A single root view gets the single-view binder. Several root children are bound together
        // as an array.
        val binding: ViewDataBinding = if (childCount == 1) {
            val childView = contentView.getChildAt(childCount - 1)
            DataBindingUtil.sMapper.getDataBinder(bindingComponent, childView, layoutId)
        } else {
            val children = arrayOfNulls<View>(childCount)
            for (i in 0 until childCount) {
                children[i] = contentView.getChildAt(i)
            }
            DataBindingUtil.sMapper.getDataBinder(bindingComponent, children, layoutId)
        }
        viewDataBinding = binding as B
        // viewDataBinding is assigned before initView, so subclasses can use it there.
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the activity here keeps destroyed activities out of the collector.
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
