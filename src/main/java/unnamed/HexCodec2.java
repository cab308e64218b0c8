package unnamed;

public abstract class HexCodec2 {
    public static final HexCodec decoder = new HexCodec();

    /**
     * Any decoding failure is rethrown as CatalogException, with the original kept as cause.
     */
    public static byte[] decode(String hex) {
        try {
            return HexCodec2.decoder.decodeHex(hex, hex.length());
        } catch (Exception e) {
            CatalogException exception = new CatalogException("exception decoding Hex string: " + e.getMessage());
            exception.cause = e;
            throw exception;
        }
    }
}
