/*
 * Wraps a native audio engine handle and turns recording and playback calls into native calls. The
 * native layer reports events back through the protected onRecord and onPlay methods. Each of
 * those looks up the group by ID through App and forwards the event to the registered
 * GroupAudioCallback only for group streams. doInit binds the chat target (type and ID), and
 * startRecord uses that binding to build the recording path. The path is kept in mVoicepath and
 * later handed to onRecordEnd. release clears the binding and the callback, then frees the native
 * handle at most once.
 */
package com.torvavan.audio;

import com.torvavan.app.App;
import com.torvavan.app.UICallbackEvent;
import com.torvavan.group.Group;
import com.torvavan.util.Config;
import com.torvavan.util.PhoneUtil;

//语音类


public class Audio implements IAudio, UICallbackEvent {
 /**
  * Receives group recording and playback events; while null, every native event is dropped.
  */
 private GroupAudioCallback  mGroupAudioCallback;
 //聊天对象类型
 private int mIDType;
 //聊天对象ID
 private long mID;
 //长语音本地路径与文件名
 private String mVoicepath;
 //native实例
 private long mNativeContext;
 /**
  * Values for the ID type passed by doInit and the native callbacks; only STREAM_IDTYPE_GROUP
  * events reach mGroupAudioCallback.
  */
 public static final int STREAM_IDTYPE_PERSONAL = 0;
 public static final int STREAM_IDTYPE_GROUP = 1;
 
 //构造函数
 public Audio(long context){
     // The handle is freed by release, which also runs from finalize.
     mNativeContext = context;
 }
 
 //析构函数
 @Override
 protected void finalize() throws Throwable {
     // Calling release here is harmless after an explicit release, because release zeroes the
     // handle and skips nativeRelease when it is 0.
     release();
     super.finalize();
 }
 
 //释放自己
 public void release(){
     mIDType = 0;
     mID = 0;
     mGroupAudioCallback = null;
     // Zeroing the handle right after nativeRelease keeps a second release call from freeing the
     // same native instance twice.
     if(mNativeContext != 0){
         nativeRelease();
         mNativeContext = 0;
     }
 }
 
 /**
  * jni回调接收
  * @param param
  */
 protected void onNotifyAudioEvent(int param)
 {
     App service = App.getInstance();
     if (service != null){
         // The int parameter is not forwarded; App is handed this instance, and queued native work
         // is run through onProcessEvent.
         service.onJniNotify(this);
     }
 }
 
///////////////////////////////////////录音
protected void onRecordBegin(int iDType, long iD, long errCode){
    // Personal-type events (STREAM_IDTYPE_PERSONAL) fall through silently; the Group comes from
    // App by ID and is passed on as returned.
    if (STREAM_IDTYPE_GROUP == iDType && mGroupAudioCallback != null){
        Group group = App.getInstance().getGroup(iD);
        mGroupAudioCallback.onRecordBegin(group, errCode);
    }
    
}

protected void onRecordProcess(int iDType, long iD, int millisecond, long errCode){
    if (STREAM_IDTYPE_GROUP == iDType && mGroupAudioCallback != null){
        Group group = App.getInstance().getGroup(iD);
        mGroupAudioCallback.onRecordProcess(group, millisecond, errCode);
    }
    
}

protected void onRecordEnd(int iDType, long iD, int millisecond, long errCode){
    if (STREAM_IDTYPE_GROUP == iDType && mGroupAudioCallback != null){
        Group group = App.getInstance().getGroup(iD);
        // mVoicepath is the path chosen by the most recent startRecord, so it is only meaningful
        // after a recording was started.
        mGroupAudioCallback.onRecordEnd(group, millisecond, errCode, mVoicepath);
    }
    
}

protected void onRecordError(int iDType, long iD, int err, long errCode){
    if (STREAM_IDTYPE_GROUP == iDType && mGroupAudioCallback != null){
        Group group = App.getInstance().getGroup(iD);
        mGroupAudioCallback.onRecordError(group, err, errCode);
    }
    
}

///////////////////////////////////////播放
protected void onPlayBegin(int iDType, long iD, long errCode){
    if (STREAM_IDTYPE_GROUP == iDType && mGroupAudioCallback != null){
        Group group = App.getInstance().getGroup(iD);
        mGroupAudioCallback.onPlayBegin(group, errCode);
    }
    
}

protected void onPlayProcess(int iDType, long iD, int millisecond, long errCode){
    if (STREAM_IDTYPE_GROUP == iDType && mGroupAudioCallback != null){
        Group group = App.getInstance().getGroup(iD);
        mGroupAudioCallback.onPlayProcess(group, millisecond, errCode);
    }
    
}

protected void onPlayEnd(int iDType, long iD, int err, long errCode){
    if (STREAM_IDTYPE_GROUP == iDType && mGroupAudioCallback != null){
        Group group = App.getInstance().getGroup(iD);
        mGroupAudioCallback.onPlayEnd(group, err, errCode);
    }
    
}

protected void onPlayError(int iDType, long iD, int err, long errCode){
    if (STREAM_IDTYPE_GROUP == iDType && mGroupAudioCallback != null){
        Group group = App.getInstance().getGroup(iD);
        mGroupAudioCallback.onPlayError(group, err, errCode);
    }
    
}
 
/**
 * 设置jni回调
 */
 public void setJniCallback(){
     nativeSetCallback();
 }
 
