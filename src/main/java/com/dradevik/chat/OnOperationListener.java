package com.dradevik.chat;

/**
 * Called by MessageInputToolBox when the user sends the typed text.
 */
public interface OnOperationListener {

	void send(String content);
}
