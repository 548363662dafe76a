/*
 * A process-wide singleton holding a native context: it creates the native side, dials a dispatch
 * server, tracks the current Connect, Owner and shared Audio, and reposts native events onto the
 * main looper. The order is createInstance, then init (which creates the Handler and stores
 * srcId), then connect. onConnect with result 0 replaces the Connect and logs in with the
 * credentials stored by connect; onDisconnect drops it unless the result is 5. With the packet
 * thread turned off, each onNotifyPacketEvent posts this object to the main thread, whose
 * onProcessEvent runs nativeProcessPacketEvent.
 */
package com.torvavan.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torvavan.AppCallBack;
import com.torvavan.CrashCallBack;
import com.torvavan.audio.Audio;
import com.torvavan.audio.GroupAudioCallback;
import com.torvavan.connect.Connect;
import com.torvavan.group.Group;
import com.torvavan.user.Owner;
import com.torvavan.util.Config;
import com.torvavan.util.PhoneUtil;

public class App
  implements UICallbackEvent
{
  private static CrashCallBack mCrashCallBack;
  /**
   * Volatile so the double-checked creation in createInstance publishes a fully set-up instance.
   */
  private static volatile App m_sInstance = null;
  private AppCallBack mAppCallBack;
  private int mAreaid;
  private Audio mAudio;
  private Connect mConnect;
  private Handler mHandler;
  private long mMsgToken;
  /**
   * Zero means no native side, or it has been released.
   */
  private long mNativeContext = 0L;
  private Owner mOwner;
  private int mSrcid;
  private boolean mTestMode;
  private String mToken;
  private long mUserid;
  private final String DEFAULT_TESTDISPATCH_IP = "203.0.113.10";
  private final short DEFAULT_TESTDISPATCH_PORT = 5106;
  private final String DEFAULT_DISPATCH_IP = "dispatch.example";
  private final short DEFAULT_DISPATCH_PORT = 5106;

  public App(long nativeContext)
  {
    this.mNativeContext = nativeContext;
    this.mTestMode = false;
  }

  public static App createInstance(String dataPath, CrashCallBack crashCallBack)
  {
    // The crash callback is replaced on every call, even when an instance already exists.
    mCrashCallBack = crashCallBack;
    if (m_sInstance == null)
    {
      synchronized (App.class)
      {
        if (m_sInstance == null)
        {
          // dataPath is used only on first creation; a zero native handle leaves the singleton
          // null, so null is returned.
          long nativeApp = nativeCreateApp(dataPath);
          if (nativeApp != 0L)
          {
            App app = new App(nativeApp);
            app.setJniCallback();
            app.setAppFlag(eNetAppFlag.NAF_GAME);
            app.setProcessPacketThread(false);
            m_sInstance = app;
          }
        }
      }
    }
    return m_sInstance;
  }

  public static void destroyInstance()
  {
    if (m_sInstance != null)
    {
      App app = m_sInstance;
      if (app != null)
      {
        app.release();
        m_sInstance = null;
      }
    }
  }

  public static App getInstance()
  {
    return m_sInstance;
  }

  private native boolean nativeConnect(String host, short port, String machineCode);

  private static native long nativeCreateApp(String dataPath);

  private native void nativeDisconnect();

  private native long nativeGetAudioClass(int type, long groupId);

  private native void nativeProcessPacketEvent();

  private native int nativeRelease();

  private native void nativeRestoreConnect();

  private native void nativeSetAppFlag(int flag);

  private native void nativeSetCallback();

  private native void nativeSetProcessPacketThread(boolean enabled);

  private native void nativeSetSaveDataPath(String path);

  public static void onSignalInfo(int signal, int code, String info)
  {
    if (mCrashCallBack != null)
      mCrashCallBack.onSignalInfo(signal, code, info);
  }

  public boolean connect(long userId, int areaId, String token)
  {
    this.mUserid = userId;
    this.mToken = token;
    this.mAreaid = areaId;
    // With a live Connect it logs in again directly; otherwise it dials the dispatch server and
    // login happens in onConnect.
    if (this.mConnect != null)
      return this.mConnect.doLogin(this.mUserid, this.mToken, this.mSrcid, this.mAreaid);
    if (this.mTestMode)
    {
      return nativeConnect(DEFAULT_TESTDISPATCH_IP, DEFAULT_TESTDISPATCH_PORT, PhoneUtil.getMachineCode());
    }
    return nativeConnect(DEFAULT_DISPATCH_IP, DEFAULT_DISPATCH_PORT, PhoneUtil.getMachineCode());
  }

  public boolean createGroup()
  {
    if (this.mConnect == null)
      return false;
    return this.mConnect.doCreateGroup();
  }

  public void disconnect()
  {
    nativeDisconnect();
  }

  public boolean exitGroup(long groupId)
  {
    if (this.mConnect == null)
      return false;
    return this.mConnect.doExitGroup(groupId);
  }

  public AppCallBack getAppCallBack()
  {
    return this.mAppCallBack;
  }

  public Connect getConnect()
  {
    return this.mConnect;
  }

  public Group getGroup(long groupId)
  {
    Group group = null;
    if (this.mOwner != null)
      group = this.mOwner.getGroup(groupId);
    return group;
  }

  /**
   * Keeps a single Audio shared by all groups: a null group returns the current one, which may be
   * null; the first call creates it from native handle type 1, and later calls re-initialise it
   * for the new group id, replacing the callback only when one is given.
   */
  public Audio getGroupAudio(Group group, GroupAudioCallback callback)
  {
    if (group == null)
      return this.mAudio;
    if (this.mAudio == null)
    {
      long audioHandle = nativeGetAudioClass(1, group.getID());
      if (audioHandle != 0L)
      {
        this.mAudio = new Audio(audioHandle);
        this.mAudio.setJniCallback();
        this.mAudio.doInit(Audio.STREAM_IDTYPE_GROUP, group.getID());
        this.mAudio.setGroupAudioCallback(callback);
      }
    }
    else
    {
      this.mAudio.doInit(Audio.STREAM_IDTYPE_GROUP, group.getID());
      if (callback != null)
        this.mAudio.setGroupAudioCallback(callback);
    }
    return this.mAudio;
  }

  public Owner getOwner()
  {
    return this.mOwner;
  }

  public void init(Context context, int srcId, String dataPath, AppCallBack appCallBack)
  {
    Config.SRC_ID = srcId;
    // For example srcId 42 gives the name "X42".
    Config.SRC_NAME = "X" + srcId;
    Config.SAVE_DATA_PATH = dataPath;
    this.mAppCallBack = appCallBack;
    this.mSrcid = srcId;
    PhoneUtil.init(context);
    // Only the first init creates the Handler, bound to the main looper so posted callbacks run
    // there.
    if (this.mHandler == null)
      this.mHandler = new Handler(Looper.getMainLooper());
  }

  public void onJniNotify(UICallbackEvent event)
  {
    // Events arriving before init are dropped because no Handler exists yet.
    if (this.mHandler != null)
      this.mHandler.post(new UICallbackRunable(event));
  }

  @Override
  public void onProcessEvent()
  {
    nativeProcessPacketEvent();
  }

  protected void onNotifyPacketEvent(int event)
  {
    onJniNotify(this);
  }

  protected void onDisconnect(int result, long connectHandle)
  {
    // Result 5 keeps the current Connect; any other result releases it.
    if ((5 != result) && (this.mConnect != null))
    {
      this.mConnect.release();
      this.mConnect = null;
    }
    if (this.mHandler != null)
      this.mHandler.post(new DisconnectRunable(result));
  }

  protected void onConnect(int result, long connectHandle)
  {
    if (result == 0)
    {
      // An older Connect is released before the new handle takes its place.
      if (this.mConnect != null)
      {
        this.mConnect.release();
        this.mConnect = null;
      }
      this.mConnect = new Connect(connectHandle);
      this.mConnect.setJniCallback();
      this.mConnect.doLogin(this.mUserid, this.mToken, this.mSrcid, this.mAreaid);
    }
    if (this.mHandler != null)
      this.mHandler.post(new ConnectRunable(result));
  }

  public boolean joinGroup(long groupId, String nickName)
  {
    if (this.mConnect == null)
      return false;
    // The nickname is stored only when both it and an Owner exist; the join proceeds either way.
    if ((nickName != null) && (this.mOwner != null))
      this.mOwner.setNickName(nickName);
    return this.mConnect.doJoinGroup(groupId);
  }

  public int release()
  {
    // Cleared first, so runnables already posted find no callback and skip notifying.
    this.mAppCallBack = null;
    if (this.mConnect != null)
    {
      this.mConnect.release();
      this.mConnect = null;
    }
    if (this.mAudio != null)
    {
      this.mAudio.release();
      this.mAudio = null;
    }
    if (this.mOwner != null)
    {
      this.mOwner.release();
      this.mOwner = null;
    }
    // Config is cleared only while this instance still holds its native context.
    if (this.mNativeContext != 0L)
      Config.clear();
    int result = 0;
    // Zeroed after the native release, so a second call, such as finalize after destroyInstance,
    // skips it and leaves Config to any newer instance.
    if (this.mNativeContext != 0L)
    {
      result = nativeRelease();
      this.mNativeContext = 0L;
    }
    return result;
  }

  @Override
  protected void finalize()
    throws Throwable
  {
    release();
    super.finalize();
  }

  public void restoreConnect()
  {
    nativeRestoreConnect();
  }

  public boolean sendGroupTextMessage(long groupId, String text, long extra)
  {
    if (this.mConnect == null)
      return false;
    return this.mConnect.doSendGroupTextMessage(groupId, text, extra);
  }

  public Owner SetOwner(long handle)
  {
    // Only the first handle creates an Owner; later handles are ignored and the existing Owner is
    // returned.
    if (this.mOwner == null)
      this.mOwner = new Owner(handle);
    return this.mOwner;
  }

  public void setAppFlag(int flag)
  {
    nativeSetAppFlag(flag);
  }

  public void setJniCallback()
  {
    nativeSetCallback();
  }

  public void setProcessPacketThread(boolean enabled)
  {
    nativeSetProcessPacketThread(enabled);
  }

  public void setSaveDataPath(String path)
  {
    nativeSetSaveDataPath(path);
  }

  public void setTestMode(boolean testMode)
  {
    this.mTestMode = testMode;
  }

  private class ConnectRunable
    implements Runnable
  {
    public int mResult = 0;

    public ConnectRunable(int result)
    {
      this.mResult = result;
    }

    @Override
    public void run()
    {
      // mAppCallBack is read when the runnable executes on the main thread, so after release the
      // result is not delivered.
      if (App.this.mAppCallBack != null)
        App.this.mAppCallBack.onConnect(this.mResult);
    }
  }

  public static abstract interface eNetAppFlag
  {
    public static final int NAF_GAME = 2;
    public static final int NAF_GAME_GETAPPACCOUNT = 3;
    public static final int NAF_GAME_SETAPPACCOUNT = 1;
    public static final int NAF_NOMARL = 0;
  }

  private class DisconnectRunable
    implements Runnable
  {
    public int mResult = 0;

    public DisconnectRunable(int result)
    {
      this.mResult = result;
    }

    @Override
    public void run()
    {
      if (App.this.mAppCallBack != null)
        App.this.mAppCallBack.onDisconnect(this.mResult);
    }
  }

  private class UICallbackRunable
    implements Runnable
  {
    public UICallbackEvent mCallback = null;

    public UICallbackRunable(UICallbackEvent callback)
    {
      this.mCallback = callback;
    }

    @Override
    public void run()
    {
      // Runs the posted event's onProcessEvent on the main thread, which for App processes pending
      // native packets.
      if (this.mCallback != null)
        this.mCallback.onProcessEvent();
    }
  }
}
