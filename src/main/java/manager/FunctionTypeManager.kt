package manager

import constant.FunctionType

/** The function the user chose last (a FunctionType code): set by home, read by the camera, generating and result screens. */
object FunctionTypeManager {
    @Volatile
    private var code = FunctionType.ONE_CODE.code

    fun setFunctionCode(code: Int) {
        this.code = code
    }

    fun getCurrentType(): Int = code
}
