/*
 * Minimal live record holding code, title and status. The setters are declared before the fields
 * they assign, which Java allows because member order inside a class does not matter.
 */
package com.obrotia.redlips.bean.livebean;

public class TestLive {
  public void setL_code(String l_code) {
	this.l_code = l_code;
}
  	public void setL_title(String l_title) {
		this.l_title = l_title;
	}
  	public void setL_status(int l_status) {
		this.l_status = l_status;
	}
	private String l_code;
	private String l_title;
	private int l_status;

  public String getL_code() {
	return l_code;
  }
  
  public String getL_title() {
	return l_title;
  }
  
  public int getL_status() {
	return l_status;
  }
}
