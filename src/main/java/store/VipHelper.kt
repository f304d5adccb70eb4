package store

import core.ConfigStore

/** VIP state: "is_vip", which a successful payment sets. */
object VipHelper {
    fun isVip(): Boolean = ConfigStore.getBoolean("is_vip")
}
