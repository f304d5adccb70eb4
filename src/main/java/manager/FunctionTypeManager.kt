package manager

import constant.ScanType

/** The function the user chose last (a ScanType code): set by home, read by the camera, generating and result screens. */
object FunctionTypeManager {
    @Volatile
    private var code = ScanType.ONE_CODE.code

    fun setFunctionCode(code: Int) {
        this.code = code
    }

    fun getCurrentType(): Int = code
    fun current(): Int = code
    fun getCurrentCode(): Int = code
    fun getScanType(): Int = code
}
