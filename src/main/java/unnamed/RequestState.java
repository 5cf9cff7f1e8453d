/*
 * Parcelable snapshot of a request: its UUID, sequence number, extras bundle and a fresh bundle
 * holding the request's state, rebuilt from a Parcel through CREATOR.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * Saved state of a request
 *
 */
@SuppressLint("BanParcelableUsage")
public final class RequestState implements Parcelable {

    public final UUID uuid;
    public final int sequence;
    public final Bundle extras;
    public final Bundle state;

    public RequestState(RequestData request) {
        this.uuid = request.uuid;
        this.sequence = request.header.sequence;
        this.extras = request.extras;

        // The state is written into a new Bundle owned by this snapshot, while extras keeps the
        // request's own Bundle reference.
        this.state = new Bundle();
        request.state.writeTo(state);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor: UUID string, sequence, extras,
        // state.
        dest.writeString(uuid.toString());
        dest.writeInt(sequence);
        dest.writeBundle(extras);
        dest.writeBundle(state);
    }

    public static final Creator<RequestState> CREATOR = new Creator<RequestState>() {
        @Override
        public RequestState createFromParcel(Parcel in) {
            return new RequestState(in);
        }

        @Override
        public RequestState[] newArray(int size) {
            return new RequestState[size];
        }
    };

    public RequestState(Parcel in) {
        uuid = UUID.fromString(in.readString());
        sequence = in.readInt();
        // Bundles are read with this class's loader so that parcelable values inside them can be
        // unmarshalled.
        extras = in.readBundle(RequestState.class.getClassLoader());
        state = in.readBundle(RequestState.class.getClassLoader());
    }
}
