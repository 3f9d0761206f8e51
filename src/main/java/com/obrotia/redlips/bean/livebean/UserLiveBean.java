/*
 * Profile record for a user with id, nick, fan count, icon URL, recommended flag and description.
 * The boolean is read through isRecommend, following the JavaBeans is-prefix convention for
 * booleans. desc is the only field whose getter and setter come after the field declarations.
 */
package com.obrotia.redlips.bean.livebean;

public class UserLiveBean {
  public void setId(String id) {
	this.id = id;
}
	public void setNick(String nick) {
		this.nick = nick;
	}
  	public void setFans(int fans) {
		this.fans = fans;
	}
  	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}
  	public void setRecommend(boolean recommend) {
		this.recommend = recommend;
	}
	private String id; private String nick; private int fans;
	private String icon_url; private boolean recommend;
	private String desc;

  public String getId() {
	return id;
  }
  
  public String getNick() {
	return nick;
  }
  
  public int getFans() {
	return fans;
  }
  
  public String getIcon_url() {
	return icon_url;
  }
  
  public boolean isRecommend() {
	return recommend;
  }
  
  public String getDesc() {
	return desc;
  }
  public void setDesc(String desc) {
	  this.desc = desc;
  }
}
