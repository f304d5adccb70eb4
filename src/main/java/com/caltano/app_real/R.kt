package com.caltano.app_real

/**
 * Lets Kotlin read the app's resource ids as `R.string.x`, `R.id.x`, ... from the hand-written
 * top-level R$string, R$id, ... classes beside this file (aapt generates no R for this package).
 */
object R {
    typealias drawable = `R$drawable`
    typealias id = `R$id`
    typealias layout = `R$layout`
    typealias menu = `R$menu`
    typealias mipmap = `R$mipmap`
    typealias navigation = `R$navigation`
    typealias raw = `R$raw`
    typealias string = `R$string`
}
