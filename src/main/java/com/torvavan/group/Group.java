/*
 * Wraps a native group handle as a reference-counted Java object; release drops the native
 * reference and also releases every user in the group except the app's owner. Users live in a map
 * keyed by user ID, and text and audio requests go to the app-wide connection and audio objects.
 */
package com.torvavan.group;

import android.support.v4.util.LongSparseArray;

import com.torvavan.app.App;
import com.torvavan.audio.GroupAudioCallback;
import com.torvavan.audio.IAudio;
import com.torvavan.connect.Connect;
import com.torvavan.user.IUser;
import com.torvavan.user.Owner;

import java.util.ArrayList;

public class Group implements IGroup{
	/**
	 * Native handle; zero means no native object, and addref and release then skip their native
	 * calls.
	 */
	private long mNativeContext;
	/**
	 * Created by the first addUser and set back to null by release.
	 */
	protected LongSparseArray<IUser>	userMap=null;
	
	public Group(long nativeContext) {
		mNativeContext = nativeContext;
		addref();
	}

	@Override
	protected void finalize() throws Throwable {
		// After an explicit release this adds nothing, since the handle is already zero and the
		// map null, so nativeRelease runs at most once per object.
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
		if(userMap!=null){
			Owner owner = App.getInstance().getOwner();
			for(int i=0;i<userMap.size();i++){
				IUser user  = userMap.valueAt(i);
				// The owner comes from the app singleton rather than from this group, so its
				// reference is left alone.
				if(user!=owner) user.release();
			}
			userMap.clear();
			userMap=null;
		}
		int ref = 0;
		 if(mNativeContext!=0){
			 ref = nativeRelease();
			 mNativeContext = 0;
		 }
		return ref;
	}
	
	public void addUser(IUser user){
		if(user!=null){
			if(userMap==null){
				userMap=new LongSparseArray<IUser>();
				userMap.put(user.getID(), user);	
			}else{
				IUser u = userMap.get(user.getID());
				// An existing entry with the same ID is kept; the new object is ignored rather
				// than replacing it.
				if(u==null){
					userMap.put(user.getID(), user);	
				}
			}
		}
	}
	
	public IUser getUser(long userID){
		if(userMap!=null){
			return userMap.get(userID);
		}
		return null;
	}
	
	public void delUser(IUser user){
		if(userMap!=null&&user!=null){
			IUser u = userMap.get(user.getID());
			// Only the stored instance is removed and released; a different object carrying the
			// same ID leaves the map untouched.
			if(u==user){
				userMap.remove(user.getID());
				user.release();
			}
		}
	}

	@Override
	public long getID() {
		return nativeGetID();
	}

	@Override
	public ArrayList<IUser> getUserArray() {
		ArrayList<IUser> users = new ArrayList<IUser>();
		if(userMap!=null){
			for(int i=0;i<userMap.size();i++){
				IUser user = userMap.valueAt(i);
				if(user!=null) users.add(user);
			}
		}
		return users;
	}


	@Override
	public boolean sendText(String txt, long serialID) {
		Connect c =App.getInstance().getConnect();
		if(c!=null){
			return c.doSendGroupTextMessage(getID(), txt, serialID);
		}
	    return false;
	}

	@Override
	public IAudio getAudio(GroupAudioCallback callback) {
		return App.getInstance().getGroupAudio(this, callback);
	}

	private native long    nativeGetID();
	private native long    nativeGetUser(long appUserID);
	private native int     nativeAddRef();
	private native int     nativeRelease();

	
}
