package unnamed;

import java.util.Comparator;

/**
 * Puts the chosen character first and keeps the others in their order (the sort is stable).
 */
public final class CharacterOrder implements Comparator<Object> {
    public final String current;

    public CharacterOrder(String current) {
        this.current = current;
    }

    @Override
    public final int compare(Object a, Object b) {
        return Boolean.compare(!this.current.equals(a), !this.current.equals(b));
    }
}
