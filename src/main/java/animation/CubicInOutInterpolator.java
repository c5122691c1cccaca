/*
 * Eases progress cubically: speeds up over the first half of input, slows over the second, mapping
 * 0.5 to 0.5 and 1 to 1.
 */
package animation;

import android.view.animation.Interpolator;

public class CubicInOutInterpolator implements Interpolator
{
  @Override
  public float getInterpolation(float input)
  {
    float f = input / 0.5F;
    if (f < 1.0F) {
      return 0.5F * f * f * f;
    }
    f -= 2.0F;
    return 0.5F * (2.0F + f * (f * f));
  }
}
