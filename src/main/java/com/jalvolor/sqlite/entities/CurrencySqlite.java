/*
 * Parcelable currency entity that holds a code, a name, a symbol, a number of decimal places, a
 * rate to the default currency, and active and custom flags. It is built through create or read
 * back from a Parcel. equals and hashCode extend the base entity's identity with every currency
 * field. The parcel methods append these fields after the base fields in one fixed order, which
 * readFromParcel must mirror.
 */
package com.jalvolor.sqlite.entities;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public class CurrencySqlite extends BaseDatasourceEntity implements Parcelable {

    //attributes
    private String code;
    private String name;
    private String symbol;
    private int decimalPoints;
    /**
     * Starts at -1 until a rate is set, which includes instances built from a Parcel before
     * readFromParcel overwrites it.
     */
    private double rateToDefault = -1;
    private boolean isActive;
    private boolean isCustom;

    public CurrencySqlite() {
        super();
    }

    /**
     * The setters take primitives, so decimalPoints, rateToDefault, isActive and isCustom must not
     * be null. jalvolorId and sqlId are stored as given, null or not.
     */
    public static CurrencySqlite create(Long sqlId,
                                        Long jalvolorId,
                                        String code,
                                        String name,
                                        String symbol,
                                        Integer decimalPoints,
                                        Double rateToDefault,
                                        Boolean isActive,
                                        Boolean isCustom) {
        CurrencySqlite currency = new CurrencySqlite();

        // setJalvolorIdOrNull and setSqlId keep 0 and negative ids too, so isExisting and isStored
        // decide validity later.
        currency.setJalvolorIdOrNull(jalvolorId);
        currency.setSqlId(sqlId);
        currency.setCode(code);
        currency.setName(name);
        currency.setSymbol(symbol);
        // Unboxing happens at these four calls, so this is where a null argument fails.
        currency.setRateToDefault(rateToDefault);
        currency.setDecimalPoints(decimalPoints);
        currency.setActive(isActive);
        currency.setCustom(isCustom);

        return currency;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // The base check runs first, so two currencies with the same sqlId 5 and the same state
        // still differ if, say, rateToDefault is 1.0 against 1.2.
        if (!super.equals(o))
            return false;

        CurrencySqlite that = (CurrencySqlite) o;

        if (decimalPoints != that.decimalPoints)
            return false;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching the
        // doubleToLongBits hash below.
        if (Double.compare(that.rateToDefault, rateToDefault) != 0)
            return false;

        if (this.isActive != that.isActive)
            return false;

        if (this.isCustom != that.isCustom)
            return false;

        // code and name are dereferenced directly, so equals and hashCode expect both to be set.
        if (!code.equals(that.code))
            return false;

        if (!name.equals(that.name))
            return false;
        return symbol != null ? symbol.equals(that.symbol) : that.symbol == null;

    }

    public String getCode() {
        return code;
    }

    public int getDecimalPoints() {
        return decimalPoints;
    }

    public String getName() {
        return name;
    }

    public double getRateToDefault() {
        return rateToDefault;
    }

    public String getSymbol() {
        return symbol;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + code.hashCode();
        result = 31 * result + name.hashCode();
        result = 31 * result + (symbol != null ? symbol.hashCode() : 0);
        result = 31 * result + decimalPoints;
        long temp;
        // The 64-bit pattern of the rate is folded into an int by xoring its high and low halves.
        temp = Double.doubleToLongBits(rateToDefault);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (isActive ? 1 : 0);
        result = 31 * result + (isCustom ? 1 : 0);
        return result;
    }

    public boolean isActive() {
        return this.isActive;
    }

    public boolean isCustom() {
        return this.isCustom;
    }

    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);

        // Same order as writeToParcel: code, name, symbol, decimalPoints and rateToDefault, then
        // the two flags as 1 or 0 ints.
        this.code = in.readString();
        this.name = in.readString();
        this.symbol = in.readString();
        this.decimalPoints = in.readInt();
        this.rateToDefault = in.readDouble();
        // Any int other than 1 reads as false.
        this.isActive = in.readInt() == 1;
        this.isCustom = in.readInt() == 1;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setCode(String code) {

        this.code = code;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    public void setDecimalPoints(int decimalPoints) {
        this.decimalPoints = decimalPoints;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRateToDefault(double rateToDefault) {

        this.rateToDefault = rateToDefault;
    }

    public void setSymbol(String symbol) {

        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return "Currency{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", symbol='" + symbol + '\'' +
                ", decimalPoints=" + decimalPoints +
                ", rateToDefault=" + rateToDefault +
                ", isActive=" + isActive +
                ", isCustom=" + isCustom +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.symbol);
        dest.writeInt(this.decimalPoints);
        dest.writeDouble(this.rateToDefault);
        dest.writeInt(this.isActive ? 1 : 0);
        dest.writeInt(this.isCustom ? 1 : 0);
    }

    /**
     * Field initializers run before readFromParcel, which then replaces every field, including the
     * base ids and state.
     */
    private CurrencySqlite(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        // No flags are reported, as the parcel holds only strings and numbers.
        return 0;
    }

    /**
     * Rebuilds instances through the private Parcel constructor; newArray only allocates an empty
     * array of the requested size.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public CurrencySqlite createFromParcel(Parcel in) {
            return new CurrencySqlite(in);
        }

        @Override
        public CurrencySqlite[] newArray(int size) {
            return new CurrencySqlite[size];
        }
    };
}
