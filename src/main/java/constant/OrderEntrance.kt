package constant

/** Where a VIP purchase was entered from. */
enum class OrderEntrance(val value: String) {
    MAIN("main"), MINE("mine")
}
