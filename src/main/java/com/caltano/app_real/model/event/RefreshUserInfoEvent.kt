package com.caltano.app_real.model.event

/** Posted when a web page closes, so the user's info is read again. */
data class RefreshUserInfoEvent(val userId: String)
