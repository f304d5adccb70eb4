package constant

/** The app's functions: document scan, ID scan, photo translation, text extraction, then the recognitions. */
enum class FunctionType(val code: Int) {
    ONE_CODE(1), TWO_CODE(2), THREE_CODE(3), FOUR_CODE(4), FIVE_CODE(5), SIX_CODE(6),
    SEVEN_CODE(7), EIGHT_CODE(8), NINE_CODE(9), TEN_CODE(10), ELEVEN_CODE(11)
}
