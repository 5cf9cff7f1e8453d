/*
 * A Parcelable result that carries a list of names and an optional token. It reports Status.q when
 * the token is set and Status.s when it is null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.List;

public final class ListStatusResult extends sf0 implements pd0 {
    public static final Parcelable.Creator<ListStatusResult> CREATOR = new ListStatusResultCreator();
    public final List<String> names;
    public final String token;

    public ListStatusResult(List<String> list, String str) {
        this.names = list;
        this.token = str;
    }

    @Override
    public final Status c() {
        return this.token != null ? Status.q : Status.s;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // beginHeader and finishHeader bracket each field, and the outer pair must enclose all of
        // them. Field 1, the string list, is written only when it is non-null. Field 2 holds the
        // token.
        int header = ParcelUtils.beginHeader(parcel, 20293);
        List<String> list = this.names;
        if (list != null) {
            int listHeader = ParcelUtils.beginHeader(parcel, 1);
            parcel.writeStringList(list);
            ParcelUtils.finishHeader(parcel, listHeader);
        }
        ParcelUtils.writeString(parcel, 2, this.token, false);
        ParcelUtils.finishHeader(parcel, header);
    }
}
