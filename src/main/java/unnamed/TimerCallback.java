package unnamed;

/**
 * Computes one of the controller's lazy offsets, in px from the anchor. Kind 0 is the wall offset
 * (the left edge of the climb sprite), kind 1 the top of the climb sprite and kind 2 the top of the
 * ceiling sprite.
 */
public final class TimerCallback implements Action {
    public final PetController controller;
    public final byte kind;

    public TimerCallback(PetController controller, byte kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public final Object run() {
        PetController c = this.controller;
        switch (this.kind) {
            case 0:
                return c.minValueForState("climb", sprite -> ((ScaledBitmap) sprite).widthScale, -c.getStandWidth());
            case 1:
                return c.minValueForState("climb", sprite -> ((ScaledBitmap) sprite).heightScale, -c.view.density);
            default:
                return c.minValueForState("ceiling", sprite -> ((ScaledBitmap) sprite).heightScale, -c.view.density);
        }
    }
}
