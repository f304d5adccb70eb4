package com.caltano.app_real.model.event

/** Posted when the VIP state changed (pay success). */
data class RefreshVipEvent(val isVip: Boolean)
