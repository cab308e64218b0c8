/*
 * Holds one pet's identifier, canvas size, baseline and its maps of poses and states, along with
 * the regex patterns that keys and pose paths are checked against.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class PetDefinition {

    public final String id;
    public final int canvas;
    public final double baseline;
    public final LinkedHashMap poses;
    public final LinkedHashMap states;

    public PetDefinition(String id, String name, int canvas, double baseline, LinkedHashMap poses, LinkedHashMap states) {
        this.id = id;
        this.canvas = canvas;
        this.baseline = baseline;
        this.poses = poses;
        this.states = states;
    }

    /**
     * Accepts one or more lowercase letters, digits, underscores or hyphens, and nothing else.
     */
    public static final RegexPattern KEY_PATTERN = new RegexPattern("^[a-z0-9_-]+$");
    /**
     * Accepts paths of the form poses/NAME.png, where NAME has 1 to 64 letters, digits,
     * underscores or hyphens.
     */
    public static final RegexPattern POSE_PATTERN = new RegexPattern("^poses/[A-Za-z0-9_-]{1,64}\\.png$");
}
