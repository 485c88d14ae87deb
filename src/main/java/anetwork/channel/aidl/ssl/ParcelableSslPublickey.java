/*
 * Carries an RSA-style public key (modulus and exponent bytes) plus a sequence number and error
 * code across process boundaries as a Parcelable. writeToParcel and readFromParcel use one shared
 * field order, each byte array preceded by a length that is 0 for a missing array, and the CREATOR
 * delegates to readFromParcel. Both directions log and swallow failures rather than throwing. The
 * size of the last written parcel is kept and reported by describeContents and toString.
 */
package anetwork.channel.aidl.ssl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import mtopsdk.common.util.TBSdkLog;

public class ParcelableSslPublickey implements Parcelable {
	private static final String       TAG     = "ANet.SSL-ParcelablePublickey";
	/**
	 * Set only in writeToParcel's finally block, so it stays 0 on an instance that was never
	 * written, including every instance built by readFromParcel.
	 */
	private int                       dataSize;
	public byte[]                     module;
	public byte[]                     exponent;
	/**
	 * Defaults that survive when readFromParcel fails before reaching the trailing ints.
	 */
	public int                        versionSeqNum = 1;
	public int                        errorCode     = -1;

	public static final Parcelable.Creator<ParcelableSslPublickey> CREATOR = new Parcelable.Creator<ParcelableSslPublickey>() {
																			   @Override
																			   public ParcelableSslPublickey[] newArray(
																					   int size) {
																				   return new ParcelableSslPublickey[size];
																			   }

																			   @Override
																			   public ParcelableSslPublickey createFromParcel(
																					   Parcel in) {
																				   return ParcelableSslPublickey
																						   .readFromParcel(in);
																			   }
																		   };

	public ParcelableSslPublickey() {

	}

	public ParcelableSslPublickey(byte[] module, byte[] exponent,
			int versionSeqNum, int errorCode) {
		this.module = module;
		this.exponent = exponent;
		this.versionSeqNum = versionSeqNum;
		this.errorCode = errorCode;
	}

	@Override
	public int describeContents() {
		// Returns the total parcel size recorded by the most recent writeToParcel, not a flag set.
		return dataSize;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (dest == null)
			return;
		try {
			// A null and an empty array are both written as a bare 0 with no array after it; the
			// reader then leaves the field null, so an empty array comes back as null.
			if (module == null || module.length == 0) {
				dest.writeInt(0);
			} else {
				// The explicit length lets the reader allocate an array of exactly this size
				// before readByteArray fills it; for example a 256-byte modulus writes 256
				// followed by the array.
				dest.writeInt(module.length);
				dest.writeByteArray(module);
			}
			if (exponent == null || exponent.length == 0) {
				dest.writeInt(0);
			} else {
				dest.writeInt(exponent.length);
				dest.writeByteArray(exponent);
			}

			// These two ints must stay after both arrays because readFromParcel reads them in this
			// position.
			dest.writeInt(versionSeqNum);
			dest.writeInt(errorCode);
		} catch (Throwable e) {
			TBSdkLog.w(TAG, "[writeToParcel]", e);
		} finally {
			// Runs even when a write above threw, so dataSize reflects whatever reached the
			// parcel.
			dataSize = dest.dataSize();
		}

	}

	/**
	 * Mirrors writeToParcel's order; if any read throws, the partly filled object is still
	 * returned with the remaining fields at their defaults.
	 */
	public static ParcelableSslPublickey readFromParcel(Parcel dest) {
		ParcelableSslPublickey pubKey = new ParcelableSslPublickey();
		try {
			int size = dest.readInt();
			if (size > 0) {
				pubKey.module = new byte[size];
				dest.readByteArray(pubKey.module);
			}

			if ((size = dest.readInt()) > 0) {
				pubKey.exponent = new byte[size];
				dest.readByteArray(pubKey.exponent);
			}

			pubKey.versionSeqNum = dest.readInt();
			pubKey.errorCode = dest.readInt();
		} catch (Throwable e) {
			TBSdkLog.w(TAG, "[readFromParcel]", e);
		}
		return pubKey;
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("ParcelableSslPublickey [module=");
		// The modulus is shown as text decoded with the platform charset, while the exponent is
		// shown as a list of byte values.
		buf.append(module == null ? "" : new String(module));
		buf.append(", exponent=");
		buf.append(Arrays.toString(exponent));
		buf.append(", seqnum=");
		buf.append(versionSeqNum);
		buf.append(", error=");
		buf.append(errorCode);
		buf.append(", dataSize=");
		buf.append(dataSize);
		buf.append("]");
		return buf.toString();
	}
}
