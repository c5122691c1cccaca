package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.support.constraint.ConstraintLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

class LeftTrimTouchListener implements View.OnTouchListener
{
  final VideoEditActivity activity;
  
  LeftTrimTouchListener(VideoEditActivity videoEditActivity)
  {
    this.activity = videoEditActivity;
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    if (event.getAction() == MotionEvent.ACTION_MOVE)
    {
      // keep the start handle inside the track and at least 100px before the end handle
      ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams)this.activity.startHandle.getLayoutParams();
      int x = (int)event.getRawX();
      // The start handle stops 100px before the end handle.
      if (x > this.activity.endHandleX - 100) {
        x = this.activity.endHandleX - 100;
      } else if (x < this.activity.trackLeft) {
        x = this.activity.trackLeft;
      }
      this.activity.seekToPixel(x);
      // RightTrimTouchListener reads it as its lower limit.
      this.activity.startHandleX = x;
      // The margin is relative to the track: raw x 250 with trackLeft 50 gives 200.
      layoutParams.leftMargin = (x - this.activity.trackLeft);
      this.activity.startHandle.setLayoutParams(layoutParams);
    }
    return true;
  }
}
