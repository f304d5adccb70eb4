package eventbus

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

/** ViewModels that live as long as the app: one instance per class (the event bus). */
object AppScopeViewModelProvider {
    private val provider by lazy { ViewModelProvider(ViewModelStore(), ViewModelProvider.NewInstanceFactory()) }

    fun <T : ViewModel> getViewModel(cls: Class<T>): T = provider[cls]
}
