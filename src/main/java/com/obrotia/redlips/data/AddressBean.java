package com.obrotia.redlips.data;

import java.io.Serializable;

public class AddressBean implements Serializable {
    public String id;
    public String user_id;
    public String receiver;
    public String mobile;
    public String provice;
    public String city;
    public String area;
    public String detail;
    public int is_master;
    public String date_add;
    public boolean isSelected;
    public int index;
}
