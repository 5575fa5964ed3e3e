package sg.bigo.svcapi.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

/**
 * The field format of every linkd body, the same at both ends, little-endian as the buffer is set:
 * String and byte[] are a u16 length and the bytes (UTF-8 for strings; null is written as length
 * 0), a list is a u32 count and its elements, a map a u32 count and its key, value pairs.
 * Elements are Byte, Short, Integer, Long, String, byte[] or Marshallable.
 */
public final class ProtoHelper {

    private ProtoHelper() {
    }

    /**
     * The whole packet of a body: the linkd header (u32 total length, u32 uri, u16 tag 200), then
     * the body, in a buffer of exactly that size.
     */
    public static ByteBuffer protoToByteBuffer(int uri, Marshallable body) {
        int length = 10 + body.size();
        ByteBuffer out = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        out.putInt(length);
        out.putInt(uri);
        out.putShort((short) 200);
        body.marshall(out);
        out.flip();
        return out;
    }

    public static void marshall(ByteBuffer out, String value) {
        marshall(out, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public static void marshall(ByteBuffer out, byte[] value) {
        if (value == null) {
            out.putShort((short) 0);
            return;
        }
        out.putShort((short) value.length);
        out.put(value);
    }

    public static <T> ByteBuffer marshall(ByteBuffer out, Collection<T> list, Class<T> type) {
        if (list == null) {
            out.putInt(0);
            return out;
        }
        out.putInt(list.size());
        for (T item : list) {
            put(out, item);
        }
        return out;
    }

    public static <K, V> ByteBuffer marshall(ByteBuffer out, Map<K, V> map, Class<V> valueType) {
        if (map == null) {
            out.putInt(0);
            return out;
        }
        out.putInt(map.size());
        for (Map.Entry<K, V> entry : map.entrySet()) {
            put(out, entry.getKey());
            put(out, entry.getValue());
        }
        return out;
    }

    public static int calcMarshallSize(String value) {
        return value == null ? 2 : 2 + value.getBytes(StandardCharsets.UTF_8).length;
    }

    public static int calcMarshallSize(byte[] value) {
        return value == null ? 2 : 2 + value.length;
    }

    public static int calcMarshallSize(Collection<?> list) {
        int size = 4;
        if (list != null) {
            for (Object item : list) {
                size += sizeOf(item);
            }
        }
        return size;
    }

    public static int calcMarshallSize(Map<?, ?> map) {
        int size = 4;
        if (map != null) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                size += sizeOf(entry.getKey()) + sizeOf(entry.getValue());
            }
        }
        return size;
    }

    public static String unMarshallString(ByteBuffer in) throws InvalidProtocolData {
        byte[] bytes = unMarshallBytes(in);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] unMarshallBytes(ByteBuffer in) throws InvalidProtocolData {
        try {
            byte[] bytes = new byte[in.getShort() & 0xFFFF];
            in.get(bytes);
            return bytes;
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public static <T> void unMarshall(ByteBuffer in, Collection<T> list, Class<T> type) throws InvalidProtocolData {
        try {
            int count = in.getInt();
            for (int i = 0; i < count; i++) {
                list.add(get(in, type));
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public static <K, V> void unMarshall(ByteBuffer in, Map<K, V> map, Class<K> keyType, Class<V> valueType)
            throws InvalidProtocolData {
        try {
            int count = in.getInt();
            for (int i = 0; i < count; i++) {
                K key = get(in, keyType);
                map.put(key, get(in, valueType));
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    private static void put(ByteBuffer out, Object item) {
        if (item instanceof Byte) {
            out.put((Byte) item);
        } else if (item instanceof Short) {
            out.putShort((Short) item);
        } else if (item instanceof Integer) {
            out.putInt((Integer) item);
        } else if (item instanceof Long) {
            out.putLong((Long) item);
        } else if (item instanceof String) {
            marshall(out, (String) item);
        } else if (item instanceof byte[]) {
            marshall(out, (byte[]) item);
        } else if (item instanceof Marshallable) {
            ((Marshallable) item).marshall(out);
        } else {
            throw new IllegalArgumentException("ProtoHelper cannot marshall " + item);
        }
    }

    private static int sizeOf(Object item) {
        if (item instanceof Byte) {
            return 1;
        } else if (item instanceof Short) {
            return 2;
        } else if (item instanceof Integer) {
            return 4;
        } else if (item instanceof Long) {
            return 8;
        } else if (item instanceof String) {
            return calcMarshallSize((String) item);
        } else if (item instanceof byte[]) {
            return calcMarshallSize((byte[]) item);
        } else if (item instanceof Marshallable) {
            return ((Marshallable) item).size();
        }
        throw new IllegalArgumentException("ProtoHelper cannot size " + item);
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(ByteBuffer in, Class<T> type) throws InvalidProtocolData {
        Object value;
        if (type == Byte.class) {
            value = in.get();
        } else if (type == Short.class) {
            value = in.getShort();
        } else if (type == Integer.class) {
            value = in.getInt();
        } else if (type == Long.class) {
            value = in.getLong();
        } else if (type == String.class) {
            value = unMarshallString(in);
        } else if (type == byte[].class) {
            value = unMarshallBytes(in);
        } else if (Marshallable.class.isAssignableFrom(type)) {
            try {
                Marshallable item = (Marshallable) type.getDeclaredConstructor().newInstance();
                item.unmarshall(in);
                value = item;
            } catch (ReflectiveOperationException e) {
                throw new InvalidProtocolData(e);
            }
        } else {
            throw new IllegalArgumentException("ProtoHelper cannot unmarshall " + type);
        }
        return (T) value;
    }
}
