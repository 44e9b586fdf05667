/*
 * A prepared SQLite statement: parameters are bound by index, step advances through rows, and
 * columns are read by index. The Int, Float and Boolean getters are built from getLong and
 * getDouble.
 */
package sqlite

interface SqliteStatement : AutoCloseable {
    fun step(): Boolean

    fun reset()

    fun bindNull(index: Int)

    fun bindLong(index: Int, value: Long)

    fun bindDouble(index: Int, value: Double)

    fun bindBlob(index: Int, value: ByteArray)

    fun bindText(index: Int, value: String)

    fun isNull(index: Int): Boolean

    /**
     * Any nonzero value counts as true, e.g. 2 or -1.
     */
    fun getBoolean(index: Int): Boolean = getLong(index) != 0L

    fun getLong(index: Int): Long

    /**
     * toInt keeps only the low 32 bits, so a value outside the Int range wraps.
     */
    fun getInt(index: Int): Int = getLong(index).toInt()

    fun getDouble(index: Int): Double

    fun getFloat(index: Int): Float = getDouble(index).toFloat()

    fun getText(index: Int): String

    fun getColumnCount(): Int

    fun getColumnName(index: Int): String

    /**
     * Names are collected for indexes 0 up to getColumnCount minus one, in column order; with no
     * columns the list is empty.
     */
    fun getColumnNames(): List<String> {
        val count = this.getColumnCount()
        val result = ArrayList<String>(count)
        for (i in 0..<count) {
            result.add(this.getColumnName(i))
        }
        return result
    }

    override fun close()
}
