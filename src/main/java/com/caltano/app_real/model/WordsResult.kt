package com.caltano.app_real.model

/**
 * One recognised line of general_basic.
 */
data class WordsResult(
    val words: String
)