 /**
  * 设置群聊天回调 
  * @param callback 回调
  */
 public void setGroupAudioCallback(GroupAudioCallback callback){
     
     // Compares by identity, so setting the same callback again does nothing; passing null stops
     // all forwarding.
     if (mGroupAudioCallback != callback){
         mGroupAudioCallback = callback;
     }
 }
 
 /** 收到jni消息，需要处理任务
  * {@inheritDoc}
  */
 public void onProcessEvent(){
     nativeProcessEvent();
 }
 
 //初始化和反初始化
 public boolean doInit(int iDType, long iD){
     // Returns true and calls nativeInit only when the target changes: doInit(1, 42) twice gives
     // true then false, with one nativeInit. After doUninit resets to (0, 0), doInit(1, 42)
     // reinitializes, while doInit(0, 0) returns false.
     if (mIDType != iDType || mID != iD){
         mIDType = iDType;
         mID = iD;
         nativeInit(iDType, iD);
         return true;
     }
     return false;
 }
 public void doUninit(){
     mIDType = 0;
     mID = 0;
 }
 
 @Override
 public int startRecord(long userObj){

    // 记录长语音文件路径和文件名
     
    mVoicepath  = Config.getVoicePath(mIDType, mID);
     // 创建目录
     PhoneUtil.createPath(mVoicepath);
     
     // The path depends on mIDType and mID, so doInit should run first; the constants 1000 and 0
     // are passed to the native call unchanged.
     return nativeStartRecord(mVoicepath, 1000, userObj, 0);
 }
 
 @Override
 public int stopRecord(){
     int returnValue = nativeStopRecord();
     return returnValue;
 }
 
 @Override
 public int cancelRecord(){
     int returnValue = nativeCancelRecord();
     return  returnValue;
 }
 
 @Override
 public int getRecordLevel(){
     return nativeGetRecordLevel();
 }
 
 @Override
 public int setMaxRecordTime(int millisecond){
     // Caps the value at 60000 ms: 90000 becomes 60000, while 30000 and any smaller or negative
     // value pass through unchanged.
     if (millisecond > 60000){
         millisecond = 60000;
     }
     return  nativeSetMaxRecordTime(millisecond);
 }
 
 @Override
 public int sendRecord(String fileName, int millisecond, long userObj){
     return nativeSendRecord(fileName, millisecond, userObj);
 }
 
 @Override
 public int startPlay(String fileName, long userObj){
     return nativeStartPlay(fileName, userObj, 0);
 }
 
 @Override
 public int stopPlay(){
     return nativeStopPlay();
 }
 
 @Override
 public int getPlayLevel(){
     return nativeGetPlayLevel();
 }
 
 @Override
 public long startAudioPlay(String strURL, long userData){
     // The returned long identifies the playback channel expected later by stopAudioPlay and
     // getAudioPlayLevel.
     return nativeStartAudioPlay(strURL, userData, 0);
 }
 
 @Override
 public int stopAudioPlay(long channel){
     return nativeStopAudioPlay(channel);
 }
 
 @Override
 public int getAudioPlayLevel(long channel){
     return nativeGetAudioPlayLevel(channel);
 }
 
 @Override
 public void setPlayDefaultVolume(short volume){
     nativeSetDefaultVolume(volume);
 }
 
 //开始录音
 public native int nativeStartRecord(String FileName, int maxRecordTime, long userObj, int flag);
 
 //停止录音
 public native  int nativeStopRecord();
 
 //取消录音
 public native int nativeCancelRecord();
 
 //设置最大录音时长
 public native int nativeSetMaxRecordTime(int millisecond);
 
 //获取录音音量
 public native int nativeGetRecordLevel();
 
 //发送录音
 public native int nativeSendRecord(String FileName, int millisecond, long userObj);
 
 //开始播放
 public native int nativeStartPlay(String FileName, long userObj, int flag);
 
 //停止播放
 public native int nativeStopPlay();
 
 //获取播放音量
 public native int nativeGetPlayLevel();
 
 //开始播放共享资源
 public native long nativeStartAudioPlay(String strURL, long userData, int flag);
 
//停止播放共享资源
 public native int nativeStopAudioPlay(long channel);
 
 //获取播放音量
 public native int nativeGetAudioPlayLevel(long channel);
 
 //初始化
 public native void nativeInit(int iDType, long iD);
 
//设置默认播放音量
 public native void nativeSetDefaultVolume(short volume);
 
 //释放引擎实例
 public native void nativeRelease();
 
 //处理jni消息
 public native void nativeProcessEvent();
 
 //设置jni回调
 public native void nativeSetCallback();
 
}
