// Stand-in for the Sobot customer-service chat SDK (not served): the chat screen. No chat service on this host, so
// it shows nothing.
package com.sobot.chat.activity;

import android.app.Activity;

public class SobotChatActivity extends Activity {
}
