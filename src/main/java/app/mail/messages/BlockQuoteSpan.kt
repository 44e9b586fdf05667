/*
 * A quote span with a light gray stripe that marks quoted ranges of mail text, and that can be
 * written to a Parcel and rebuilt from it.
 */
package app.mail.messages

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import android.text.style.QuoteSpan

class BlockQuoteSpan : QuoteSpan {

    constructor() : super(Color.LTGRAY)

    constructor(`in`: Parcel) : super(`in`)

    override fun describeContents(): Int = 0

    companion object {

        const val GAP_WIDTH = 8

        /**
         * createFromParcel rebuilds the span through the Parcel constructor, and newArray returns
         * an all-null array of the requested size.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<BlockQuoteSpan> =
            object : Parcelable.Creator<BlockQuoteSpan> {
                override fun createFromParcel(source: Parcel): BlockQuoteSpan {
                    return BlockQuoteSpan(source)
                }

                override fun newArray(size: Int): Array<BlockQuoteSpan?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
