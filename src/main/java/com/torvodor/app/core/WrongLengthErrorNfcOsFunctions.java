/*
 * Wraps another NfcOsFunctions so that every session it opens checks the length of two kinds of
 * command response and throws WrongLengthException on a mismatch. getUid and all other session
 * calls go straight to the wrapped objects.
 */
package com.torvodor.app.core;

import android.nfc.Tag;

import java.io.IOException;
import java.util.Arrays;

import unnamed.NfcOsFunctions;
import timber.log.Timber;

public class WrongLengthErrorNfcOsFunctions implements NfcOsFunctions {
    public final NfcOsFunctions delegate;

    public WrongLengthErrorNfcOsFunctions(NfcOsFunctions delegate) {
        this.delegate = delegate;
    }

    @Override
    public Session openSession(Tag tag) {
        Session session = delegate.openSession(tag);
        // A null session from the delegate is returned as null rather than wrapped.
        return session == null ? null : new LengthValidatingSession(session);
    }

    @Override
    public byte[] getUid(Tag tag) {
        return delegate.getUid(tag);
    }

    public static class LengthValidatingSession implements Session {
        public final Session delegate;

        public LengthValidatingSession(Session delegate) {
            this.delegate = delegate;
        }

        @Override
        public void connect() throws IOException {
            delegate.connect();
        }

        @Override
        public byte[] transceive(byte[] payload) throws IOException {
            // The response is checked only after the delegate returns it; anything matching
            // neither pattern is returned unchanged.
            byte[] response = delegate.transceive(payload);

            // Check the response lengths of the RMB and GPI commands.

            if ((payload.length == 4) && (payload[1] == (byte) 0x23)) { // RMB
                // The expected length is eight bytes per page plus one: payload[3] of 2 means 3
                // pages and 25 bytes.
                int expectedPages = payload[3] + 1;
                int expectedLength = expectedPages * 8 + 1;
                if (response.length != expectedLength) {
                    Timber.e("Wrong length response to RMB(%d): %s", expectedPages, Arrays.toString(response));
                    throw new WrongLengthException("Incorrect NFC response length", payload, response);
                }
            } else if (payload.length == 3 && payload[1] == (byte) 0xA1 && payload[2] == 0x07) { // GPI
                // Both a 7-byte and a 9-byte response are accepted.
                if (response.length != 7 && response.length != 9) {
                    Timber.e("Wrong length response to GPI: %s", Arrays.toString(response));
                    throw new WrongLengthException("Incorrect NFC response length", payload, response);
                }
            }
            return response;
        }

        @Override
        public void reset() throws IOException {
            delegate.reset();
        }

        @Override
        public void close() throws IOException {
            delegate.close();
        }
    }

    /**
     * Keeps the request and response arrays as given, so callers can inspect what failed.
     */
    public static class WrongLengthException extends IOException {
        public final byte[] payLoad;
        public final byte[] response;

        public WrongLengthException(String message, byte[] payLoad, byte[] response) {
            super(message);
            this.payLoad = payLoad;
            this.response = response;
        }
    }
}
