package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.support.constraint.ConstraintLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

class RightTrimTouchListener implements View.OnTouchListener
{
  final VideoEditActivity activity;
  
  RightTrimTouchListener(VideoEditActivity videoEditActivity)
  {
    this.activity = videoEditActivity;
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    if (event.getAction() == MotionEvent.ACTION_MOVE)
    {
      // keep the end handle inside the track and at least 100px after the start handle
      ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams)this.activity.endHandle.getLayoutParams();
      int x = (int)event.getRawX();
      if (x < this.activity.startHandleX + 100) {
        x = this.activity.startHandleX + 100;
      } else if (x > this.activity.trackRight) {
        x = this.activity.trackRight;
      }
      this.activity.seekToPixel(x);
      // LeftTrimTouchListener reads it as its upper limit.
      this.activity.endHandleX = x;
      // Margin from the track's right edge: trackRight 900 and x 700 give 200.
      layoutParams.rightMargin = (this.activity.trackRight - x);
      this.activity.endHandle.setLayoutParams(layoutParams);
    }
    return true;
  }
}
