package unnamed;

import java.util.LinkedHashMap;

public final class PetDefinition {

    public final String id;
    public final int level;
    public final double weight;
    public final LinkedHashMap labels;
    public final LinkedHashMap stats;

    public PetDefinition(String id, String name, int level, double weight, LinkedHashMap labels, LinkedHashMap stats) {
        this.id = id;
        this.level = level;
        this.weight = weight;
        this.labels = labels;
        this.stats = stats;
    }

    /**
     * Keys must be non-empty and may use only lowercase ASCII letters, digits, underscore and
     * hyphen.
     */
    public static final RegexPattern KEY_PATTERN = new RegexPattern("^[a-z0-9_-]+$");
    /**
     * A pose path must be poses/ plus a 1 to 64 character name and a .png extension.
     */
    public static final RegexPattern POSE_PATTERN = new RegexPattern("^poses/[A-Za-z0-9_-]{1,64}\\.png$");
}
