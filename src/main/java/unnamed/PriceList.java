package unnamed;

import java.util.LinkedHashMap;

/**
 * Offer prices in US cents by id, with the version of the list they came from. DEFAULT holds no
 * prices, so nothing shows a price until the served list has been read.
 */
public final class PriceList {
    public static final RegexPattern KEY_PATTERN = Catalog.idPattern;
    public static final PriceList DEFAULT = new PriceList("0", new LinkedHashMap());

    public final String version;
    public final LinkedHashMap prices;

    public PriceList(String version, LinkedHashMap prices) {
        this.version = version;
        this.prices = prices;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PriceList)) {
            return false;
        }
        PriceList that = (PriceList) other;
        return this.version.equals(that.version) && this.prices.equals(that.prices);
    }

    @Override
    public final int hashCode() {
        return this.version.hashCode() * 31 + this.prices.hashCode();
    }
}
