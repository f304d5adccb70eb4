package com.caltano.app_real.activity

import com.blankj.utilcode.util.ActivityUtils
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow

/**
 * The pay page exits the app with finishAllActivities and then exitProcess, which would end the test
 * JVM (and no SecurityManager can stop it from JDK 24 on): this finishes the activities, then throws
 * [AppExit]. Registered in robolectric.properties.
 */
@Implements(ActivityUtils::class)
class ShadowActivityUtils {
    class AppExit : RuntimeException("exit")

    companion object {
        @JvmStatic
        @Implementation
        fun finishAllActivities() {
            Shadow.directlyOn<Any, ActivityUtils>(ActivityUtils::class.java, "finishAllActivities")
            throw AppExit()
        }
    }
}
