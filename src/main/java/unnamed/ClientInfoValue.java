/*
 * Immutable ClientInfo that holds a client type and an x80 value, with equality, hashing and text
 * built from both. equals accepts any ClientInfo and compares through its b() and a() accessors,
 * so it can match other implementations that hold the same values. The marker argument is not
 * stored.
 */
package unnamed;

import com.google.android.datatransport.cct.internal.ClientInfo;

public final class ClientInfoValue extends ClientInfo {
    public final ClientInfo.ClientType clientType;
    public final x80 androidClientInfo;

    public ClientInfoValue(ClientInfo.ClientType clientType2, x80 androidClientInfo2, ClientInfoValueMarker clientInfoValueMarker) {
        this.clientType = clientType2;
        this.androidClientInfo = androidClientInfo2;
    }

    @Override
    public x80 a() {
        return this.androidClientInfo;
    }

    @Override
    public ClientInfo.ClientType b() {
        return this.clientType;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ClientInfo)) {
            return false;
        }
        ClientInfo clientInfo = (ClientInfo) obj;
        ClientInfo.ClientType clientType2 = this.clientType;
        // A null field matches only a null on the other side, for both the type and the x80 value.
        if (clientType2 != null ? clientType2.equals(clientInfo.b()) : clientInfo.b() == null) {
            x80 androidClientInfo2 = this.androidClientInfo;
            if (androidClientInfo2 == null) {
                if (clientInfo.a() == null) {
                    return true;
                }
            } else if (androidClientInfo2.equals(clientInfo.a())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        ClientInfo.ClientType clientType2 = this.clientType;
        int i = 0;
        // Each field's hash, or 0 for null, is mixed with XOR and multiplication by 1000003 in the
        // same order equals compares them, so equal values give equal hashes. The int arithmetic
        // may wrap.
        int hashCode = ((clientType2 == null ? 0 : clientType2.hashCode()) ^ 1000003) * 1000003;
        x80 androidClientInfo2 = this.androidClientInfo;
        if (androidClientInfo2 != null) {
            i = androidClientInfo2.hashCode();
        }
        return hashCode ^ i;
    }

    @Override
    public String toString() {
        StringBuilder T = StringConcat.newBuilderFromString("ClientInfo{clientType=");
        T.append(this.clientType);
        T.append(", androidClientInfo=");
        T.append(this.androidClientInfo);
        T.append("}");
        return T.toString();
    }
}
