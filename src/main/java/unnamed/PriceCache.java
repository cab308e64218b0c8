/*
 * Keeps the offer price table in the volatile prices field, starting from PriceList.DEFAULT. load
 * may replace it once per process from prices.json in the app's files directory, and formatPrice
 * always reads whichever table is current.
 */
package unnamed;

import android.content.Context;

import com.jalreria.thatpet.MainActivity;

import java.io.File;

// offer prices, optionally replaced by a cached prices.json file
public final class PriceCache {
    public static final PriceCache INSTANCE = new PriceCache();

    public static volatile PriceList prices;

    public static boolean loaded;

    static {
        prices = PriceList.DEFAULT;
    }

    // price of an offer as "$<dollars>.<cents>", or null if the offer is unknown or has no price
    public static String formatPrice(MainActivity context, String id) {
        // The "forever" offer skips the catalog check; any other id must be among the catalog's
        // keys.
        if (!id.equals("forever") && !LicenseManager.getCatalog(context).allKeys.contains(id)) {
            return null;
        }
        PriceList cached = prices;
        Integer cents = (Integer) cached.prices.get(id);
        if (cents == null) {
            return null;
        }
        int value = cents.intValue();
        // Cents are zero-padded to two digits: 505 gives "5" and "05", so "$5.05", and 1299 gives
        // "$12.99".
        String centsText = String.valueOf(value % 100);
        StringBuilder padded = new StringBuilder();
        for (int i = centsText.length(); i < 2; i++) {
            padded.append('0');
        }
        padded.append(centsText);
        return "$" + (value / 100) + "." + padded;
    }

    // read cached pricing from disk, if present and valid
    public synchronized void load(Context context) {
        if (loaded) {
            return;
        }
        // Set before reading, so a missing, oversized or unparsable file is never retried.
        loaded = true;
        byte[] data;
        PriceList parsed;
        File f = new File(context.getFilesDir(), "prices.json");
        // Files over 64 KiB are ignored, and the default prices stay.
        if (f.isFile() && f.length() <= 65_536) {
            Object fileResult;
            try {
                fileResult = FileIO.readBytes(f);
            } catch (Throwable th) {
                fileResult = new Failure(th);
            }
            Object data0;
            if (fileResult instanceof Failure) {
                data0 = null;
            } else {
                data0 = fileResult;
            }
            data = (byte[]) data0;
            if (data != null) {
                parsed = LicenseManager.parsePrices(data);
                // A null parse result leaves the current table in place.
                if (parsed != null) {
                    prices = parsed;
                }
            }
        }
    }
}
