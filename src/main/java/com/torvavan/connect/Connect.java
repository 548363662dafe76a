/*
 * Wraps a native connection handle for login and group messaging. Its do methods forward login,
 * group create/join/exit and text or audio sends to native code. The native layer answers through
 * the protected on methods, which update the Owner's group and user model held by App and then
 * notify the AppCallBack, if one is set. mCurrGroupID records the group last created or joined. It
 * is cleared on exit, and release exits that group, deletes it from the owner and removes its
 * local folder. doLogin stores the area ID that onSetLoginPacketInfo later writes into the login
 * packet. The constructor adds a native reference that release gives back.
 */
package com.torvavan.connect;

import com.torvavan.AppCallBack;
import com.torvavan.app.App;
import com.torvavan.audio.Audio;
import com.torvavan.group.Group;
import com.torvavan.user.IUser;
import com.torvavan.user.Owner;
import com.torvavan.user.User;
import com.torvavan.util.Config;
import com.torvavan.util.PhoneUtil;

public class Connect {
	/**
	 * 0 means no current group; release and doExitGroup test against 0.
	 */
	private long mCurrGroupID;
	private long mNativeContext;
	/**
	 * Stays 0 until doLogin sets it; it is read only when the login packet is filled.
	 */
	private int mAreaid;
	
	public interface ePlatType
	{
		byte OS_ANDROID = 0; 
		byte OS_IPHONE  = 1;
		byte OS_IPAD    = 2;
		byte OS_SYMBIAN = 3;
		byte OS_WINDOWS = 5;
		byte OS_MAC     = 6;
		byte OS_UNKNOW   = 63;  //协议中占了6个Bit
		// 流式消息扩展定义
		byte OS_MSG_BEGIN       = 0x20;
		byte OS_ANDROID_MSG     = 0x21;
		byte OS_IPHONE_MSG      = 0x22;
		byte OS_OTHER_IOS_MSG   = 0x23;

		byte OS_MSG_END      = 0x30;
		
	}
	
	public interface eClientNetworkType
	{
		byte NETWORK_UNKOWN = 0;
		byte NETWORK_WIFI   = 1;
		byte NETWORK_WLAN   = 2;
		byte NETWORK_LAN    = 3;
	}
	
	//上报信息
	public class LoginPacket
	{
		/**
		 * Holds a native packet pointer supplied by the caller; release and finalize only zero it
		 * and free nothing natively.
		 */
		private long mNativeContext;
		
		public LoginPacket(long context){
		    mNativeContext = context;
		}
		
		 @Override
		 protected void finalize() throws Throwable {
		     mNativeContext = 0;
		     super.finalize();
		 }
		 
		 // 释放自己
		 public void release() {
		     mNativeContext = 0;
		 }
		 
		//账号
		public native void nativeSetAccount(String account);
				
		//密码
		public native void nativeSetPasswd(String passwd);
		
		//账号类型
		public native void nativeSetAcctType(int acctType);
		
		//来源类型
		public native void nativeSetSourceType(int sourceType);
			
		//全局ID
		public native void  nativeSetImid(long imid);
		
		//电话ID
		public native void nativeSetPhoneId(long phoneId);
		
		//呼叫ID
		public native void nativeSetCallId(long callId);
		
		//操作系统类型
		public native void nativeSetOSType(byte osType);
		
		//用户网络类型，1:wifi 2:wan 3:lan
		public native void nativeSetNetType(byte netType);
		
		//客户端版本号
		public native void nativeSetClientVersion(int version);
		
		//新用户标示true 老用户false
		public native void nativeSetNewUserFlag(boolean flag);
		
		//手机特征码
		public native void nativeSetDev1(long dev1);
		
		//USIMSI
		public native void nativeSetDev2(long dev2);

		//手机型号
		public native void nativeSetLoginInfo(String loginInfo);

		//ADSL,GPRS网络类型
		public native void nativeSetNetInfo(String netInfo);
		
		/**
		 * Filled from the enclosing Connect's mAreaid.
		 */
		public native void nativeSetAreaid(int areaid);
		
	};
	
