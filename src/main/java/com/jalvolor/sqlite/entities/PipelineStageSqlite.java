/*
 * Stores one pipeline stage, with its position, name, deal probability and optional pipeline id,
 * and moves it through an Android Parcel. writeToParcel and readFromParcel must keep the same
 * order, and a null pipeline id is carried as 0.
 */
package com.jalvolor.sqlite.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class PipelineStageSqlite extends BaseDatasourceEntity implements Parcelable  {
	private int orderNr;
	private String name;
	private int dealProbability;
	private Long pipelineId;

	public static final Creator CREATOR = new Creator() {
		@Override
		public PipelineStageSqlite createFromParcel(Parcel src) {
			return new PipelineStageSqlite(src);
		}

		@Override
		public PipelineStageSqlite[] newArray(int size) {
			return new PipelineStageSqlite[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public PipelineStageSqlite() {
	}

	public int getDealProbability() {
		return dealProbability;
	}

	public String getName() {
		return name;
	}

	public int getOrderNr() {
		return orderNr;
	}

	public Long getPipelineId() {
		return pipelineId;
	}

	@Override
	protected void readFromParcel(final Parcel src) {
		super.readFromParcel(src);
		orderNr = src.readInt();
		name = src.readString();

		final long pipeLonId = src.readLong();
		pipelineId = pipeLonId ==0L ? null : pipeLonId; // If parcel had "0" meaning NULL then store real NULL instead

		dealProbability = src.readInt();
	}

	public void setDealProbability(int dealProbability) {
		this.dealProbability = dealProbability;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderNr(int orderNr) {
		this.orderNr = orderNr;
	}

	public void setPipelineId(Long pipelineId) {
		this.pipelineId = pipelineId;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(orderNr);
		dest.writeString(name);
		// writeLong takes a primitive, so 0L stands in for null here. As a result, a pipeline id
		// of 0 also reads back as null.
		dest.writeLong(pipelineId==null ? 0L : pipelineId);
		dest.writeInt(dealProbability);
	}

	/**
	 * Fills every field through readFromParcel right after the superclass constructor.
	 */
	public PipelineStageSqlite(Parcel src) {
		super();
		readFromParcel(src);
	}
}
