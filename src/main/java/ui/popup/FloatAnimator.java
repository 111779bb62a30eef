/*
 * Wraps a ValueAnimator that runs a float from startValue to endValue over durationMs and passes
 * each frame's value to an optional update listener and the finish to an optional end listener.
 * Setters change the settings, and every start call builds a new ValueAnimator from whatever they
 * hold at that moment. The defaults are 0 to 1 over 1000 ms with a linear curve. Listeners are
 * read when each callback fires, so replacing one also redirects an animation already running.
 */
package ui.popup;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class FloatAnimator
{
    private long durationMs;

    private Interpolator interpolator;

    private ValueAnimator animator;

    private AnimationEndListener endListener;

    private FloatUpdateListener updateListener;
    
    private float startValue = 0;
    
    private float endValue = 1.0f;

    public FloatAnimator()
    {
        interpolator = new LinearInterpolator();    // 默认是线性效果
        durationMs = 1000L;        // 动画时间为1s
    }
    
    public void setEndListener(AnimationEndListener endListener)
    {
        this.endListener = endListener;
    }

    public void setUpdateListener(FloatUpdateListener updateListener)
    {
        this.updateListener = updateListener;
    }

    public void setRange(float start, float end, long duration)
    {
        this.startValue = start;
        this.endValue = end;
        this.durationMs = duration;
    }
    
    public void start()
    {
        if (animator != null)
        {
            animator = null;
        }

        animator = ValueAnimator.ofFloat(startValue, endValue);
        animator.setDuration(durationMs);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                if(updateListener == null)
                {
                    return;
                }
                
                // ofFloat produces boxed Float values, so the cast unboxes the current frame's
                // value.
                float value = (Float) animation.getAnimatedValue();
                updateListener.onUpdate(value);
            }
        });
        
        animator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // The end listener is optional; without one, the finish is ignored.
                if(endListener == null)
                {
                    return;
                }
                endListener.onEnd(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }
        });
        animator.start();
    }

    /**
     * Receives each animated value, from the start of the range to its end.
     */
    public interface FloatUpdateListener 
    {
        void onUpdate(float value);
    }
    
    public interface AnimationEndListener
    {
        void onEnd(Animator animator);
    }
}
