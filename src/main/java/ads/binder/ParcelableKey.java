/*
 * Parcelable key made of a string tag and an int index. equals and hashCode both use the two
 * fields, so equal keys hash alike. writeToParcel writes the tag as field 2 and the index as field
 * 3 inside one header block.
 */
package ads.binder;

import android.os.Parcel;
import android.os.Parcelable;

import common.Equality;

import model.ParcelBase;

import writer.AppContextHolder;

import java.util.Arrays;

public final class ParcelableKey extends ParcelBase {
    public static final Parcelable.Creator<ParcelableKey> CREATOR = new KeyCreator(3);
    public final String tag;
    public final int index;

    public ParcelableKey(String str, int i2) {
        this.tag = str;
        this.index = i2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null || !(obj instanceof ParcelableKey)) {
            return false;
        }
        ParcelableKey parcelableKey = (ParcelableKey) obj;
        // Tags are compared through Equality.equal, and the index values are boxed for the same
        // helper.
        return Equality.equal(this.tag, parcelableKey.tag) && Equality.equal(Integer.valueOf(this.index), Integer.valueOf(parcelableKey.index));
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.tag, Integer.valueOf(this.index)});
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i2) {
        // The position returned here must be passed to finishHeader, which closes this block.
        int beginHeader = AppContextHolder.beginHeader(parcel, 20293);
        AppContextHolder.writeString(parcel, 2, this.tag);
        // The field header gives field 3 a size of 4, the byte width of the int written next.
        AppContextHolder.writeFieldHeader(parcel, 3, 4);
        parcel.writeInt(this.index);
        AppContextHolder.finishHeader(parcel, beginHeader);
    }
}
