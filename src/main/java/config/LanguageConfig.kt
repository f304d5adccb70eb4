package config

/** From/to languages of photo translation, as Baidu language codes; the title bar's spinners set them. */
object LanguageConfig {
    /** Baidu codes with the names the spinners show; spinner positions index this list. */
    val languages = listOf(
        "zh" to "中文", "en" to "英语", "jp" to "日语", "kor" to "韩语",
        "fra" to "法语", "spa" to "西班牙语", "ru" to "俄语", "de" to "德语"
    )
    private const val DEFAULT_SOURCE = "zh"
    private const val DEFAULT_TARGET = "en"

    @Volatile
    private var source = DEFAULT_SOURCE
    @Volatile
    private var target = DEFAULT_TARGET

    fun getSourceLanguage() = source
    fun getTargetLanguage() = target

    fun setSourceLanguage(code: String) {
        source = code
    }

    fun setTargetLanguage(code: String) {
        target = code
    }

    fun reset() {
        source = DEFAULT_SOURCE
        target = DEFAULT_TARGET
    }
}
