package unnamed;

/**
 * What the pet is doing. PetFrameCallback and PetTouchListener switch on the ordinal, so the order
 * of the constants matters.
 */
public enum MotionState {
    IDLE, WALK, TO_WALL, CLIMB, CEILING, SIT, ONESHOT, SLEEP, LAUNCH, AIR, DRAG, TIRED
}
