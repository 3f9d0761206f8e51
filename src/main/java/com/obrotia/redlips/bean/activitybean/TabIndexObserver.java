package com.obrotia.redlips.bean.activitybean;

import com.obrotia.redlips.data.User;

import java.util.Observable;

/**
 * One shared instance. Each setter marks it changed and notifies observers at once on the caller's
 * thread, passing an Integer, a User or a Boolean, so observers tell the fields apart by argument
 * type.
 */
public class TabIndexObserver extends Observable{
	/***tab索引页的单例式***/
	private static TabIndexObserver tabIndexObserver = new TabIndexObserver();
	/***tab索引页被记录下的索引***/
	private int tabIndex;
	/***当前登录的用户信息**/
	private User user;
	/***updateConcern**/
	private boolean updateConcern;
	/***记录用户是否双击**/
	private boolean doubleClick;
	/**
	 * 无参构造
	 */
	private TabIndexObserver(){
		
	}
	/**
	 * 获取实例对象
	 * @return TabIndexObserver tabIndexObserver
	 */
	public static TabIndexObserver newInstance(){
		// Always the same eagerly created instance, despite the name.
		return tabIndexObserver;
	}
	/**
	 * 获取tab索引页被记录下的索引
	 * @return tabIndex
	 */
	public int getTabIndex(){
		return tabIndex;
	}
	/**
	 * 设置tab索引页被记录下的索引，同时通知观察者
	 * @param tabIndex
	 */
	public void  setTabIndex(int tabIndex){
		this.tabIndex = tabIndex;
		this.setChanged();
		this.notifyObservers(new Integer(tabIndex));
	}
	/**
	 * 返回当前的用户
	 * @return USER
	 */
	public User getUser(){
		return user;
	}
	/**
	 * 设置当前的用户
	 * @param user 当前的用户
	 */
	public void setUser(User user){
		this.user = user;
		this.setChanged();
		this.notifyObservers(user);
	}
	/**
	 * updateConcern
	 * @return boolean
	 */
	public boolean getUpdateConcern(){
		return updateConcern;
	}
	/**
	 * updateConcern
	 * @param updateConcern
	 */
	public void setUpdateConcern(boolean updateConcern){
		this.updateConcern = updateConcern;
		this.setChanged();
		this.notifyObservers(new Boolean(updateConcern));
	}
	
}
