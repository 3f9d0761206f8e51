package com.obrotia.redlips.data;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactsBean {
    private String name;
    public List<String> phoneNumList = new ArrayList<>();

    public List<String> getPhoneNumList() {
        return phoneNumList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
