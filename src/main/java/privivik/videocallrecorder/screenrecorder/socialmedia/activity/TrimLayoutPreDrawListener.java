/*
 * Runs once before the first draw after layout, copying the trim track's width and left and right
 * edges from the two thumbs into the activity and placing the start and end handles at those
 * edges. It unregisters itself first and returns false, which cancels that draw pass.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.view.ViewTreeObserver;

class TrimLayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
  final VideoEditActivity activity;
  
  TrimLayoutPreDrawListener(VideoEditActivity videoEditActivity)
  {
    this.activity = videoEditActivity;
  }
  
  @Override
  public boolean onPreDraw()
  {
    this.activity.trimStartThumb.getViewTreeObserver().removeOnPreDrawListener(this);
    this.activity.trackWidth = this.activity.trimStartThumb.getWidth();
    this.activity.trackLeft = this.activity.trimStartThumb.getLeft();
    this.activity.trackRight = this.activity.trimEndThumb.getRight();
    this.activity.startHandleX = this.activity.trackLeft;
    this.activity.endHandleX = this.activity.trackRight;
    return false;
  }
}
