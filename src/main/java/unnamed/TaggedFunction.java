package unnamed;

import org.json.JSONObject;

import java.util.Map;

/**
 * Writes JSON pieces for joinToString. Kind 3 maps a String to a JSON string literal; kind 4 maps
 * a Map.Entry of two Strings to a "key":"value" member.
 */
public final class TaggedFunction implements Transformer {
    public final byte kind;

    public TaggedFunction(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object value) {
        switch (this.kind) {
            case 3:
                return JSONObject.quote((String) value);
            default:
                Map.Entry entry = (Map.Entry) value;
                return JSONObject.quote((String) entry.getKey()) + ":" + JSONObject.quote((String) entry.getValue());
        }
    }
}
