/*
 * Runs the pet's per-frame simulation on the Choreographer. Each call turns the frame time into a
 * clamped step, advances the controller's timers and animation, applies the movement rule for its
 * current mood, redraws through the service and posts itself again. All state lives in the shared
 * PetService (running, lastFrame, controller) and in the PetController it holds, which this
 * callback changes directly. When running is false the call returns without reposting, so the loop
 * stays stopped until something posts this callback again.
 */
package unnamed;

import android.view.Choreographer;

import com.jalreria.thatpet.PetService;

import java.util.Iterator;

public final class PetFrameCallback implements Choreographer.FrameCallback {

    public final PetService service;

    public PetFrameCallback(PetService petController) {
        this.service = petController;
    }

    @Override
    public final void doFrame(long time) {
        PetService service = this.service;
        if (!service.running) return;
        // time is in nanoseconds, while delta is in milliseconds. A reset lastFrame of 0 gives a
        // fixed 16 ms step; otherwise the gap is clamped to 0–50 ms, so a 200 ms stall advances
        // the pet only 50 ms.
        float delta = service.lastFrame == 0 ? 16.0f
                : CommonUtilsKt.clamp((float)(time - service.lastFrame) / 1_000_000.0f, 0.0f, 50.0f);
        service.lastFrame = time;
        PetController ctrl = service.controller;
        // With no controller the callback still reposts every frame, and controller is read again
        // on each call.
        boolean repostFast = ctrl == null;
        if (ctrl != null) {
            Lazy wallOffset = ctrl.wallOffset;
            float dt = delta / 1000.0f;
            // All five timers advance by the same millisecond delta; sinceLanding is zeroed on
            // landing below.
            ctrl.elapsedTime += delta;
            ctrl.untouchedTime += delta;
            ctrl.stateTime += delta;
            ctrl.stateElapsed += delta;
            ctrl.sinceLanding += delta;
            ActionSequence current = ctrl.currentState;
            Iterable frames = current.frames;
            // total is the summed duration of the state's frames, taken from the second value of
            // each Pair.
            int sum = 0;
            Iterator i = frames.iterator();
            while (i.hasNext()) {
                Object element = i.next();
                Pair it = (Pair)element;
                int duration = ((Number)it.value).intValue();
                sum += duration;
            }
            Number total = sum;
            if (current.loop) {
                if (ctrl.stateTime >= total.floatValue()) {
                    // A looping state wraps instead of ending: with a 600 ms cycle, stateTime 650
                    // becomes 50.
                    ctrl.stateTime = ctrl.stateTime % total.floatValue();
                }
            } else if (!(ctrl.stateTime < total.floatValue())) {
                if (ctrl.mood == MotionState.LAUNCH) {
                    ctrl.mood = MotionState.AIR;
                    ctrl.jumping = true;
                    float ppm = ctrl.getPixelsPerMeter();
                    // The upward speed is ppm·sqrt(4800·h) for h between 60 and 140. Under the
                    // 2400·ppm px/s² gravity of the airborne case it peaks h·ppm px above the
                    // start, so 60–140 px at ppm 1.
                    ctrl.velocityY = -((float)Math.sqrt(ctrl.getPixelsPerMeter() * ((60.0f
                            + RandomBase.DEFAULT.nextFloat() * 80.0f) * (4800.0f * ppm))));
                    // Horizontal speed is 160–280 × ppm px/s, in the ±1 direction stored in
                    // direction before the launch.
                    ctrl.velocityX = ctrl.direction * (160.0f + RandomBase.DEFAULT.nextFloat() * 120.0f) * ctrl.getPixelsPerMeter();
                    ctrl.setState("jump_air");
                } else {
                    String next = ctrl.currentState.nextName;
                    // A null successor or "idle" goes through rollNextState instead of a direct
                    // setState.
                    if (next == null || next.equals("idle")) {
                        ctrl.rollNextState();
                    } else {
                        ctrl.setState(next);
                    }
                }
            }
            // Cases follow the declaration order of MotionState.
            switch (ctrl.mood.ordinal()) {
                case 0: {
                    ctrl.idleDuration -= delta;
                    // untouchedTime counts milliseconds, so 300,000 means five minutes.
                    if (ctrl.untouchedTime > 300_000.0f) {
                        ctrl.mood = MotionState.SLEEP;
                        ctrl.setState("sleep");
                    } else if (ctrl.idleDuration <= 0) {
                        // From 0–99: below 40 walks (40%), 40–64 calls rollNextState (25%), 65–76
                        // sits (12%), 77–86 fidgets (10%), 87–94 heads for a wall if canClimb
                        // (8%). The rest launch a jump, and the jump also takes 87–94 whenever
                        // climbing is not possible.
                        int choice = RandomBase.implementation.getRandom().nextInt(100);
                        if (choice < 40) {
                            float range = ctrl.getRightLimit() - ctrl.getLeftLimit();
                            float x = ctrl.centerX;
                            // This reads as inLeftMargin || (!inRightMargin && coin). Inside the
                            // left 15% the pet walks right, inside the right 15% it walks left,
                            // and elsewhere a coin flip decides. With limits 0 and 1000, x = 100
                            // gives 1 and x = 900 gives -1.
                            int dir = x < ctrl.getLeftLimit() + range * 0.15f
                                    || !(ctrl.centerX > ctrl.getRightLimit() - range * 0.15f)
                                    && RandomBase.implementation.getRandom().nextBoolean() ? 1 : -1;
                            ctrl.direction = dir;
                            ctrl.mood = MotionState.WALK;
                            ctrl.setState(dir < 0 ? "walk_left" : "walk_right");
                            // idleDuration doubles as the walk timer and is counted down in
                            // milliseconds by the walking case.
                            ctrl.idleDuration = RandomBase.implementation.nextIntRange(2_000, 6_000);
                        } else if (choice < 65) {
                            ctrl.rollNextState();
                        } else if (choice < 77) {
                            ctrl.mood = MotionState.SIT;
                            ctrl.setState("sit");
                            ctrl.idleDuration = RandomBase.implementation.nextIntRange(4_000, 10_000);
                        } else if (choice < 87) {
                            ctrl.mood = MotionState.ONESHOT;
                            ctrl.setState("idle_fidget");
                        } else if (choice < 95 && ctrl.canClimb()) {
                            if (ctrl.canClimb()
                                    && ctrl.mood != MotionState.DRAG
                                    && ctrl.mood != MotionState.AIR) {
                                float right = ctrl.getRightLimit() - ctrl.centerX;
                                // The pet heads for the nearer side: -1 when the left limit is
                                // closer, and 1 otherwise, including a tie.
                                int screenDir = ctrl.centerX - ctrl.getLeftLimit() < right ? -1 : 1;
                                ctrl.direction = screenDir;
                                ctrl.mood = MotionState.TO_WALL;
                                ctrl.setState(screenDir < 0 ? "walk_left" : "walk_right");
                            }
                        } else {
                            // The jump is aimed at the middle of the walking range; its velocity
                            // is set only when jump_launch has finished playing.
                            ctrl.direction = ctrl.centerX < (ctrl.getLeftLimit() + ctrl.getRightLimit()) / 2.0f ? 1 : -1;
                            ctrl.mood = MotionState.LAUNCH;
                            ctrl.setState("jump_launch");
                        }
                    }
                    break;
                }
                case 1: {
                    // The pet walks at 70 × ppm px/s. Reaching a limit, where it is clamped back
                    // inside first, or running out of time ends the walk through rollNextState.
                    ctrl.centerX = ctrl.centerX + ctrl.direction * 70.0f * ctrl.getPixelsPerMeter() * dt;
                    ctrl.idleDuration -= delta;
                    if (ctrl.centerX <= ctrl.getLeftLimit() || ctrl.centerX >= ctrl.getRightLimit()) {
                        ctrl.centerX = CommonUtilsKt.clamp(ctrl.centerX, ctrl.getLeftLimit(), ctrl.getRightLimit());
                        ctrl.rollNextState();
                    } else if (ctrl.idleDuration <= 0) {
                        ctrl.rollNextState();
                    }
                    break;
                }
                case 2: {
                    // Same walking speed, but with no timer: this walk ends only at a limit, where
                    // the pet starts climbing.
                    ctrl.centerX = ctrl.centerX + ctrl.direction * 70.0f * ctrl.getPixelsPerMeter() * dt;
                    if (ctrl.centerX <= ctrl.getLeftLimit() || ctrl.centerX >= ctrl.getRightLimit()) {
                        // wallSide: 1 is the right wall and -1 the left. centerX is
                        // pushed outside the bounds by wallOffset's value.
                        ctrl.wallSide = ctrl.direction >= 0 ? 1 : -1;
                        ctrl.mood = MotionState.CLIMB;
                        ctrl.grounded = ctrl.wallSide > 0;
                        ctrl.centerX = ctrl.wallSide < 0
                                ? ctrl.bounds.left - ((Number)wallOffset.getValue()).floatValue()
                                : ctrl.bounds.right + ((Number)wallOffset.getValue()).floatValue();
                        ctrl.setState("climb");
                    }
                    break;
                }
                case 3: {
                    // Climbing lowers groundY at 42 × ppm px/s, and a smaller y is higher on the
                    // screen.
                    ctrl.groundY = ctrl.groundY - 42.0f * ctrl.getPixelsPerMeter() * dt;
                    // The climb ends once groundY plus climbTop reaches the top edge. The pet then
                    // hangs at bounds.top minus ceilingTop and moves away from the wall it came
                    // up, so from the right wall (wallSide 1) it moves left.
                    if (ctrl.groundY + ((Number)ctrl.climbTop.getValue()).floatValue() <= ctrl.bounds.top) {
                        ctrl.mood = MotionState.CEILING;
                        ctrl.grounded = false;
                        ctrl.groundY = ctrl.bounds.top - ((Number)ctrl.ceilingTop.getValue()).floatValue();
                        ctrl.direction = -ctrl.wallSide;
                        ctrl.wallSide = 0;
                        ctrl.centerX = CommonUtilsKt.clamp(ctrl.centerX, ctrl.getMinX(), ctrl.getMaxX());
                        ctrl.idleDuration = RandomBase.implementation.nextIntRange(3_000, 8_000);
                        ctrl.setState("ceiling");
                    } else if (RandomBase.DEFAULT.nextFloat() < dt * 0.02f) {
                        // The drop chance is about 2% per second of climbing: at 60 fps dt ≈
                        // 0.0167, so each frame has roughly a 0.00033 chance.
                        ctrl.startFall();
                    }
                    break;
                }
                case 4: {
                    // The pet crawls at 45 × ppm px/s between getMinX and getMaxX, turns round at
                    // each end, and falls when idleDuration runs out.
                    ctrl.centerX = ctrl.centerX + ctrl.direction * 45.0f * ctrl.getPixelsPerMeter() * dt;
                    if (ctrl.centerX <= ctrl.getMinX() || ctrl.centerX >= ctrl.getMaxX()) {
                        ctrl.centerX = CommonUtilsKt.clamp(ctrl.centerX, ctrl.getMinX(), ctrl.getMaxX());
                        ctrl.direction = -ctrl.direction;
                    }
                    ctrl.idleDuration -= delta;
                    if (ctrl.idleDuration <= 0) {
                        ctrl.startFall();
                    }
                    break;
                }
                case 5:
                case 11: {
                    // These moods only count down idleDuration and then roll a new state.
                    ctrl.idleDuration -= delta;
                    if (ctrl.idleDuration <= 0) {
                        ctrl.rollNextState();
                    }
                    break;
                }
                case 6:
                case 7:
                case 8:
                case 10: {
                    // These moods do nothing per frame in this switch; only the animation-end
                    // logic above can move them on.
                    break;
                }
                case 9: {
                    // Gravity of 2400 × ppm px/s² is added to the velocity before the position is
                    // integrated.
                    ctrl.velocityY = ctrl.velocityY + ctrl.getPixelsPerMeter() * 2400.0f * dt;
                    ctrl.centerX = ctrl.centerX + ctrl.velocityX * dt;
                    ctrl.groundY = ctrl.groundY + ctrl.velocityY * dt;
                    // The side walls bounce the pet back at 40% of its horizontal speed.
                    if (ctrl.centerX < ctrl.getMinX()) {
                        ctrl.centerX = ctrl.getMinX();
                        ctrl.velocityX = Math.abs(ctrl.velocityX) * 0.4f;
                    }
                    if (ctrl.centerX > ctrl.getMaxX()) {
                        ctrl.centerX = ctrl.getMaxX();
                        ctrl.velocityX = -Math.abs(ctrl.velocityX) * 0.4f;
                    }
                    // The ceiling sits one density unit below bounds.top and reflects only upward
                    // motion, again at 40%.
                    float ceilY = ctrl.bounds.top + ctrl.view.density;
                    if (ctrl.groundY < ceilY && ctrl.velocityY < 0.0f) {
                        ctrl.groundY = ceilY;
                        ctrl.velocityY = Math.abs(ctrl.velocityY) * 0.4f;
                    }
                    if (ctrl.groundY >= ctrl.bounds.bottom) {
                        ctrl.groundY = ctrl.bounds.bottom;
                        // landingSpeed is kept before the velocities are zeroed, because the
                        // choice of landing animation depends on it.
                        float landingSpeed = ctrl.velocityY;
                        ctrl.centerX = CommonUtilsKt.clamp(ctrl.centerX, ctrl.getLeftLimit(), ctrl.getRightLimit());
                        ctrl.velocityX = 0.0f;
                        ctrl.velocityY = 0.0f;
                        ctrl.mood = MotionState.ONESHOT;
                        ctrl.sinceLanding = 0.0f;
                        // Jumps choose by impact speed: at ppm 2, 1,500 px/s gives land_good,
                        // 2,000 gives land_hard and 3,500 gives land_flop. Falls choose by drop
                        // height from fallGroundY, giving land_hard above 400 × ppm px.
                        String landAnim = ctrl.jumping
                                ? (landingSpeed < ctrl.getPixelsPerMeter() * 900.0f
                                ? "land_good" : (landingSpeed < ctrl.getPixelsPerMeter() * 1600.0f ? "land_hard" : "land_flop"))
                                : (ctrl.bounds.bottom - ctrl.fallGroundY > ctrl.getPixelsPerMeter() * 400.0f ? "land_hard" : "land_good");
                        ctrl.setState(landAnim);
                        ctrl.jumping = false;
                    } else if (!ctrl.currentState.name.equals("jump_air")
                            && !ctrl.currentState.name.equals("fall")) {
                        // An airborne pet in any state other than jump_air or fall is switched to
                        // fall.
                        ctrl.setState("fall");
                    }
                    break;
                }
                default: {
                    // An ordinal outside 0–11 throws.
                    throw new UnmatchedCaseException();
                }
            }
        }
        // The view is updated on every call after the controller moves, even when there is no
        // controller.
        service.updateView();
        if (ctrl != null) {
            // Moving moods repost for the very next frame, and the others wait 25 ms, which lowers
            // the rate while the pet is still. A Choreographer callback runs once per post, so
            // this repost is what keeps the loop alive.
            switch (ctrl.mood) {
                case WALK:
                case TO_WALL:
                case CLIMB:
                case CEILING:
                case AIR:
                case DRAG:
                case LAUNCH: {
                    repostFast = true;
                    break;
                }
            }
        }
        if (repostFast) {
            Choreographer.getInstance().postFrameCallback(this);
        } else {
            Choreographer.getInstance().postFrameCallbackDelayed(this, 25L);
        }
    }
}
