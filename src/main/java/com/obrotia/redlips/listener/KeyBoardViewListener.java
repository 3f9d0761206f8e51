/*
 * Declares four callbacks for message-code checks, password setting, sending and cancelling input.
 */
package com.obrotia.redlips.listener;

public interface KeyBoardViewListener {
    void checkMsg(String msgCode);

    void setPassWord(String msgCode, String password);

    void sendMsg();

    void cancleInput();
}
