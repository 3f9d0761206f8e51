package com.obrotia.redlips.listener;

/**
 * Callback contract for a keyboard view; implementers must supply all four methods.
 */
public interface KeyBoardViewListener {
    void checkMsg(String str);

    void setPassWord(String str, String str2);

    void sendMsg();

    void cancleInput();
}
