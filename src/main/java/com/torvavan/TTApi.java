/*
 * Static entry points for the voice and group service, loading four native libraries when the
 * class is first used and forwarding calls to the App singleton. register or registerEx must come
 * first to create that singleton; until then, or after unregister, calls needing it return false
 * or do nothing. Group audio and text calls go straight to the given IGroup rather than through
 * App.
 */
package com.torvavan;

import android.content.Context;
import android.text.TextUtils;

import com.torvavan.app.App;
import com.torvavan.audio.GroupAudioCallback;
import com.torvavan.audio.IAudio;
import com.torvavan.group.IGroup;

public class TTApi
{
  static
  {
    // Loaded in this order during class initialization; a missing library throws
    // UnsatisfiedLinkError before any method runs.
    System.loadLibrary("AudioCodec");
    System.loadLibrary("AudioCodecR5");
    System.loadLibrary("radiovoice");
    System.loadLibrary("torvavan");
  }

  public static boolean connect(long userId, int areaId, String token)
  {
    if (App.getInstance() == null)
      return false;
    return App.getInstance().connect(userId, areaId, token);
  }

  public static boolean createGroup()
  {
    if (App.getInstance() == null)
      return false;
    return App.getInstance().createGroup();
  }

  public static void disconnect()
  {
    if (App.getInstance() != null)
      App.getInstance().disconnect();
  }

  public static boolean exitGroup(long groupId)
  {
    if (App.getInstance() == null)
      return false;
    return App.getInstance().exitGroup(groupId);
  }

  public static IAudio getGroupAudio(IGroup group, GroupAudioCallback callback)
  {
    // Returns null without touching the group when either argument is null.
    if ((group == null) || (callback == null))
      return null;
    return group.getAudio(callback);
  }

  public static boolean joinGroup(long groupId)
  {
    if (App.getInstance() == null)
      return false;
    // Passes a null nickname, so the owner's nickname is left unchanged.
    return App.getInstance().joinGroup(groupId, null);
  }

  public static boolean joinGroupEx(long groupId, String nickName)
  {
    if (App.getInstance() == null)
      return false;
    return App.getInstance().joinGroup(groupId, nickName);
  }

  public static void register(Context context, int srcId, String dataPath, AppCallBack appCallBack)
  {
    // Reuses an existing App if one exists, but still runs init with the new arguments.
    App.createInstance(dataPath, null).init(context, srcId, dataPath, appCallBack);
  }

  public static void registerEx(Context context, int srcId, String dataPath, AppCallBack appCallBack, CrashCallBack crashCallBack)
  {
    App.createInstance(dataPath, crashCallBack).init(context, srcId, dataPath, appCallBack);
  }

  public static void restoreConnect()
  {
    if (App.getInstance() != null)
      App.getInstance().restoreConnect();
  }

  public static boolean sendGroupText(IGroup group, String text, long extra)
  {
    // Null or empty text is refused before reaching the group.
    if ((group == null) || TextUtils.isEmpty(text))
      return false;
    return group.sendText(text, extra);
  }

  public static void setTestMode(boolean testMode)
  {
    if (App.getInstance() != null)
      App.getInstance().setTestMode(testMode);
  }

  public static void unregister()
  {
    App.destroyInstance();
  }
}
