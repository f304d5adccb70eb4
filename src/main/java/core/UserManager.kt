package core

import java.util.UUID

/** The user of this install: an id made once and kept in [ConfigStore]. */
object UserManager {
    private const val KEY_USER_ID = "user_id"

    @Synchronized
    fun getUserId(): String = ConfigStore.getString(KEY_USER_ID).ifEmpty {
        UUID.randomUUID().toString().also { ConfigStore.putString(KEY_USER_ID, it) }
    }
}
