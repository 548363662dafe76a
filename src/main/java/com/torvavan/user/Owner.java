/*
 * Represents the app's own user, adding on top of BaseUser a map of groups keyed by group ID. Any
 * group removed through this class is taken out of the map before it is released, and releasing
 * the owner releases every held group before dropping its own native reference.
 */
package com.torvavan.user;

import android.support.v4.util.LongSparseArray;

import com.torvavan.group.Group;

public class Owner extends BaseUser implements IOwner{
	/**
	 * Null until the first successful addGroup and again after clearGroup.
	 */
	protected LongSparseArray<Group> groupMap;
	public Owner(long nativeContext) {
		super(nativeContext);
	}

	@Override
	public int release() {
		// Groups are released before the owner's own native reference is dropped.
		clearGroup();
		return super.release();
	}

	@Override
	public boolean setModifyFlag(boolean modifykey) {
		return nativeSetModifyFlag(modifykey);
	}

	@Override
	public boolean sendModifyInfo() {
		return nativeSendModifyInfo();
	}
	
	public void clearGroup(){
		if(groupMap!=null){
			for(int i=0;i<groupMap.size();i++){
				Group group  = groupMap.valueAt(i);
				group.release();
			}
			groupMap.clear();
			groupMap=null;
		}
	}
	
	public boolean addGroup(Group group){
		if(group!=null){
			if(groupMap==null){
				groupMap=new LongSparseArray<Group>();
				groupMap.put(group.getID(), group);
			    return true;
			}else{
				Group g = groupMap.get(group.getID());
				// A duplicate ID returns false and keeps the stored group.
				if(g==null){
					groupMap.put(group.getID(), group);
				    return true;
				}
			}
		}
		return false;
	}
	
	public void deleteGroup(long id){
		if(groupMap!=null){
			Group group = groupMap.get(id);
			if(group!=null){
				groupMap.remove(id);
				group.release();
			}
		}
	}
	
	public void deleteGroup(Group group){
		if(groupMap!=null){
			Group g = groupMap.get(group.getID());
			// Matching is by instance: another Group object with the same ID is neither removed
			// nor released.
			if(g==group){
				groupMap.remove(group.getID());
				group.release();
			}
		}
	}
	
	public Group getGroup(long id){
		if(groupMap!=null){
		    return groupMap.get(id);
		}
		return null;
	}
	private native boolean nativeSetModifyFlag(boolean modifykey);
	private native boolean nativeSendModifyInfo();
}
