/*
 * Keeps the signed-in doctor's user, session string and logout flag in one shared static instance
 * that is written to disk through ObjectStore. getInstance restores the saved copy on its first
 * call, or creates and saves a fresh one when nothing is stored. setSession, setUser and reset
 * save the whole object after their change. The logout flag and doctor status setters change
 * memory only, so their values reach disk with the next save.
 */
package com.syvovio.tty.doctor.cache;

import com.syvovio.storage.ObjectStore;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * 用户登录信息
 */
public class Cache implements Serializable, Cloneable{
	/**
	 * File name under the ObjectStore cache directory, used by every save and restore here.
	 */
	private static final String cacheName = Cache.class.getSimpleName()
			+ "doctor";
	/**
	 * Created lazily, so getInstance restores from disk while this field is null.
	 */
	private static Cache instance;
	private User user;
	private String session = "";
	private boolean userLogout;

	public boolean isUserLogout() {
		return userLogout;
	}

	public void setHasUserLogoutSuccess(boolean hasLogoutSuccess) {
		this.userLogout = hasLogoutSuccess;
	}

	public void setSession(String session) {
		this.session = session;
		ObjectStore.saveObject(ObjectStore.getDirectoryCache()+cacheName, Cache.this);
	}

	public String getSession() {
		return session;
	}

	public static Cache getInstance(){
		if (instance == null) {
			Object obj = ObjectStore.restoreObject(ObjectStore.getDirectoryCache()+cacheName);
			if (obj == null) {
				obj = new Cache();
				ObjectStore.saveObject(ObjectStore.getDirectoryCache()+cacheName, obj);
			}
			instance = (Cache) obj;
		}
		return instance;
	}
	
	public String getLogin() {
		if (user == null) {
			return "";
		} else {
			return user.getLogin();
		}
	}
	
	public int getDoctorStatus(){
		if (null==user) {
			return 0;
		}else {
			return user.getStatus();
		}
	}
	
	public void setDoctorStatus(int status) {
		if (null!=user) {
			user.setStatus(status);
		}
	}

	/**
	 * 设置用户对象
	 */
	public void setUser(User user) {
		this.user = user;
		ObjectStore.saveObject(ObjectStore.getDirectoryCache()+cacheName, Cache.this);
	}

	/**
	 * 返回用户对象
	 */
	public User getUser() {
		return user;
	}

	/**
	 * 获取用户姓名
	 */
	public String getUserName() {
		return user != null ? user.getName() : "";
	}

	/**
	 * 获取用户id
	 */
	public int getUserId() {
		return user != null ? user.getId() : -1;
	}
	
	public boolean isAuthed(){
		return (null != user && user.getId() != -1);
	}

	/**
	 * Java serialization calls this after a restore, so the restored object becomes the shared
	 * instance; a shallow clone is what gets stored and returned.
	 */
	public Object readResolve() throws ObjectStreamException, CloneNotSupportedException {
		instance = (Cache) clone();
		return instance;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public void reset(){
		user = null;
		session = "";
		userLogout = false;
		ObjectStore.saveObject(ObjectStore.getDirectoryCache()+cacheName, Cache.this);
	}
	

}
