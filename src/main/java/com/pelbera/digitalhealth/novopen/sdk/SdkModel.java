/*
 * Exposes the current pen, the last action and a discovered pen. Action lists the operations and
 * results the model can hold, and ManagerState is a two-value idle or working flag.
 */
package com.pelbera.digitalhealth.novopen.sdk;

public interface SdkModel {
    NovoPen getPen();

    Action getAction();

    NovoPen getDiscoveredPen();

    enum Action {
        LOADING_REGISTERED_NOVO_PENS,
        DELETING_REGISTERED_NOVO_PEN,
        PURGING_REGISTERED_NOVOPEN,
        SAVING_NOVO_PEN,
        DELETING_LOCAL_STORAGE,
        REGISTERED_NOVO_PENS_LOADED,
        REGISTERED_NOVO_PEN_DELETED,
        REGISTERED_NOVO_PEN_CREATED,
        REGISTERED_NOVO_PEN_UPDATED,
        UNREGISTERED_NOVO_PEN_DISCOVERED,
        NOVO_PEN_DISCOVERED,
        NFC_STATE_CHANGED,
        UNREGISTERED_NOVO_PEN_DISCARDED,
        STORAGE_DELETED;

        Action() {

        }
    }

    enum ManagerState {
        IDLE,
        WORKING
    }
}
