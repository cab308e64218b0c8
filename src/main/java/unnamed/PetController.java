/*
 * Moves a pet sprite through motion states inside a screen region. The ViewStyler must come from
 * its PetDefinition constructor: activity supplies the named states, and interpolator supplies the
 * image map keyed by frame name. Horizontal limits come from half the "idle_stand" image width and
 * optional corner circles in the bounds. Bounds changes re-clamp the position and usually start a
 * fall, and rollNextState chooses between a requested tired rest and a randomly timed idle.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class PetController {
    public final ViewStyler view;
    public PetPosition bounds;
    public ActionSequence currentState;
    public MotionState mood = MotionState.IDLE;
    public int direction = 1;
    public float stateTime;
    public float stateElapsed;
    /**
     * Same scale that rollNextState assigns: 5000 for a tired rest, and a random 3000 to 8000
     * otherwise.
     */
    public float idleDuration = 4000f;
    public float centerX;
    public float groundY;
    public float velocityX;
    public float elapsedTime;
    /**
     * One-shot flag that rollNextState clears when it switches to the tired state.
     */
    public boolean tiredRequested = false;

    public float velocityY;
    public boolean jumping;
    public boolean grounded;
    public float untouchedTime;
    public float positionX;
    public float positionY;
    public float fallGroundY;
    public int wallSide;
    /**
     * As if she landed long ago, so no landing squash shows at the start.
     */
    public float sinceLanding = 1.0E9f;
    public final PublicKey throwTimes;
    public final Lazy wallOffset;
    public final Lazy climbTop;
    public final Lazy ceilingTop;

    public PetController(ViewStyler view, PetPosition bounds) {
        this.view = view;
        this.bounds = bounds;
        // Starts at the horizontal middle of the bounds, standing on the bottom edge; for example,
        // left 0 and right 400 give 200.
        this.centerX = (bounds.left + bounds.right) / 2.0f;
        this.groundY = bounds.bottom;
        LinkedHashMap states = ((PetDefinition) view.activity).states;
        ActionSequence idle = (ActionSequence) states.get("idle");
        this.currentState = idle == null ? (ActionSequence) MapUtils.getValue(states, "idle") : idle;
        this.throwTimes = new PublicKey();
        // One lazily computed sprite offset per kind 0, 1 and 2.
        this.wallOffset = new Lazy(new TimerCallback(this, (byte) 0));
        this.climbTop = new Lazy(new TimerCallback(this, (byte) 1));
        this.ceilingTop = new Lazy(new TimerCallback(this, (byte) 2));
    }

    // smallest value the selector yields over the images of a state's frames, or the fallback
    public final float minValueForState(String stateName, Transformer selector, float fallback) {
        ViewStyler view = this.view;
        Float min;
        ActionSequence behavior2 = (ActionSequence) ((PetDefinition) view.activity).states.get(stateName);
        if (behavior2 != null) {
            ArrayList frames2 = behavior2.frames;
            Object db = view.interpolator;
            ArrayList v = new ArrayList();
            // Frames whose key has no image are skipped, so they never count toward the minimum.
            for (Object frame : frames2) {
                String k = (String) ((Pair) frame).key;
                ScaledBitmap img2 = (ScaledBitmap) ((HashMap) db).get(k);
                if (img2 != null) {
                    v.add(img2);
                }
            }
            Iterator it = v.iterator();
            // When no frame has an image, or no state has that name, min stays null and the
            // fallback is returned.
            if (!it.hasNext()) {
                min = null;
            } else {
                // Selector results of 12, 8 and 15 give 8.
                float min2 = ((Number) selector.apply(it.next())).floatValue();
                while (it.hasNext()) {
                    min2 = Math.min(min2, ((Number) selector.apply(it.next())).floatValue());
                }
                min = min2;
            }
            if (min != null) {
                return min;
            }
        }
        return fallback;
    }

    public final boolean canClimb() {
        PetDefinition definition = (PetDefinition) this.view.activity;
        // Both states must exist; a definition with only one of them cannot climb.
        return definition.states.containsKey("climb") && definition.states.containsKey("ceiling");
    }

    public final float getMinX() {
        return this.bounds.left + getStandWidth();
    }

    public final float getMaxX() {
        // Math.max keeps the range from inverting: left 0, right 100 and half-width 60 give 60 for
        // both minimum and maximum, not a maximum of 40.
        return Math.max(getMinX(), this.bounds.right - getStandWidth());
    }

    public final float getPixelsPerMeter() {
        return this.view.density / 160.0f;
    }

    public final float getLeftLimit() {
        float travelRadius;
        PetPosition petPosition = this.bounds;
        CircleBounds restructure = petPosition.leftCircle;
        if (restructure == null) {
            return getMinX();
        }
        // r1 is how far the circle center lies above the bottom edge; a center at or below that
        // edge leaves the plain minimum.
        float r1 = petPosition.bottom - restructure.centerY;
        if (r1 <= 0.0f) {
            return getMinX();
        }
        float r2 = restructure.centerX;
        float r8 = restructure.radius;
        travelRadius = r8 * r8;
        float r32 = r1 * r1;
        // This is where the bottom edge meets the circle's left side, moved inward by 0.55 of the
        // half-width. Center x 100, radius 50 and r1 30 give 100 - 40 = 60 before the inset.
        // Math.max(0, ...) turns the root into 0 when r1 exceeds the radius.
        return Math.max(getMinX(), (getStandWidth() * 0.55f) + (r2 - ((float) Math.sqrt((double) Math.max(0.0f, travelRadius - r32)))));
    }

    public final float getRightLimit() {
        PetPosition petPosition = this.bounds;
        CircleBounds restructure2 = petPosition.rightCircle;
        if (restructure2 == null) {
            return getMaxX();
        }
        float r3 = petPosition.bottom - restructure2.centerY;
        if (r3 <= 0.0f) {
            return getMaxX();
        }
        float b1 = restructure2.centerX;
        float r7 = restructure2.radius;
        float vd = b1 + ((float) Math.sqrt(Math.max(0.0f, (r7 * r7) - (r3 * r3))));
        // This mirrors getLeftLimit on the circle's right side and is clamped between getLeftLimit
        // and getMaxX, so the right limit never lies left of the left limit.
        return Math.max(getLeftLimit(), Math.min(getMaxX(), vd - (getStandWidth() * 0.55f)));
    }

    public final float getStandWidth() {
        ViewStyler view = this.view;
        Object obj = view.interpolator;
        ScaledBitmap img = (ScaledBitmap) ((HashMap) obj).get("idle_stand");
        if (img != null) {
            float offset = img.widthScale;
            // The widthScale terms cancel, leaving half the bitmap width, so a 120-pixel bitmap
            // gives 60.
            return (img.bitmap.getWidth() + offset - offset) / 2.0f;
        }
        return view.density * 0.25f;
    }

    public final void onBoundsChanged(PetPosition petPosition) {
        this.bounds = petPosition;
        // While climbing or on the ceiling, any bounds change goes straight to startFall, which
        // clamps centerX itself.
        if (this.mood != MotionState.CLIMB && this.mood != MotionState.CEILING) {
            float clamped = CommonUtilsKt.clamp(this.centerX, getMinX(), getMaxX());
            this.centerX = clamped;
            if (this.mood == MotionState.DRAG) {
                return;
            }
            float f = this.groundY;
            float r0 = petPosition.bottom;
            // A dragged pet only gets its x clamped. If the ground is unchanged, no fall is
            // needed; otherwise groundY takes the smaller of the old ground and the new bottom
            // before falling.
            if (f == r0) {
                return;
            }
            this.groundY = Math.min(f, r0);
            startFall();
            return;
        }
        startFall();
    }

    public final void setState(String newState) {
        LinkedHashMap states = ((PetDefinition) this.view.activity).states;
        ActionSequence nextBehavior = (ActionSequence) states.get(newState);
        if (nextBehavior == null) {
            nextBehavior = (ActionSequence) MapUtils.getValue(states, "idle");
        }
        // Timers reset only when the state object actually changes, so asking for the current
        // state again keeps its progress. An unknown name resolves to idle.
        if (nextBehavior != currentState) {
            currentState = nextBehavior;
            stateTime = 0.0f;
            stateElapsed = 0.0f;
        }
    }

    public final void startFall() {
        // Clears the jump, ground and wall flags and both velocities, then clamps x and records
        // groundY in fallGroundY before switching to the "fall" state.
        mood = MotionState.AIR;
        jumping = false;
        grounded = false;
        wallSide = 0;
        velocityX = 0.0f;
        velocityY = 0.0f;
        centerX = CommonUtilsKt.clamp(centerX, getMinX(), getMaxX());
        fallGroundY = groundY;
        setState("fall");
    }

    public final void rollNextState() {
        // A pending tired request wins once and is cleared; it picks "tired", else "sit", else
        // "idle", held for 5000.
        if (tiredRequested) {
            tiredRequested = false;
            mood = MotionState.TIRED;
            PetDefinition definition = (PetDefinition) view.activity;
            setState(definition.states.containsKey("tired") ? "tired" : definition.states.containsKey("sit") ? "sit" : "idle");
            idleDuration = (float) 5000;
            return;
        }
        mood = MotionState.IDLE;
        setState("idle");
        idleDuration = (float) RandomBase.implementation.nextIntRange(3000, 8000);
    }
}
