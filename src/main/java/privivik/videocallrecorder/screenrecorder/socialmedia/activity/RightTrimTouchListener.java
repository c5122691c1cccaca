package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.support.constraint.ConstraintLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

class RightTrimTouchListener implements View.OnTouchListener
{
  final VideoEditActivity activity;
  
  RightTrimTouchListener(VideoEditActivity paramVideoEditActivity)
  {
    this.activity = paramVideoEditActivity;
  }
  
  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    if (paramMotionEvent.getAction() == MotionEvent.ACTION_MOVE)
    {
      // keep the end handle inside the track and at least 100px after the start handle
      ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams)this.activity.endHandle.getLayoutParams();
      int i = (int)paramMotionEvent.getRawX();
      if (i < this.activity.startTime + 100) {
        i = this.activity.startTime + 100;
      } else if (i > this.activity.thumbOffset) {
        i = this.activity.thumbOffset;
      }
      this.activity.seekToPixel(i);
      // savedPosition holds the end handle's x; LeftTrimTouchListener reads it as its upper limit.
      this.activity.savedPosition = i;
      // Margin from the track's right edge: thumbOffset 900 and x 700 give 200.
      layoutParams.rightMargin = (this.activity.thumbOffset - i);
      this.activity.endHandle.setLayoutParams(layoutParams);
    }
    return true;
  }
}
