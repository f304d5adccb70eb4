package base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.caltano.common.ui.base.BaseActivity

/**
 * Fragment of a tab page: initView/initData run once the view exists; onPageShow runs whenever the
 * page becomes visible again (resume while shown, or shown after being hidden).
 */
abstract class BaseFragment(layoutId: Int) : Fragment(layoutId) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    open fun initView() {}

    open fun initData() {}

    open fun onPageShow() {}

    override fun onResume() {
        super.onResume()
        if (!isHidden) onPageShow()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) onPageShow()
    }

    fun dismissLoading() {
        (activity as? BaseActivity)?.hideLoading()
    }
}
