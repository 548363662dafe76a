/*
 * Holds a native user handle with reference counting: construction adds one native reference,
 * release drops it once and zeroes the handle, and finalization calls release. Each getter and
 * setter forwards straight to a native method.
 */
package com.torvavan.user;

public class  BaseUser {
	private long mNativeContext;
	
	public BaseUser(long nativeContext) {
		mNativeContext = nativeContext;
		addref();
	}

	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}
	
	public int  addref(){
		 int ref = 0;
		 if(mNativeContext!=0){
			 ref = nativeAddRef();
		 }
		 return ref;
	}
	
	public int  release(){
		 int ref = 0;
		 if(mNativeContext!=0){
			 ref = nativeRelease();
			 // With the handle zeroed, a second release, such as the one from finalize, returns 0
			 // without a native call.
			 mNativeContext = 0;
		 }
		return ref;
	}
	
	public void setID(long id) { nativeSetID(id);}
	public long getID() { return nativeGetID();}
	/**
	 * Only the low 16 bits of the native type are compared; any type whose low half equals 1
	 * counts as owner.
	 */
	public boolean IsOwner() { return (nativeGetType()&0x0000ffff)==1;}
	public int getAppID(){ return nativeGetAppID();}
	public void setAppID(int appID) { nativeSetAppID(appID);}
	public long getAppUserID(){ return nativeGetAppUserID();}
	public void setAppUserID(long appUserID){  nativeSetAppUserID(appUserID);}
	public String getAccount() { return nativeGetAccount(); }
	public String getNickName(){ return nativeGetNickName();}
	public void setNickName(String nickName){ nativeSetNickName(nickName); }
	private native void    nativeSetID(long id);
	private native long    nativeGetID();
	private native int     nativeGetType();
	private native int     nativeAddRef();
	private native int     nativeRelease();
	private native int     nativeGetAppID();
	private native void    nativeSetAppID(int appID);
	private native long    nativeGetAppUserID();
	private native void    nativeSetAppUserID(long appUserID);
	private native String  nativeGetAccount();
	private native String  nativeGetNickName();
	private native void    nativeSetNickName(String nickName);
	
}
