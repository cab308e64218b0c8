/*
 * A value holder for a catalog's version, its characters, an order list and a list of new entries.
 * equals compares the four fields in that order and stops at the first difference. hashCode folds
 * them with the usual factor of 31, wrapping on int overflow. A null field makes equals or
 * hashCode throw.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ServerCatalog {
    public final String version;
    public final ArrayList characters;
    public final List order;
    public final List newEntries;

    public ServerCatalog(String version, ArrayList characters, List order, List newEntries) {
        this.version = version;
        this.characters = characters;
        this.order = order;
        this.newEntries = newEntries;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof ServerCatalog)) {
                return false;
            } else {
                ServerCatalog that = (ServerCatalog)other;
                if (!this.version.equals(that.version)) {
                    return false;
                } else if (!this.characters.equals(that.characters)) {
                    return false;
                } else if (!this.order.equals(that.order)) {
                    return false;
                } else {
                    return this.newEntries.equals(that.newEntries);
                }
            }
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // The combined hash is ((version·31 + characters)·31 + order)·31 + newEntries.
        return ((this.version.hashCode() * 31 + this.characters.hashCode()) * 31 + this.order.hashCode()) * 31 + this.newEntries.hashCode();
    }

    @Override
    public final String toString() {
        // newEntries is labelled "new" in the text.
        return "ServerCatalog(version=" + this.version + ", characters=" + this.characters + ", order=" + this.order + ", new=" + this.newEntries + ")";
    }
}
