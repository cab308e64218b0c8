package unnamed;

/**
 * Computes one of the controller's lazy offsets, in px from the anchor. Kind 0 is the wall offset
 * (the left edge of the climb sprite), kind 1 the top of the climb sprite and kind 2 the top of the
 * ceiling sprite. As a Transformer it reads that offset of one sprite.
 */
public final class TimerCallback implements Action, Transformer {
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
                return c.minValueForState("climb", this, -c.getStandWidth());
            case 1:
                return c.minValueForState("climb", this, -c.view.density);
            default:
                return c.minValueForState("ceiling", this, -c.view.density);
        }
    }

    @Override
    public final Object apply(Object sprite) {
        return this.kind == 0 ? ((ScaledBitmap) sprite).widthScale : ((ScaledBitmap) sprite).heightScale;
    }
}
