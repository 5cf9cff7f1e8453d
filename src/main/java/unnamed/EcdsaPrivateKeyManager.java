/*
 * Manages ECDSA private keys stored as protobuf messages. The constructor's creator turns a parsed
 * private key proto into an EcdsaSigner, reading the curve, hash type and signature encoding from
 * the params of the embedded public key. keyCreator checks a key format's params and generates a
 * fresh key pair on that curve, packing the public point and private scalar into version 0 protos.
 * parseKey and validateKey handle stored keys, checking the version against 0 and the same params.
 */
package unnamed;

import com.google.crypto.tink.proto.KeyData;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPoint;

public final class EcdsaPrivateKeyManager extends PrivateKeyManagerBase {
    public EcdsaPrivateKeyManager() {
        // Passes the private and public proto classes plus a creator that produces Signer
        // primitives from a parsed private key.
        super(EcdsaPrivateKeyProto.class, EcdsaPublicKeyProto.class, new KeyManagerBase.PrimitiveCreator(Signer.class) {
            @Override
            public Object create(Object obj) throws GeneralSecurityException {
                EcdsaPrivateKeyProto keyProto = (EcdsaPrivateKeyProto) obj;
                // The curve is read from the embedded public key's params, so a private key proto
                // without its public key set cannot yield a signer.
                ECPrivateKey privateKey = CommonUtils.getPrivateKey(CommonUtils.toCurveType(keyProto.getPublicKey().getParams().getCurve()), keyProto.getKeyValue().s());
                return new EcdsaSigner(privateKey, CommonUtils.toHashType(keyProto.getPublicKey().getParams().getHashType()), CommonUtils.toEncoding(keyProto.getPublicKey().getParams().getEncoding()));
            }
        });
    }

    @Override
    public KeyManagerBase.KeyCreator<EcdsaKeyFormatProto, EcdsaPrivateKeyProto> keyCreator() {
        return new KeyManagerBase.KeyCreator(EcdsaKeyFormatProto.class) {
            @Override
            public ProtoMessage parseKeyFormat(ByteString byteString) {
                return EcdsaKeyFormatProto.parseFrom(byteString, ProtoRegistry.empty());
            }

            @Override
            public Object createKey(ProtoMessage message) throws GeneralSecurityException {
                EcdsaParamsProto params = ((EcdsaKeyFormatProto) message).getParams();
                // The key pair is generated on the curve named in the requested format, and the
                // same params object is copied into the public key below, so the signer later uses
                // the matching hash and encoding.
                KeyPair keyPair = CommonUtils.generateKeyPair(CommonUtils.toCurveType(params.getCurve()));
                ECPublicKey eCPublicKey = (ECPublicKey) keyPair.getPublic();
                ECPrivateKey eCPrivateKey = (ECPrivateKey) keyPair.getPrivate();
                ECPoint w = eCPublicKey.getW();
                // Before each setter, m() is called on the builder; the setter then writes into
                // the builder's r message, and k() produces the finished message.
                GeneratedMessageLite.a publicKeyBuilder = EcdsaPublicKeyProto.newBuilder();
                publicKeyBuilder.m();
                EcdsaPublicKeyProto.setVersion((EcdsaPublicKeyProto) publicKeyBuilder.r, 0);
                publicKeyBuilder.m();
                EcdsaPublicKeyProto.setParams((EcdsaPublicKeyProto) publicKeyBuilder.r, params);
                // BigInteger.toByteArray gives big-endian two's-complement bytes, so a coordinate
                // whose top bit is set gains a leading zero byte.
                ByteString affineX = ByteString.e(w.getAffineX().toByteArray());
                publicKeyBuilder.m();
                EcdsaPublicKeyProto.setX((EcdsaPublicKeyProto) publicKeyBuilder.r, affineX);
                ByteString affineY = ByteString.e(w.getAffineY().toByteArray());
                publicKeyBuilder.m();
                EcdsaPublicKeyProto.setY((EcdsaPublicKeyProto) publicKeyBuilder.r, affineY);
                EcdsaPublicKeyProto ecdsaPublicKeyProto = (EcdsaPublicKeyProto) publicKeyBuilder.k();
                GeneratedMessageLite.a privateKeyBuilder = EcdsaPrivateKeyProto.newBuilder();
                privateKeyBuilder.m();
                EcdsaPrivateKeyProto.setVersion((EcdsaPrivateKeyProto) privateKeyBuilder.r, 0);
                privateKeyBuilder.m();
                EcdsaPrivateKeyProto.setPublicKey((EcdsaPrivateKeyProto) privateKeyBuilder.r, ecdsaPublicKeyProto);
                // The private scalar S is stored in the same two's-complement byte form as the
                // coordinates.
                ByteString keyValue = ByteString.e(eCPrivateKey.getS().toByteArray());
                privateKeyBuilder.m();
                EcdsaPrivateKeyProto.setKeyValue((EcdsaPrivateKeyProto) privateKeyBuilder.r, keyValue);
                return (EcdsaPrivateKeyProto) privateKeyBuilder.k();
            }

            @Override
            public void validateKeyFormat(ProtoMessage message) throws GeneralSecurityException {
                // Only the params are checked here, before createKey is asked to generate
                // anything.
                CommonUtils.validateParams(((EcdsaKeyFormatProto) message).getParams());
            }
        };
    }

    @Override
    public KeyData.KeyMaterialType keyMaterialType() {
        return KeyData.KeyMaterialType.ASYMMETRIC_PRIVATE;
    }

    @Override
    public String getKeyType() {
        // This type URL identifies the keys this manager handles.
        return "type.googleapis.com/google.crypto.tink.EcdsaPrivateKey";
    }

    @Override
    public ProtoMessage parseKey(ByteString byteString) {
        return EcdsaPrivateKeyProto.parseFrom(byteString, ProtoRegistry.empty());
    }

    @Override
    public void validateKey(ProtoMessage message) throws GeneralSecurityException {
        EcdsaPrivateKeyProto keyProto = (EcdsaPrivateKeyProto) message;
        // The version is checked against 0, which is the version createKey writes. The params of
        // the embedded public key are then checked the same way as a key format's.
        KeyValidator.validateVersion(keyProto.getVersion(), 0);
        CommonUtils.validateParams(keyProto.getPublicKey().getParams());
    }
}
