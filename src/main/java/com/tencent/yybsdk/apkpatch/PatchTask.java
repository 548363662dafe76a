/*
 * Runnable that passes its PatchInfo to PatchManager.access$4800 on whichever thread runs it,
 * printing and swallowing any Exception.
 */
package com.tencent.yybsdk.apkpatch;

class PatchTask
  implements Runnable
{
  final PatchManager manager;
  private PatchInfo info;

  PatchTask(PatchManager manager, PatchInfo info)
  {
    this.manager = manager;
    this.info = info;
  }

  @Override
  public void run()
  {
    try
    {
      PatchManager.access$4800(this.manager, this.info);
      return;
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }
}
