package app.webcall

import app.webcallstatus.ErrorInfo
import com.jalvolor.models.ErrorCode

/**
 * Names why a web-to-mobile call failed, as the call status endpoint takes it.
 */
class ErrorTypeMapper {
    fun map(errorCode: ErrorCode): ErrorInfo = ErrorInfo(errorCode.name.lowercase())
}
