package eventbus

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * App-wide event bus keyed by event name. Every event goes to the live observers of its name and is
 * kept as the sticky value of that name, which sticky observers get on subscribing until removed.
 */
class EventBusCore : ViewModel() {
    private val events = HashMap<String, MutableSharedFlow<Any>>()
    private val stickyEvents = HashMap<String, MutableSharedFlow<Any>>()

    private fun flowOf(name: String, sticky: Boolean): MutableSharedFlow<Any> = synchronized(this) {
        (if (sticky) stickyEvents else events).getOrPut(name) {
            MutableSharedFlow(replay = if (sticky) 1 else 0, extraBufferCapacity = Int.MAX_VALUE)
        }
    }

    /** Delivers events of [name] on [dispatcher] while [owner] is at least [minState]. */
    fun <T> observeEvent(
        owner: LifecycleOwner,
        name: String,
        minState: Lifecycle.State,
        dispatcher: CoroutineDispatcher,
        isSticky: Boolean,
        onReceived: (T) -> Unit
    ): Job = owner.lifecycleScope.launch {
        owner.repeatOnLifecycle(minState) {
            flowOf(name, isSticky).collect { value ->
                @Suppress("UNCHECKED_CAST")
                withContext(dispatcher) { onReceived(value as T) }
            }
        }
    }

    fun postEvent(name: String, value: Any, delayMs: Long) {
        viewModelScope.launch {
            if (delayMs > 0) delay(delayMs)
            flowOf(name, false).emit(value)
            flowOf(name, true).emit(value)
        }
    }

    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    fun removeStickyEvent(name: String) {
        synchronized(this) { stickyEvents[name] }?.resetReplayCache()
    }
}
