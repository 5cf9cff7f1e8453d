package com.torvodor.app.core.state;

/**
 * States of the app's account flow, held by AccountlessStateManager.
 */
public enum AppStateValue {
    UNKNOWN,
    LOGIN,
    ACCOUNT_CREATE,
    ACCOUNT_SIGN_IN,
    ACCOUNTLESS_CREATE,
    SIGNIN_ACCOUNTLESS,
    EXITING
}
