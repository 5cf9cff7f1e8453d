package unnamed;

/**
 * Feedback to the user on an NFC sensor scan: its start, its success or error, and its end.
 */
public interface NfcNotifier {
    void notifyStarted();

    void notifySuccess();

    void notifyError();

    void stopScanning();
}
