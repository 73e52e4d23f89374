// Stand-in for the RongCloud IM SDK (common): helpers that write a nullable value to a Parcel and read it back.
package io.rong.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

public class ParcelUtils {
    private static final int NULL = 0;
    private static final int PRESENT = 1;

    /** Writes a marker and then the value, so null values survive the round trip. */
    public static void writeToParcel(Parcel out, Object value) {
        if (value == null) {
            out.writeInt(NULL);
            return;
        }
        out.writeInt(PRESENT);
        if (value instanceof String) {
            out.writeString((String) value);
        } else if (value instanceof Parcelable) {
            out.writeParcelable((Parcelable) value, 0);
        } else {
            out.writeValue(value);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T readFromParcel(Parcel in, Class<T> cls) {
        if (in.readInt() == NULL) {
            return null;
        }
        if (cls == String.class) {
            return (T) in.readString();
        }
        if (Parcelable.class.isAssignableFrom(cls)) {
            return (T) in.readParcelable(cls.getClassLoader());
        }
        return (T) in.readValue(cls.getClassLoader());
    }

    public static void writeListToParcel(Parcel out, List<?> list) {
        writeToParcel(out, list == null ? null : new ArrayList<Object>(list));
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> readListFromParcel(Parcel in, Class<T> cls) {
        if (in.readInt() == NULL) {
            return null;
        }
        return (List<T>) in.readValue(cls.getClassLoader());
    }

    public static void writeMapToParcel(Parcel out, Map<String, String> map) {
        writeToParcel(out, map == null ? null : new HashMap<String, String>(map));
    }
}
