/*
 * Two-state network reachability flag with no attached data.
 */
package com.torvodor.app.types;

public enum NetworkStatus {
    NETWORK_REACHABLE,
    NETWORK_UNREACHABLE
}