	public interface eMsgRegSourceType
	{
		int REG_SRC_MSG = 0;         // 客户端自动注册
		int REG_SRC_TONGTONG = 1;
		int REG_SRC_FRIEND   = 2;         // 好友自动向对方注册
		int REG_THIRD_START   = 32;          // 第三方数据源起始值
		int REG_THIRD_WORK_FLOW = 33;          // 第三方工作流复合消息注册
		int REG_THIRD_GAME_MSG  = 35;          // 第三方游戏消息注册
		/**
		 * Evaluates to 0 + 34 = 34.
		 */
		int REG_PUBLIC_SEND_MSG = (REG_SRC_MSG + 34);
		int REG_THIRD_END   = 111;   //0x6f
		int REG_THIRD_SVR_START = 64;         
	}
	/**
	 * 构造函数
	 * @param nativeContext native实例
	 */
	public Connect(long nativeContext){
	    mNativeContext = nativeContext;
	    //默认
	    mCurrGroupID = 0;
	    // Adds a native reference only when the handle is nonzero; release later balances it
	    // through nativeRelease.
	    addref();
	}

	@Override
	protected void finalize() throws Throwable {
	    release();
	    super.finalize();
	}

	/**
	 * Fills the native login packet at param with fixed values (account type 0, Android, not a new
	 * user, version 3000) and device and network data from PhoneUtil. It then drops the wrapper's
	 * handle and always returns true.
	 */
	protected boolean onSetLoginPacketInfo(long param){
	    LoginPacket loginPacket = new LoginPacket(param);
	    loginPacket.nativeSetAcctType(0);
	    //网络类型
	    byte netType = eClientNetworkType.NETWORK_UNKOWN;
	    // Any APN other than Wi-Fi, including an unknown one, is reported as NETWORK_WLAN, so the
	    // NETWORK_UNKOWN start value is always overwritten.
	    if(PhoneUtil.eAPNType.APN_WIFI == PhoneUtil.getNetWorkIntType())
	    	netType = eClientNetworkType.NETWORK_WIFI;
	    else
	    	netType = eClientNetworkType.NETWORK_WLAN;
	    loginPacket.nativeSetNetType(netType);
	    loginPacket.nativeSetOSType(ePlatType.OS_ANDROID);
	    loginPacket.nativeSetNewUserFlag(false);
	    loginPacket.nativeSetClientVersion(3000);
	    loginPacket.nativeSetLoginInfo(PhoneUtil.getTelephoneInfo());
	    loginPacket.nativeSetNetInfo(PhoneUtil.getNetWorkType());
	    loginPacket.nativeSetDev1(PhoneUtil.getDevId1());
	    loginPacket.nativeSetDev2(PhoneUtil.getDevId2());
	    loginPacket.nativeSetAreaid(mAreaid);
	    loginPacket.release();
	    
	    return true;
	}
	
	//登录回调
	protected void onLogin(int errCode, long currOwnerId)
	{
		Owner currOwner = null;
		// Error codes 0 and 599 both set the owner; for any other code the callback receives a
		// null owner.
		if (errCode == 0 || 599 == errCode){
			currOwner = App.getInstance().SetOwner(currOwnerId);
		}
		AppCallBack callback = App.getInstance().getAppCallBack();
		if (callback != null)
			callback.onLogin(errCode, currOwner);
		
	}
  
	/**
	 * This handler and the three that follow ignore their results.
	 */
	protected void onGetOwnerInfo(int errCode){

	}
    
	
	protected void onSetOwnerInfo(int errCode){

	}
	
	protected void onSetOwnerAppInfo(int errCode){
		
	}
	
	protected void onGetUserInfo(int errCode, long infokey, long userData){
		
	}
	protected void onGetUserAppInfo(int errCode, long infokey, long userData){
		
	}
    
	protected void onStreamEnable(boolean param){
	    AppCallBack callback = App.getInstance().getAppCallBack();
	    if (callback != null)
	        callback.onStreamEnable(param);
	}
	
	protected void onCreateGroup(int errCode, long groupID, boolean isHistoryData){
	    Group localGroup = null;
	    // On failure, or when no owner exists, the callback receives a null group and mCurrGroupID
	    // is left as it was.
	    if (errCode == 0){
	    	Owner owner = App.getInstance().getOwner();
	    	if (owner != null){
	    		//如果该群已经存在，则释放新建对象，使用原有的群对象
	    		localGroup = new Group(groupID);
	    		// addGroup returning false means the ID is already known: the temporary Group is
	    		// released and the existing one is passed to the callback. Either way the ID
	    		// becomes current.
	    		if(owner.addGroup(localGroup)){
	    			//新群才加入自己
	    			localGroup.addUser(owner);
	    			mCurrGroupID = localGroup.getID();
	    		} else {
	    			mCurrGroupID = localGroup.getID();
	    			localGroup.release();
	    			localGroup = owner.getGroup(mCurrGroupID);
	    		}
	    	}
	    }
	    
	    AppCallBack callback = App.getInstance().getAppCallBack();
	    if (callback != null)
	    	callback.onCreateGroup(errCode, localGroup, isHistoryData);
	}
	
