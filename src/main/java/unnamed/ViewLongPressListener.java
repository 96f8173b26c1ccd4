/*
 * Touch listener that shows a list popup from getHelper when a drag leaves its view, then forwards
 * the rest of the gesture to that popup's list. On ACTION_DOWN it posts two delayed tasks. One
 * stops the parent from intercepting after the tap timeout. The other runs at a shortened
 * long-press timeout and may start forwarding, unless the view is disabled or long-clickable. When
 * forwarding starts, the view gets a synthetic ACTION_CANCEL, and each event is converted from the
 * view's coordinates to the list's. The handled flag carries the forwarding state between onTouch
 * calls and is cleared on detach.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import android.widget.ListView;

import androidx.annotation.RestrictTo;
import androidx.appcompat.view.menu.ShowableListMenu;
import androidx.appcompat.widget.DropDownListForwarder;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public
abstract class ViewLongPressListener implements View.OnAttachStateChangeListener, View.OnTouchListener
{
  final View view;
  private final float touchSlop;
  private final int tapTimeout;
  private final int longPressTimeout;
  private DisallowInterceptRunnable disallowRunnable;
  private LongPressRunnable longPressRunnable;
  /**
   * True while events go to the popup; set by onTouch and by the long-press task.
   */
  private boolean handled;
  /**
   * Pointer id from the last ACTION_DOWN; moves and forwarded events track only this pointer. It
   * is reset to -1 on detach.
   */
  private int activePointerId;
  /**
   * Scratch array reused for screen locations, so coordinate conversion allocates nothing.
   */
  private final int[] location = new int[2];
  
  public
  ViewLongPressListener (View view)
  {
    this.view = view;
    view.setLongClickable (true);
    // Registers for attach changes so state and the pending disallow task can be cleared on
    // detach.
    view.addOnAttachStateChangeListener (this);
    
    touchSlop = ViewConfiguration.get (view.getContext ()).getScaledTouchSlop ();
    tapTimeout = ViewConfiguration.getTapTimeout ();
    // The average of the tap and long-press timeouts, so it fires before a normal long press; for
    // example, 100 ms and 500 ms give 300 ms.
    longPressTimeout = (tapTimeout + ViewConfiguration.getLongPressTimeout ()) / 2;
  }
  
  /**
   * The popup to show and forward to. Returning null makes starting and ending interception do
   * nothing and stops forwarding.
   */
  public abstract ShowableListMenu getHelper ();
  
  @Override
  public
  void onViewAttachedToWindow (View v)
  {
  
  }
  
  @Override
  public
  void onViewDetachedFromWindow (View v)
  {
    // Resets forwarding state so a later attach starts fresh.
    handled = false;
    activePointerId = -1;
    if (disallowRunnable != null)
    {
      view.removeCallbacks (disallowRunnable);
    }
  }
  
  @Override
  public
  boolean onTouch (View view, MotionEvent event)
  {
    // The return is true if the old or new state is set, so the event that ends forwarding is
    // still consumed.
    boolean wasHandled = handled;
    boolean isHandled;
    
    if (wasHandled)
    {
      // While forwarding, the popup receives events until forwardToInterceptor returns false.
      // endInterception then dismisses it, and because it returns true, isHandled becomes false.
      isHandled = forwardToInterceptor (event) || !endInterception ();
    }
    else
    {
      // Forwarding starts only when dispatchTouchAction reports a drag outside the view;
      // startInterception then shows the popup.
      isHandled = dispatchTouchAction (event) && startInterception ();
      
      if (isHandled)
      {
        // Cancel the source view's own touch handling.
        long now = SystemClock.uptimeMillis ();
        // Synthetic cancel at (0,0) so the view clears its own pressed state.
        MotionEvent e = MotionEvent.obtain (now, now, MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
        this.view.onTouchEvent (e);
        e.recycle ();
      }
    }
    handled = isHandled;
    return isHandled || wasHandled;
  }
  
  /**
   * Starts forwarding: shows the helper if it is not showing.
   * @return always true
   */
  protected
  boolean startInterception ()
  {
    ShowableListMenu helper = getHelper ();
    if (helper != null && !helper.isShowing ())
    {
      helper.show ();
    }
    return true;
  }
  
  /**
   * Ends forwarding: dismisses the helper if it is showing.
   * @return always true
   */
  protected
  boolean endInterception ()
  {
    ShowableListMenu helper = getHelper ();
    if (helper != null && helper.isShowing ())
    {
      helper.dismiss ();
    }
    return true;
  }
  
  private
  boolean dispatchTouchAction (MotionEvent event)
  {
    final View src = view;
    // A disabled view never starts forwarding and posts no tasks.
    if (!src.isEnabled ())
    {
      return false;
    }
    
    final int action = event.getActionMasked ();
    switch (action)
    {
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
      {
        // The gesture ended without forwarding, so the pending timers are removed.
        cancelPendingCallbacks ();
        break;
      }
      
      case MotionEvent.ACTION_DOWN:
      {
        // At ACTION_DOWN the only pointer down is at index 0.
        activePointerId = event.getPointerId (0);
        
        if (disallowRunnable == null)
        {
          disallowRunnable = new ViewLongPressListener.DisallowInterceptRunnable ();
        }
        // Both tasks are posted again on each down; an up or cancel removes them.
        src.postDelayed (disallowRunnable, tapTimeout);
        
        if (longPressRunnable == null)
        {
          longPressRunnable = new ViewLongPressListener.LongPressRunnable ();
        }
        src.postDelayed (longPressRunnable, longPressTimeout);
        break;
      }
      
      case MotionEvent.ACTION_MOVE:
      {
        final int index = event.findPointerIndex (activePointerId);
        // The index is negative once the tracked pointer is gone, and then nothing happens. Moving
        // beyond the view's edge by more than the slop cancels the timers, stops parent
        // interception and reports the drag.
        if (index >= 0 && !isPointInView (src, event.getX (index), event.getY (index), touchSlop))
        {
          cancelPendingCallbacks ();
          src.getParent ().requestDisallowInterceptTouchEvent (true);
          return true;
        }
        break;
      }
    }
    return false;
  }
  
  private
  void cancelPendingCallbacks ()
  {
    if (longPressRunnable != null)
    {
      view.removeCallbacks (longPressRunnable);
    }
    if (disallowRunnable != null)
    {
      view.removeCallbacks (disallowRunnable);
    }
  }
  
  /**
   * Posted after the tap timeout, so during the first tap period a parent such as a scroll
   * container can still take the gesture.
   */
  class DisallowInterceptRunnable implements Runnable
  {
    @Override
    public
    void run ()
    {
      ViewParent parent = view.getParent ();
      if (parent != null)
      {
        parent.requestDisallowInterceptTouchEvent (true);
      }
    }
  }
  
  class LongPressRunnable implements Runnable
  {
    @Override
    public
    void run ()
    {
      onLongPressTimeout ();
    }
  }
  
  void onLongPressTimeout ()
  {
    // Reached only when the delay passes with no up, cancel or out-of-view move, since each of
    // those removes this task.
    cancelPendingCallbacks ();
    final View src = view;
    // A disabled or long-clickable view keeps its own handling, so nothing is forwarded.
    if (!src.isEnabled () || src.isLongClickable ())
    {
      // Src will handle its own long-press, so intercepting is unnecessary.
      return;
    }
    
    if (!startInterception ())
    {
      return;
    }
    
    // Cancel the source view's own touch handling.
    src.getParent ().requestDisallowInterceptTouchEvent (true);
    long now = SystemClock.uptimeMillis ();
    MotionEvent e = MotionEvent.obtain (now, now, MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
    src.onTouchEvent (e);
    e.recycle ();
    // Turns forwarding on, so the next onTouch routes events to the popup.
    handled = true;
  }
  
  private
  boolean forwardToInterceptor (MotionEvent event)
  {
    final View src = view;
    
    ShowableListMenu helper = getHelper ();
    // With no visible popup there is nothing to forward to, and onTouch then ends interception.
    if (helper == null || !helper.isShowing ())
    {
      return false;
    }
    
    final ListView iv = helper.getListView ();
    if (iv == null || !iv.isShown ())
    {
      return false;
    }
    
    // Works on a history-free copy so the caller's event stays unchanged.
    MotionEvent me = MotionEvent.obtainNoHistory (event);
    // Adds the view's screen position, then subtracts the list's. For example, with the view at
    // (100, 200) and the list at (80, 260), local (10, 5) becomes (30, -55).
    toScreenCoordinates (src, me);
    toWindowCoordinates (iv, me);
    final boolean handled = DropDownListForwarder.onForwardedEvent (iv, me, activePointerId);
    
    me.recycle ();
    
    final int action = event.getActionMasked ();
    // An up or cancel ends forwarding even when the list consumed it.
    return handled && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
  }
  
  private static
  boolean isPointInView (View view, float localX, float localY, float slop)
  {
    // A point counts as inside when it lies within the view's size widened by slop on every side.
    // With width 100 and slop 8, x from -8 up to but not including 108 counts.
    return localX >= -slop && localY >= -slop && localX < ((view.getRight () - view.getLeft ()) + slop) && localY < ((view.getBottom () - view.getTop ()) + slop);
  }
  
  private
  boolean toWindowCoordinates (final View v, MotionEvent e)
  {
    v.getLocationOnScreen (location);
    // Subtracts v's screen position, giving coordinates relative to v's top-left corner; it always
    // returns true.
    e.offsetLocation (-location[0], -location[1]);
    return true;
  }
  
  private
  boolean toScreenCoordinates (final View v, MotionEvent e)
  {
    v.getLocationOnScreen (location);
    e.offsetLocation (location[0], location[1]);
    return true;
  }
}
