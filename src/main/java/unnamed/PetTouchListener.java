/*
 * Turns raw touches on the pet into taps, drags and throws, and writes the results straight into
 * the service's PetController. Down records the start point and the finger-to-pet offset, and
 * schedules a long-press task on the main handler. Move either starts a drag once the finger
 * passes a distance threshold, or moves the pet along. Up or cancel throws the pet if it was
 * dragged, or treats a short touch as a tap. One VelocityTracker per gesture is fed screen
 * coordinates from down until up.
 */
package unnamed;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.jalreria.thatpet.PetService;

import java.util.Map;
import java.util.NoSuchElementException;

public final class PetTouchListener implements View.OnTouchListener {
    /**
     * Set once movement passes the drag threshold. It is cleared on each down and after each up or
     * cancel.
     */
    public boolean dragging;
    /**
     * Cleared on each down and after each up or cancel. While it is set, no drag starts and no tap
     * is handled.
     */
    public boolean longPressFired;
    public final PetService service;
    public VelocityTracker velocityTracker;
    /**
     * Posted 550 ms after each down, and removed on up, on cancel, or when a drag starts.
     */
    public final BackgroundTask longPressRunnable;
    public float downX;
    public float downY;
    /**
     * Event time of the last ACTION_DOWN, used to check the 350 ms tap window.
     */
    public long downTime;

    public PetTouchListener(PetService service) {
        this.service = service;
        this.longPressRunnable = new BackgroundTask(this, service, (byte) 0);
    }

