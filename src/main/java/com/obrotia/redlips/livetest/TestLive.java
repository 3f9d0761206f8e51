/*
 * Three fields, each with a getter and setter, that fastjson fills by property name when
 * LiveTestActivity parses the response.
 */
package com.obrotia.redlips.livetest;

public class TestLive {
    private String l_code;

    private String l_title;

    private int l_status;

    public void setL_code(String l_code){
        this.l_code = l_code;
    }
    public void setL_title(String l_title){
        this.l_title = l_title;
    }
    public void setL_status(int l_status){
        this.l_status = l_status;
    }
    public String getL_code(){
        return this.l_code;
    }
    public String getL_title(){
        return this.l_title;
    }
    public int getL_status(){
        return this.l_status;
    }

}
