package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.support.constraint.ConstraintLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

class LeftTrimTouchListener implements View.OnTouchListener
{
  final VideoEditActivity activity;
  
  LeftTrimTouchListener(VideoEditActivity paramVideoEditActivity)
  {
    this.activity = paramVideoEditActivity;
  }
  
  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    if (paramMotionEvent.getAction() == MotionEvent.ACTION_MOVE)
    {
      // keep the start handle inside the track and at least 100px before the end handle
      ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams)this.activity.startHandle.getLayoutParams();
      int i = (int)paramMotionEvent.getRawX();
      // savedPosition is the end handle's x; the start handle stops 100px before it.
      if (i > this.activity.savedPosition - 100) {
        i = this.activity.savedPosition - 100;
      } else if (i < this.activity.trackLeft) {
        i = this.activity.trackLeft;
      }
      this.activity.seekToPixel(i);
      // startTime holds a screen x in pixels; RightTrimTouchListener reads it as its lower limit.
      this.activity.startTime = i;
      // The margin is relative to the track: raw x 250 with trackLeft 50 gives 200.
      layoutParams.leftMargin = (i - this.activity.trackLeft);
      this.activity.startHandle.setLayoutParams(layoutParams);
    }
    return true;
  }
}
