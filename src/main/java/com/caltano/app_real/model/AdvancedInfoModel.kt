/*
 * Holds nullable IdCard, Portrait, Quality and BorderCodeValue strings plus a nullable WarnInfos
 * int array. equals and hashCode are written by hand because a data class's generated versions
 * compare arrays by reference. Here, two WarnInfos arrays with the same contents give equal models
 * and equal hashes.
 */
package com.caltano.app_real.model

data class AdvancedInfoModel(
    val IdCard: String?,
    val Portrait: String?,
    val Quality: String?,
    val BorderCodeValue: String?,
    val WarnInfos: Array<Int>?
) {
    // 数组按内容比较
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AdvancedInfoModel

        if (IdCard != other.IdCard) return false
        if (Portrait != other.Portrait) return false
        if (Quality != other.Quality) return false
        if (BorderCodeValue != other.BorderCodeValue) return false
        // Two null arrays count as equal, while a null array and a non-null array never do.
        if (WarnInfos != null) {
            if (other.WarnInfos == null) return false
            if (!WarnInfos.contentEquals(other.WarnInfos)) return false
        } else if (other.WarnInfos != null) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the fields in order as 31 * result + hash, counting a null field as 0.
        var result = IdCard?.hashCode() ?: 0
        result = 31 * result + (Portrait?.hashCode() ?: 0)
        result = 31 * result + (Quality?.hashCode() ?: 0)
        result = 31 * result + (BorderCodeValue?.hashCode() ?: 0)
        result = 31 * result + (WarnInfos?.contentHashCode() ?: 0)
        return result
    }
}
