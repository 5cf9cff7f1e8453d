package com.torvodor.app.core.state;

/**
 * Where the agreement (consent) flow was left. Stored by ordinal under "agreement_exit_state", so
 * the order of the constants is part of the stored format: NONE (0) is the default.
 */
public enum AgreementExit {
    NONE,
    LOGIN,
    REGISTRATION_LANDING,
    FIRST_START_III
}
