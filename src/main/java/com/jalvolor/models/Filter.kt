package com.jalvolor.models

data class Filter(
    private val data: ModelData,
    val name: String,
    val type: FilterType2,
    val isActive: Boolean,
    val isPrivate: Boolean
) : SyncableItem<Long> {

    /**
     * The data class copy() is shallow, so a copy shares the same ModelData and setId on it also
     * changes the original.
     */
    override fun setId(id: Long?) {
        this.data.setId(id)
    }

    override fun getId(): Long? {
        return this.data.getId()
    }

    override fun getData(): Long? {
        return this.data.getData()
    }

    override fun getFlags(): Int? {
        return this.data.getFlags()
    }

    /**
     * The value is stored as the ModelData's Jalvolor id.
     */
    override fun setData(data: Long?) {
        this.data.setJalvolorId(data)
    }

    enum class FilterType2(val value: String) {
        /**
         * Filter relates to Deals
         */
        DEALS("deals"),

        /**
         * Filter relates to Leads
         */
        LEADS("leads"),

        /**
         * Filter relates to Organizations
         */
        ORGANIZATIONS("org"),

        /**
         * Filter relates to People
         */
        PEOPLE("people"),

        /**
         * Filter relates to Guests
         */
        GUESTS("guests"),

        /**
         * Filter relates to Products
         */
        PRODUCTS("products"),

        /**
         * Every type named "_all_types_"
         */
        ALL("_all_types_"),

        NONE("")
    }
}
