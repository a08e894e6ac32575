/*
 * Lists the actions ApiService dispatches on. Each maps to a broadcast action string made by
 * prefixing its constant name, so GET_PROGRAMS_ACTION gives
 * "com.dorroria.android.ant30.GET_PROGRAMS_ACTION".
 */
package com.zennetec.agm28.a3interaction.services;

public enum ServiceAction {

    DISCONNECTED(-1),
    NO_ACTION(0),
    GET_HISTORY_ACTION(1),
    PUT_QUIZ_DATA_ACTION(2),
    GET_PROGRAMS_ACTION(3),
    GET_USER_CONFIGS_ACTION(4),
    GET_BROADCASTS_ACTION(6),
    PUT_RATING_DATA_ACTION(7),
    PUT_USER_SINGLE_CONFIG_ACTION(8),
    GET_USER_SINGLE_CONFIG_ACTION(9),
    GET_TIMELINE(10),
    ACTION_LOAD_VERSION(11);

    private final Integer actionCode;

    ServiceAction(int code){
        actionCode = code;
    }

    public String getIntentAction() {
        return "com.dorroria.android.ant30.".concat(toString());
    }

}
