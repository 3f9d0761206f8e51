package com.obrotia.redlips.bean.channelbean.bookchannelbean;

import java.io.Serializable;

public class CreateUser implements Serializable {
    private String nick;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
