/*
 * Stores one currency (code, name, symbol, decimal places, rate to the default currency and
 * active/custom flags) along with a local and a remote id. It takes part in the HasId contract by
 * exposing those ids as id and altId. Every property is marked @Expose, so Gson includes it even
 * when Gson is set to serialize only exposed fields. Equality and hashing cover all ten stored
 * values.
 */
package app.activity4

import com.google.gson.annotations.Expose

/**
 * localId stays a private var so that it can only be changed through the id setter, for example
 * once a local row id is assigned. remoteId cannot be changed after construction.
 */
class CurrencyRoom(
    @Expose
    private var localId: Long? = null,
    @Expose
    private val remoteId: Long? = null,
    @Expose
    val objectState: Int? = 0,
    @Expose
    val code: String = "",
    @Expose
    val name: String = "",
    @Expose
    val symbol: String? = null,
    @Expose
    val decimalPoints: Int = 0,
    @Expose
    val rateToDefault: Double = 0.0,
    @Expose
    val isActive: Boolean = true,
    @Expose
    val isCustom: Boolean = false
) : HasId {
    /**
     * id reads and writes localId directly. altId reads remoteId and has no setter.
     */
    override var id: Long?
        get() = localId
        set(value) {
            localId = value
        }

    override val altId: Long?
        get() = remoteId

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CurrencyRoom) return false

        if (localId != other.localId) return false
        if (remoteId != other.remoteId) return false
        if (objectState != other.objectState) return false
        if (code != other.code) return false
        if (name != other.name) return false
        if (symbol != other.symbol) return false
        if (decimalPoints != other.decimalPoints) return false
        // The rate is compared with compareTo rather than ==. This treats NaN as equal to NaN and
        // 0.0 as different from -0.0, which matches Double.hashCode, so equal objects still hash
        // alike.
        if (rateToDefault.compareTo(other.rateToDefault) != 0) return false
        if (isActive != other.isActive) return false
        if (isCustom != other.isCustom) return false

        return true
    }

    override fun hashCode(): Int {
        // Each field folds in as 31 * result + hash, and null fields add 0. Example: localId 1 and
        // remoteId null give 1, then 31 * 1 + 0 = 31, before the remaining fields are added.
        var result = localId?.hashCode() ?: 0
        result = 31 * result + (remoteId?.hashCode() ?: 0)
        result = 31 * result + (objectState?.hashCode() ?: 0)
        result = 31 * result + code.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (symbol?.hashCode() ?: 0)
        result = 31 * result + decimalPoints.hashCode()
        result = 31 * result + rateToDefault.hashCode()
        result = 31 * result + isActive.hashCode()
        result = 31 * result + isCustom.hashCode()

        return result
    }

    override fun toString(): String =
        "CurrencyRoom(" +
            "localId=$localId, " +
            "remoteId=$remoteId, " +
            "objectState=$objectState, " +
            "code=$code, " +
            "name=$name, " +
            "symbol=$symbol, " +
            "decimalPoints=$decimalPoints, " +
            "rateToDefault=$rateToDefault, " +
            "isActive=$isActive, " +
            "isCustom=$isCustom" +
            ")"
}
