package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One animation state of a pack. Each frame is a Pair of pose name and duration in ms.
 */
public final class ActionSequence {
    public final String name;
    public final ArrayList frames;
    public final boolean loop;
    /**
     * May be null; null or "idle" means the controller rolls the next state.
     */
    public final String nextName;
    public final List effects;

    public ActionSequence(String name, ArrayList frames, boolean loop, String nextName, List effects) {
        this.name = name;
        this.frames = frames;
        this.loop = loop;
        this.nextName = nextName;
        this.effects = effects;
    }
}
