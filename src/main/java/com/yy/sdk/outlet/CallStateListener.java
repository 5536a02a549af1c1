/*
 * Declares the callback contract a call-state consumer must implement in full, because the
 * interface has no default methods. One method reports two strings, two session hooks take no
 * arguments, and the other twenty-three each receive the CallSession involved. Nothing in this
 * package calls or implements it directly. Adding a method here breaks every implementer until it
 * supplies a body.
 */
package com.yy.sdk.outlet;

public abstract interface CallStateListener
{
  /**
   * Takes two strings rather than a CallSession, unlike every per-call callback below.
   */
  public abstract void onAccountResult(String first, String second);

  public abstract void onCallAlerting(CallSession paramCallSession);

  public abstract void onCallAnswer(CallSession paramCallSession);

  public abstract void onCallAudio(CallSession paramCallSession);

  public abstract void onCallBegin(CallSession paramCallSession);

  public abstract void onCallDrop(CallSession paramCallSession);

  public abstract void onCallError(CallSession paramCallSession);

  public abstract void onCallExchange(CallSession paramCallSession);

  public abstract void onCallHangup(CallSession paramCallSession);

  public abstract void onCallHold(CallSession paramCallSession);

  public abstract void onCallMedia(CallSession paramCallSession);

  public abstract void onCallMute(CallSession paramCallSession);

  public abstract void onCallPause(CallSession paramCallSession);

  public abstract void onCallQuality(CallSession paramCallSession);

  public abstract void onCallReject(CallSession paramCallSession);

  public abstract void onCallResume(CallSession paramCallSession);

  public abstract void onCallRetry(CallSession paramCallSession);

  public abstract void onCallRing(CallSession paramCallSession);

  public abstract void onCallStartUi(CallSession paramCallSession);

  public abstract void onCallSwitch(CallSession paramCallSession);

  public abstract void onCallTimeout(CallSession paramCallSession);

  public abstract void onCallUnmute(CallSession paramCallSession);

  public abstract void onCallVideo(CallSession paramCallSession);

  /**
   * Takes no session, so an implementer has to keep any session it needs from earlier callbacks.
   */
  public abstract void onSessionEnd();

  public abstract void onSessionStart();

  public abstract void onSessionUpdate(CallSession paramCallSession);
}
