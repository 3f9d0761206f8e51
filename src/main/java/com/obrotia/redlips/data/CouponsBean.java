package com.obrotia.redlips.data;

import java.io.Serializable;

public class CouponsBean implements Serializable {
    public String c_id;
    public String c_code;
    public String c_price;
    public int c_status;
    public long c_time_start;
    public long c_time_stop;
    public String cs_title;
    public String repository_name;
    public int repository_type;
    public String use_type;
    public String instruction;
    public String available_condition_str;
    public String useful_life_str;
    public String jump_url;
    public boolean isChecked;
}