    // Feeds the event to the velocity tracker in screen coordinates
    public final void addToVelocityTracker(MotionEvent event) {
        // Works on a copy, so moving it to raw screen coordinates leaves the original event as it
        // was. The copy is recycled afterwards.
        MotionEvent copy = MotionEvent.obtain(event);
        copy.setLocation(event.getRawX(), event.getRawY());
        VelocityTracker velocityTracker = this.velocityTracker;
        if (velocityTracker != null) {
            velocityTracker.addMovement(copy);
        }
        copy.recycle();
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        PetService petService = this.service;
        Handler handler = petService.mainHandler;
        PetController controller = petService.controller;
        // Without a controller, the touch is not consumed.
        if (controller == null) {
            return false;
        }
        ViewStyler ui = controller.view;
        int actionMasked = event.getActionMasked();
        BackgroundTask backgroundTask = this.longPressRunnable;
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            this.downX = event.getRawX();
            this.downY = event.getRawY();
            this.downTime = event.getEventTime();
            this.dragging = false;
            this.longPressFired = false;
            VelocityTracker velocityTracker = this.velocityTracker;
            if (velocityTracker != null) {
                velocityTracker.recycle();
            }
            // Uses a new tracker for each gesture, so velocities from an earlier gesture do not
            // mix in.
            this.velocityTracker = VelocityTracker.obtain();
            addToVelocityTracker(event);
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            controller.untouchedTime = 0.0f;
            // Stores the offset from the finger to the pet's anchor so a drag keeps that offset.
            // For example, centerX 300 and a touch at 280 store 20.
            controller.positionX = controller.centerX - rawX;
            controller.positionY = controller.groundY - rawY;
            handler.postDelayed(backgroundTask, 550L);
        } else if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
            handler.removeCallbacks(backgroundTask);
            addToVelocityTracker(event);
            VelocityTracker velocityTracker2 = this.velocityTracker;
            if (velocityTracker2 != null) {
                // Velocities are in pixels per second, because the units value is 1000.
                velocityTracker2.computeCurrentVelocity(1000);
            }
            VelocityTracker velocityTracker3 = this.velocityTracker;
            float xv = velocityTracker3 != null ? velocityTracker3.getXVelocity() : 0.0f;
            VelocityTracker velocityTracker4 = this.velocityTracker;
            float yv = velocityTracker4 != null ? velocityTracker4.getYVelocity() : 0.0f;
            VelocityTracker velocityTracker5 = this.velocityTracker;
            if (velocityTracker5 != null) {
                velocityTracker5.recycle();
            }
            this.velocityTracker = null;
            if (this.dragging) {
                // Throw the pet, limiting the release speed
                float f = controller.getPixelsPerMeter() * 4000.0f;
                // Caps the speed at 4000 times the pixels per meter while keeping the direction.
                // For example, at 100 px/m the cap is 400000, so a release at 800000 scales both
                // axes by 0.5.
                float max = (float) Math.hypot(xv, yv);
                float scale;
                if (max > f) {
                    scale = f / max;
                } else {
                    scale = 1.0f;
                }
                controller.velocityX = xv * scale;
                controller.velocityY = yv * scale;
                controller.mood = MotionState.AIR;
                controller.jumping = true;
                float elapsedTime = controller.elapsedTime;
                Entropy times = (Entropy) controller.throwTimes.key;
                // Queues the time of this throw and keeps only those no more than 10000 ms before it.
                times.addLast(elapsedTime);
                // Drop entries older than 10 seconds
                while (!times.isEmpty()) {
                    if (times.isEmpty()) {
                        throw new NoSuchElementException("ArrayDeque is empty.");
                    }
                    // Checks only the head of the deque, so pruning relies on older times sitting
                    // at the front.
                    if (!(elapsedTime - ((Number) times.elementData[times.head]).floatValue() > 10000.0f)) {
                        break;
                    }
                    times.removeFirst();
                }
                // Three throws inside the window clear the record and request tiredness. For
                // example, throws at 1000, 5000 and 9000 do this.
                if (times.size >= 3) {
                    times.clear();
                    controller.tiredRequested = true;
                }
                controller.setState("fall");
            } else if (!this.longPressFired && event.getActionMasked() == MotionEvent.ACTION_UP && event.getEventTime() - this.downTime < 350L) {
                controller.untouchedTime = 0.0f;
                int ordinal = controller.mood.ordinal();
                // Ordinals 3 and 4 start a fall, and 7 rolls the next state. Taps are ignored at 8
                // and 9, and any other mood plays a one-shot reaction.
                if (ordinal == 3 || ordinal == 4) {
                    controller.startFall();
                } else if (ordinal == 7) {
                    controller.rollNextState();
                } else if (ordinal != 8 && ordinal != 9) {
                    controller.mood = MotionState.ONESHOT;
                    String rare;
                    // On about 3% of taps, rare_surprise plays if the pet defines that state;
                    // every other tap plays celebrating.
                    if (RandomBase.DEFAULT.nextFloat() < 0.03f) {
                        Map animations = ((PetDefinition) ui.activity).states;
                        rare = animations.containsKey("rare_surprise") ? "rare_surprise" : "celebrating";
                    } else {
                        rare = "celebrating";
                    }
                    controller.setState(rare);
                }
            }
            this.dragging = false;
            this.longPressFired = false;
        } else if (actionMasked == MotionEvent.ACTION_MOVE) {
            addToVelocityTracker(event);
            if (!this.dragging && !this.longPressFired) {
                // A drag starts after moving more than 6 dp from the down point. For example, at
                // density 2 the finger must travel over 12 px.
                if (((float) Math.hypot(event.getRawX() - this.downX, event.getRawY() - this.downY)) > 6.0f * petService.getResources().getDisplayMetrics().density) {
                    handler.removeCallbacks(backgroundTask);
                    this.dragging = true;
                    controller.mood = MotionState.DRAG;
                    controller.grounded = false;
                    controller.wallSide = 0;
                    controller.setState("drag");
                }
            }
            if (this.dragging) {
                VelocityTracker velocityTracker6 = this.velocityTracker;
                if (velocityTracker6 != null) {
                    velocityTracker6.computeCurrentVelocity(1000);
                }
                float rawX2 = event.getRawX();
                float rawY2 = event.getRawY();
                VelocityTracker velocityTracker7 = this.velocityTracker;
                float xv2 = velocityTracker7 != null ? velocityTracker7.getXVelocity() : 0.0f;
                // Places the pet at the finger plus the stored offset, clamped inside the bounds.
                // The vertical minimum is bounds.top plus half the density.
                controller.centerX = CommonUtilsKt.clamp(rawX2 + controller.positionX, controller.bounds.left, controller.bounds.right);
                controller.groundY = CommonUtilsKt.clamp(rawY2 + controller.positionY, 0.5f * ui.density + controller.bounds.top, controller.bounds.bottom);
                // Horizontal speeds beyond 250 times pixels per meter pick a directional drag
                // state, and speeds under 120 return to plain drag. Speeds in between keep the
                // current state, so the animation does not flicker near one threshold.
                if (xv2 < (-250.0f) * controller.getPixelsPerMeter()) {
                    controller.setState("drag_left");
                } else if (xv2 > controller.getPixelsPerMeter() * 250.0f) {
                    controller.setState("drag_right");
                } else if (Math.abs(xv2) < controller.getPixelsPerMeter() * 120.0f) {
                    controller.setState("drag");
                }
            }
        }
        // Once a controller exists, every event is consumed.
        return true;
    }
}
