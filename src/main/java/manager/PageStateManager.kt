package manager

import config.LanguageConfig

/**
 * State of the capture page, released when the page goes away. The chosen function stays in
 * FunctionTypeManager: the generating and result screens still read it.
 */
object PageStateManager {
    fun release() {
        LanguageConfig.reset()
    }
}