	/**
	 * Same group handling as onCreateGroup, reported through onJoinGroup.
	 */
	protected void onJoinGroup(int errCode, long groupID, boolean isHistoryData){
	    Group localGroup = null;
	    if (errCode == 0){
	    	Owner owner = App.getInstance().getOwner();
	    	if (owner != null){
	    		//如果该群已经存在，则释放新建对象，使用原有的群对象
	    		localGroup = new Group(groupID);
	    		if(owner.addGroup(localGroup)){
	    			//新群才加入自己
	    			localGroup.addUser(owner);
	    			mCurrGroupID = localGroup.getID();
	    		} else {
	    			mCurrGroupID = localGroup.getID();
	    			localGroup.release();
	    			localGroup = owner.getGroup(mCurrGroupID);
	    		}
	    	}
	    }
	    
	    AppCallBack callback = App.getInstance().getAppCallBack();
	    if (callback != null)
	    	callback.onJoinGroup(errCode, localGroup, isHistoryData);
	}
	
	protected void onExitGroup(int errCode, long groupID){
	    Group localGroup = null;
	    if (errCode == 0){
	        // Cleared on success even when groupID is not the current group.
	        mCurrGroupID = 0;
	        Owner owner = App.getInstance().getOwner();
	        if (owner != null){
	        	localGroup = owner.getGroup(groupID);
	        }
	    }
	    AppCallBack callback = App.getInstance().getAppCallBack();
	    if (callback != null)
	        callback.onExitGroup(errCode, localGroup);
	    
	    if (errCode == 0){
	        //语音
	        Audio audio = App.getInstance().getGroupAudio(null, null);
	        if (audio != null)
	        {
	            audio.stopPlay();
	            audio.doUninit();
	        }
	        Owner owner = App.getInstance().getOwner();
            if (owner != null && localGroup != null){
            	//先回调，再删除
            	owner.deleteGroup(localGroup);
            }
	    	//删除该群的本地文件夹
	    	String groupPath = Config.getUserPath(1, groupID);
	    	PhoneUtil.delFolder(groupPath);
	    }
	}
	
	protected void onGroupSendStream(int errCode, long groupID, long t1, long t2, long t3){
	    Group localGroup = null;
	    Owner owner = App.getInstance().getOwner();
	    if (owner != null){
	    	localGroup = owner.getGroup(groupID);
	    }
	    
	    AppCallBack callback = App.getInstance().getAppCallBack();
	    if (callback != null){
	        callback.onGroupSendStream(errCode, localGroup, t1, t2, t3);
	    }
	}
	
	protected void onGroupSendText(int errCode, long groupID, long t1, long t2, long t3){
	    Group localGroup = null;
	    Owner owner = App.getInstance().getOwner();
	    if (owner != null){
	    	localGroup = owner.getGroup(groupID);
	    }
	    AppCallBack callback = App.getInstance().getAppCallBack();
	    if (callback != null){
	        callback.onGroupSendText(errCode, localGroup, t1, t2, t3);
	    }
	}

	protected void onNotifyGroupUserJoin(long groupID, long userID, long param){
	    Group localGroup = null;
	    IUser localUser = null;
	    User newUser = null;
	    Owner owner = App.getInstance().getOwner();
	    if (owner != null){
	    	localGroup = owner.getGroup(groupID);
	        if(localGroup != null){
	            // The new user is built from the native param handle and added before the lookup,
	            // so when userID matches that user the lookup can find it.
	            newUser = new User(param);
	            localGroup.addUser(newUser);
	            
	            localUser = localGroup.getUser(userID);
	        }
	    }
	    
	    AppCallBack callback = App.getInstance().getAppCallBack();
	    if (callback != null){
	        callback.onNotifyGroupUserJoin(localGroup, localUser, newUser);
	    }
	}
	
	protected void onNotifyGroupUserExit(long groupID, long userID){
	    Group localGroup = null;
	    IUser localUser = null;
	    Owner owner = App.getInstance().getOwner();
	    if (owner != null){
	    	localGroup = owner.getGroup(groupID);
	        if (localGroup != null){
	        	localUser = localGroup.getUser(userID);
	        }
	    }
	    // delUser runs whenever the group is found, even when localUser is null.
	    if (localGroup != null){
	        localGroup.delUser(localUser);
	    }
	    
	    AppCallBack callback = App.getInstance().getAppCallBack();
	    if (callback != null){
	        callback.onNotifyGroupUserExit(localGroup, localUser);
	    }
	}

