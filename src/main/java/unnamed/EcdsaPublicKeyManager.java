/*
 * Manages ECDSA public keys: it parses serialized key protos, checks their version and parameters,
 * and builds signature verifiers from them. The constructor gives BaseKeyManager the proto class
 * and a factory. The factory reads the curve, coordinates, hash type and signature encoding from
 * the key, converting each through ColorUtils into an ECPublicKey and then an EcdsaVerifier.
 */
package unnamed;

import com.google.crypto.tink.proto.KeyData;
import com.google.crypto.tink.shaded.protobuf.ByteString;

import java.security.GeneralSecurityException;
import java.security.interfaces.ECPublicKey;

/**
 * This key manager produces new instances of {@code EcdsaVerifier}.
 */
public class EcdsaPublicKeyManager extends BaseKeyManager {
      public EcdsaPublicKeyManager() {
        super(
              EcdsaPublicKeyProto.class,
            new BaseKeyManager.PrimitiveFactory(EcdsaVerifyPrimitive.class) {
          @Override
          public Object createPrimitive(Object key) throws GeneralSecurityException {
              // The cast throws ClassCastException unless the key is an EcdsaPublicKeyProto.
              final EcdsaPublicKeyProto ecdsaKey = (EcdsaPublicKeyProto) key;
              ECPublicKey pubKey =
                      ColorUtils.getEcPublicKey(
                              ColorUtils.toCurveType(ecdsaKey.getParams().getCurve()),
                              ecdsaKey.getX().s(),
                              ecdsaKey.getY().s());
              return new EcdsaVerifier(pubKey,
                      ColorUtils.toHashType(ecdsaKey.getParams().getHashType()),
                      ColorUtils.toSignatureEncoding(ecdsaKey.getParams().getEncoding()));
          }
        });
  }

    @Override
        public String getKeyType() {
            return "type.googleapis.com/google.crypto.tink.EcdsaPublicKey";
          }

          @Override
      public KeyData.KeyMaterialType getKeyMaterialType() {
        // Marks key data from this manager as asymmetric public material.
        return KeyData.KeyMaterialType.ASYMMETRIC_PUBLIC;
      }

      @Override
      public ProtoMessage parseKey(ByteString byteString) {
        return EcdsaPublicKeyProto.parseFrom(byteString, ProtoRegistry.getEmptyRegistry());
      }

          @Override
          public void validateKey(ProtoMessage keyMessage)
          throws GeneralSecurityException {
            final EcdsaPublicKeyProto keyProto = (EcdsaPublicKeyProto) keyMessage;
            // The version is checked against 0 before the curve, hash and encoding parameters are
            // validated.
            KeyValidator.validateVersion(keyProto.getVersion(), 0);
            ColorUtils.validateEcdsaParams(keyProto.getParams());
          }
    }
