package unnamed;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;

public final class ProtoMessageLite extends GeneratedMessageLite<ProtoMessageLite, ProtoMessageLite.Builder> implements KeyAccess {
    private static final ProtoMessageLite DEFAULT_INSTANCE;
    private static volatile ProtoParser<ProtoMessageLite> PARSER;

    public static ProtoMessageLite getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ProtoMessageLite parseFrom(ByteString data, ProtoRegistry extensionRegistry) {
        return (ProtoMessageLite) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        if (methodToInvoke.ordinal() == 3) {
            return new ProtoMessageLite();
        }

        int ordinal = methodToInvoke.ordinal();
        if (ordinal == 4) {
            return new ProtoMessageLite.Builder(null);
        }
        if (ordinal != 6) {
            if (ordinal == 5) {
                return DEFAULT_INSTANCE;
            }
            if (ordinal == 0) {
                return (byte) 1;
            }
            if (ordinal == 1) {
                return null;
            }
            if (ordinal != 2) {
                throw new UnsupportedOperationException();
            }
            return new RawMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
        }

        ProtoParser<ProtoMessageLite> parser = PARSER;

        if (parser == null) {
            synchronized (ProtoMessageLite.class) {
                parser = PARSER;
                if (parser == null) {
                    parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                    PARSER = parser;
                }
            }
        }
        return parser;
    }

    static {
        ProtoMessageLite generatedMessageLite = new ProtoMessageLite();
        DEFAULT_INSTANCE = generatedMessageLite;
        GeneratedMessageLite.registerDefaultInstance(ProtoMessageLite.class, generatedMessageLite);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ProtoMessageLite, ProtoMessageLite.Builder> implements KeyAccess {
        public Builder(ProtoMessageLiteAccess access) {
            super(ProtoMessageLite.getDefaultInstance());
        }
    }
}