	protected void onNotifyGroupRecvText(long groupID, long userID, long timestamp, long Info, String message){
	    Group localGroup = null;
	    IUser localUser = null;
	    Owner owner = App.getInstance().getOwner();
	    if (owner != null){
	    	localGroup = owner.getGroup(groupID);
	        if (localGroup != null){
	        	localUser = localGroup.getUser(userID);
	        }
	    }
	    AppCallBack callback = App.getInstance().getAppCallBack();
	    if (callback != null){
	        callback.onNotifyGroupRecvText(localGroup, localUser, timestamp, Info, message);
	    }
	}
	
	protected void onNotifyGroupRecvStream(long groupID, long userID, long timestamp, int fecType, int extdataType, long extID, String path){
		//只处理群语音
		if (fecType == 4){
	        Group localGroup = null;
	        IUser localUser = null;
	        Owner owner = App.getInstance().getOwner();
	        if (owner != null){
	        	localGroup = owner.getGroup(groupID);
	            if (localGroup != null){
	            	localUser = localGroup.getUser(userID);
	            }
	        }
	        
	        AppCallBack callback = App.getInstance().getAppCallBack();
	        if (callback != null){
	            callback.onNotifyGroupRecvStream(localGroup, localUser, timestamp, extdataType, extID, path);
	        }
	    }
	}
	
	/**
	 * Returns 0 without a native call when the handle is already 0.
	 */
	public int addref(){
	    int result = 0;
	    if(mNativeContext != 0){
	        result = nativeAddRef();
	    }
	    return result;
	}
	
	public int release(){
	    int result = 0;
	    //如果语音群还存在，删除
	    if (mCurrGroupID != 0)
	    {
	    	Owner owner = App.getInstance().getOwner();
	        if (owner != null){
	            //先删除对象
	            owner.deleteGroup(mCurrGroupID);
	        }
	        
	        nativeExitGroup(mCurrGroupID);
	    	//删除该群的本地文件夹
	    	String groupPath = Config.getUserPath(1, mCurrGroupID);
	    	PhoneUtil.delFolder(groupPath);
	    	
	    	mCurrGroupID = 0;
	    }
	    // Frees the native handle at most once, as later calls see it zeroed.
	    if(mNativeContext != 0){
	        result = nativeRelease();
	        mNativeContext = 0;
	    }
	    return result;
	}
	
	//设置jni回调
	public void setJniCallback(){
	    nativeSetCallback();
	}
	
	//操作
	public boolean doLogin(long account, String webAccount, int accountType,int areaid)
	{
		// Kept for the login packet, which the native layer asks for through onSetLoginPacketInfo.
		mAreaid = areaid;
		return nativeLogin(account, webAccount, accountType);
	}
	
	public boolean doLogout()
	{
		return nativeLogout();
	}
	
	public boolean doCreateGroup()
	{
		return nativeCreateGroup();
	}
	
	public boolean doJoinGroup(long groupID)
	{
		return nativeJoinGroup(groupID);
	}
	
	public boolean doExitGroup(long groupID)
	{
		// Clearing the current ID first keeps release from exiting this group a second time;
		// exiting another group leaves it unchanged.
		if (groupID == mCurrGroupID)
			mCurrGroupID = 0;
		return nativeExitGroup(groupID);
	}
	
	public boolean doSendGroupTextMessage(long groupID, String message, long extParam)
	{
		return nativeSendGroupTextMessage(groupID, message, extParam);
	}
	
	public boolean doSendGroupAudioFile(long groupID, String audioPath, int voiceSecond, long extParam)
	{
		return nativeSendGroupStreamFile(groupID, audioPath, voiceSecond, extParam);
	}
	
	//生命周期相关函数
	private native int nativeAddRef();
	
	private native int nativeRelease();
	
	
	
	//自身相关函数
	private native boolean nativeLogin(long account, String webAccount, int accountType);
	
	private native boolean nativeLogout();
	
	private native boolean nativeCreateGroup();
	
	private native boolean nativeJoinGroup(long groupID);
	
	private native boolean nativeExitGroup(long groupID);
	
	private native boolean nativeSendGroupTextMessage(long groupID, String textMessage, long extParam);
	
	private native boolean nativeSendGroupStreamFile(long groupID, String audioPath, int voiceSecond, long extParam);
	
	//设置jni回调
	private native void nativeSetCallback();
}
